package com.baidu.duer.smartmate.protocol.dlp.localDlp.bean;

/**
 * Frame header of the local DLP connection, 12 bytes: magic 0x88 0x99, protocol version (1 byte),
 * flags (1 byte, 0 = plain text), total frame length (int32, big-endian, header included), type
 * (int32, big-endian: 1 = JSON message, 1001 = heartbeat, 1002 = heartbeat reply).
 */
public class DlpMessageHeader {

    static final int HEADER_SIZE = 12;

    private final byte version;
    private final int length;
    private final int type;

    DlpMessageHeader(byte version, int length, int type) {
        this.version = version;
        this.length = length;
        this.type = type;
    }

    public static int getHeaderSize() {
        return HEADER_SIZE;
    }

    public int getType() {
        return type;
    }

    byte getVersion() {
        return version;
    }

    int getLength() {
        return length;
    }
}
