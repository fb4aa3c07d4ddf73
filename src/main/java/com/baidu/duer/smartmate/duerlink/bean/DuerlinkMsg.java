/*
 * Builds outgoing Duerlink messages through static factories, one for each request type, and turns
 * received bytes back into messages. Factories append elements in order with add. toBytes writes
 * each element, encrypting it when needed, and puts in front a DuerlinkMsgHeader whose length
 * covers everything. fromBytes walks the same layout and rejects anything that does not end
 * exactly at the header's length. The protocol version and key are static, so every message shares
 * them, and they must be set before building or parsing the messages that depend on them.
 */
package com.baidu.duer.smartmate.duerlink.bean;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A Duerlink message: a DuerlinkMsgHeader followed by elements, each a 1-byte tag, a 2-byte
 * little-endian value length and the value.
 * Encryption: once setKey has been called (client random ‖ device random, 16 bytes), the element
 * values of the messages that follow the key exchange (types 5 to 8: device id and Wi-Fi config
 * request/response) are each encrypted on their own with AES/ECB/PKCS5Padding under that key, the
 * length field gives the encrypted length, and header byte 4 is 1. Every other message is plain.
 */
public class DuerlinkMsg {
    /**
     * Message type codes; types 5 through 8 form the range that toBytes encrypts.
     */
    private static final byte TYPE_VERSION_REQ = 1;
    private static final byte TYPE_RANDOM_NUM_REQ = 3;
    private static final byte TYPE_DEVICE_ID_REQ = 5;
    private static final byte TYPE_CONFIG_WIFI_REQ = 7;
    private static final byte TYPE_CONFIG_WIFI_RESP = 8;
    private static final byte TYPE_DISCOVERY_REQ = 9;

    private static final byte TAG_VERSION = 1;
    private static final byte TAG_RANDOM_NUM = 2;
    private static final byte TAG_SSID = 4;
    private static final byte TAG_PASSWORD = 5;
    private static final byte TAG_BDUSS = 13;
    private static final byte TAG_AUTH_MODE = 14;
    private static final byte TAG_TOKEN = 15;
    private static final byte TAG_EXPECTED_VERSION = 16;
    private static final byte TAG_CONFIG_LEVEL = 18;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Used both as the version element of the version request and as header byte 0 of every
     * message built here; it is 2 until changed.
     */
    private static byte configWifiProtocolVersion = 2;
    /**
     * Null until the key exchange is done; while it is null, nothing is encrypted and an encrypted
     * message cannot be parsed.
     */
    private static byte[] key = null;

    private byte msgType;
    private List<DuerlinkMsgElement> elements = new ArrayList<>();

    private DuerlinkMsg(byte msgType) {
        this.msgType = msgType;
    }

    public static void setConfigWifiProtocolVersion(byte version) {
        configWifiProtocolVersion = version;
    }

    public static void setKey(byte[] newKey) {
        key = newKey;
    }

    public byte getMsgType() {
        return msgType;
    }

    /**
     * Returns the first element with that tag, or null when no element has it.
     */
    public DuerlinkMsgElement getElementByTag(byte tag) {
        for (DuerlinkMsgElement element : elements) {
            if (element.getTag() == tag) {
                return element;
            }
        }
        return null;
    }

    private DuerlinkMsg add(byte tag, byte[] value) {
        elements.add(new DuerlinkMsgElement(tag, value));
        return this;
    }

    public static DuerlinkMsg getVersionReqMsg() {
        return new DuerlinkMsg(TYPE_VERSION_REQ).add(TAG_VERSION, new byte[] {configWifiProtocolVersion});
    }

    public static DuerlinkMsg getRandomNumReqMsg(byte[] randomNum) {
        return new DuerlinkMsg(TYPE_RANDOM_NUM_REQ).add(TAG_RANDOM_NUM, randomNum);
    }

    public static DuerlinkMsg getDeviceIdReqMsg() {
        return new DuerlinkMsg(TYPE_DEVICE_ID_REQ);
    }

    public static DuerlinkMsg getDiscoveryReqMsg() {
        return new DuerlinkMsg(TYPE_DISCOVERY_REQ);
    }

    public static DuerlinkMsg getConfigWifiReqMsg(String ssid, String password) {
        return getConfigWifiReqMsg(ssid, password, null);
    }

