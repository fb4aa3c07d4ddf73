/*
 * Builds, parses and serializes frames of the local DLP connection. create and createHeartbeat
 * build outgoing frames, parse reads incoming bytes, and toBytes writes the same layout parse
 * reads: magic bytes, big-endian length and type, then a UTF-8 body. The private constructor
 * leaves those three factories as the only way to get an instance, and header and content never
 * change afterwards.
 */
package com.baidu.duer.smartmate.protocol.dlp.localDlp.bean;

import com.baidu.duer.smartmate.protocol.dlp.localDlp.utils.TcpCommonUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * One frame of the local DLP connection: a DlpMessageHeader followed by UTF-8 JSON text.
 */
public class DlpMessage {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int TYPE_MESSAGE = 1;
    private static final int TYPE_HEARTBEAT = 1001;

    private final DlpMessageHeader header;
    private final String content;

    private DlpMessage(DlpMessageHeader header, String content) {
        this.header = header;
        this.content = content;
    }

    public static DlpMessage create(String text, byte version) {
        // The length counts UTF-8 bytes, not characters: "abc" gives 12 + 3 = 15.
        byte[] body = text.getBytes(UTF8);
        return new DlpMessage(new DlpMessageHeader(version, DlpMessageHeader.HEADER_SIZE + body.length, TYPE_MESSAGE), text);
    }

    public static DlpMessage createHeartbeat() {
        return new DlpMessage(new DlpMessageHeader((byte) 0, DlpMessageHeader.HEADER_SIZE, TYPE_HEARTBEAT), "");
    }

    /**
     * Reads one whole frame; null when it is not a valid frame.
     */
    public static DlpMessage parse(byte[] packet, byte[] key) {
        if (packet == null || packet.length < DlpMessageHeader.HEADER_SIZE
                || packet[0] != (byte) 0x88 || packet[1] != (byte) 0x99) {
            return null;
        }
        // Offsets 4 and 8 are in range because the check above ensures at least 12 bytes.
        int length = TcpCommonUtils.readInt(packet, 4);
        if (length < DlpMessageHeader.HEADER_SIZE || length > packet.length) {
            return null;
        }
        DlpMessageHeader header = new DlpMessageHeader(packet[2], length, TcpCommonUtils.readInt(packet, 8));
        // Bytes past the declared length are ignored: a 20-byte packet declaring 17 gives a 5-byte
        // body.
        String content = new String(packet, DlpMessageHeader.HEADER_SIZE, length - DlpMessageHeader.HEADER_SIZE, UTF8);
        return new DlpMessage(header, content);
    }

    public DlpMessageHeader getHeader() {
        return header;
    }

    public String getContent() {
        return content;
    }

    public byte[] toBytes() {
        byte[] body = content.getBytes(UTF8);
        ByteBuffer buffer = ByteBuffer.allocate(DlpMessageHeader.HEADER_SIZE + body.length);
        buffer.put((byte) 0x88).put((byte) 0x99).put(header.getVersion()).put((byte) 0);
        // The length is recomputed from content, and the flags byte is always written as 0.
        buffer.putInt(DlpMessageHeader.HEADER_SIZE + body.length).putInt(header.getType()).put(body);
        return buffer.array();
    }

    /**
     * Frames go out as plain text (flags 0), so the key does not change them.
     */
    public byte[] encode(byte[] key) {
        return toBytes();
    }
}
