/*
 * Decodes a big-endian int from four bytes, masking each with 0xff so negative bytes don't
 * sign-extend.
 */
package com.baidu.duer.smartmate.protocol.dlp.localDlp.utils;

public class TcpCommonUtils {

    /**
     * Reads a big-endian int32 at offset.
     */
    public static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
                | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
    }
}