    /**
     * ssid and password must be non-null, because getBytes is called on them.
     */
    public static DuerlinkMsg getConfigWifiReqMsg(String ssid, String password, String bduss) {
        DuerlinkMsg msg = new DuerlinkMsg(TYPE_CONFIG_WIFI_REQ).add(TAG_SSID, ssid.getBytes(UTF8))
                .add(TAG_PASSWORD, password.getBytes(UTF8));
        // With a null bduss the message has only the SSID and password elements.
        return bduss == null ? msg : msg.add(TAG_BDUSS, bduss.getBytes(UTF8));
    }

    /**
     * Central-mode request: authMode, expectedVersion and configLevel go as one byte each and are
     * left out when -1, the token is left out when null.
     */
    public static DuerlinkMsg getConfigWifiReqMsg(String ssid, String password, String bduss,
            byte authMode, String token, int expectedVersion, int configLevel) {
        DuerlinkMsg msg = getConfigWifiReqMsg(ssid, password, bduss);
        if (authMode != -1) {
            msg.add(TAG_AUTH_MODE, new byte[] {authMode});
        }
        if (token != null) {
            msg.add(TAG_TOKEN, token.getBytes(UTF8));
        }
        if (expectedVersion != -1) {
            // Only the low 8 bits are sent; for example, 300 goes out as 44.
            msg.add(TAG_EXPECTED_VERSION, new byte[] {(byte) expectedVersion});
        }
        if (configLevel != -1) {
            msg.add(TAG_CONFIG_LEVEL, new byte[] {(byte) configLevel});
        }
        return msg;
    }

    public byte[] toBytes() {
        // Example: a version request sent after setKey is still plain, because type 1 lies outside
        // 5 to 8.
        boolean encrypt = key != null && msgType >= TYPE_DEVICE_ID_REQ && msgType <= TYPE_CONFIG_WIFI_RESP;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (DuerlinkMsgElement element : elements) {
                // Each value is encrypted on its own. PKCS5 padding rounds it up to a multiple of
                // 16, so a 5-byte SSID becomes 16 bytes and its length field says 16.
                byte[] value = encrypt ? crypt(Cipher.ENCRYPT_MODE, element.getValue()) : element.getValue();
                out.write(element.getTag());
                // write(int) keeps only the low byte, so these two calls write the length
                // little-endian: 300 becomes 2C 01.
                out.write(value.length);
                out.write(value.length >> 8);
                out.write(value, 0, value.length);
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        byte[] body = out.toByteArray();
        // The 8 header bytes are padded with zeros up to the total length, and the body is then
        // copied in after them. Example: version request, version 2: body 01 01 00 02, total 12,
        // header 02 01 0C 00 00 00 00 00.
        byte[] data = Arrays.copyOf(new DuerlinkMsgHeader(configWifiProtocolVersion, msgType,
                DuerlinkMsgHeader.HEADER_LENGTH + body.length, encrypt).toBytes(),
                DuerlinkMsgHeader.HEADER_LENGTH + body.length);
        System.arraycopy(body, 0, data, DuerlinkMsgHeader.HEADER_LENGTH, body.length);
        return data;
    }

    /**
     * Returns null when the data is not one whole, well-formed message or cannot be decrypted.
     */
    public static DuerlinkMsg fromBytes(byte[] data) {
        DuerlinkMsgHeader header = DuerlinkMsgHeader.fromBytes(data);
        // Data longer than the declared total is accepted, and the extra bytes are ignored. A
        // total shorter than the header or longer than the data, or an encrypted message with no
        // key, cannot be parsed.
        if (header == null || header.getTotalLength() < DuerlinkMsgHeader.HEADER_LENGTH
                || header.getTotalLength() > data.length || (header.isEncrypted() && key == null)) {
            return null;
        }
        DuerlinkMsg msg = new DuerlinkMsg(header.getMsgType());
        int index = DuerlinkMsgHeader.HEADER_LENGTH;
        try {
            while (index + 3 <= header.getTotalLength()) {
                int length = (data[index + 1] & 0xff) | (data[index + 2] & 0xff) << 8;
                // A value that runs past the declared total means the message is truncated or
                // corrupt.
                if (index + 3 + length > header.getTotalLength()) {
                    return null;
                }
                byte[] value = Arrays.copyOfRange(data, index + 3, index + 3 + length);
                msg.add(data[index], header.isEncrypted() ? crypt(Cipher.DECRYPT_MODE, value) : value);
                index += 3 + length;
            }
        } catch (GeneralSecurityException e) {
            return null;
        }
        // If 1 or 2 bytes are left over, they cannot form a tag and length, so index stops short
        // of the total and the message is rejected.
        return index == header.getTotalLength() ? msg : null;
    }

    private static byte[] crypt(int mode, byte[] value) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(value);
    }
}
