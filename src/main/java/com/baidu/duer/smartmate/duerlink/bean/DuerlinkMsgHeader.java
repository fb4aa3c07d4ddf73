package com.baidu.duer.smartmate.duerlink.bean;

/**
 * The 8-byte header of a DuerlinkMsg: byte 0 protocol version, byte 1 message type, bytes 2-3
 * total message length (header included) little-endian, byte 4 set to 1 when the element values
 * are encrypted, bytes 5-7 zero.
 */
public class DuerlinkMsgHeader {
    public static final int HEADER_LENGTH = 8;

    private byte version;
    private byte msgType;
    private int totalLength;
    private boolean encrypted;

    public DuerlinkMsgHeader(byte version, byte msgType, int totalLength, boolean encrypted) {
        this.version = version;
        this.msgType = msgType;
        this.totalLength = totalLength;
        this.encrypted = encrypted;
    }

    public static DuerlinkMsgHeader fromBytes(byte[] data) {
        if (data == null || data.length < HEADER_LENGTH) {
            return null;
        }
        return new DuerlinkMsgHeader(data[0], data[1], (data[2] & 0xff) | (data[3] & 0xff) << 8,
                data[4] == 1);
    }

    public byte[] toBytes() {
        return new byte[] {version, msgType, (byte) totalLength, (byte) (totalLength >> 8),
                (byte) (encrypted ? 1 : 0), 0, 0, 0};
    }

    public byte getMsgType() {
        return msgType;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}
