/*
 * Encodes and decodes Base64 using the alphabet A–Z, a–z, 0–9, '+' and '/', with tables the static
 * initializer fills once at class load. Encoding goes through encodeChunked, which can break
 * output into 76-character lines separated by CRLF. Decoding goes through decodeBytes, which first
 * uses stripInvalid to drop every byte outside the alphabet except '='. It then rebuilds bytes
 * from groups of four characters.
 */
package com.galnetia.duer.security.util;

public class Base64 {

    static final byte[] lineSeparator = "\r\n".getBytes();
    private static byte[] decodeTable;
    private static byte[] encodeTable;

    private static boolean isBase64Char(byte octet) {
        // Negative bytes are rejected before the table lookup because they cannot be indices. The
        // value 61 ('=') is kept so decodeBytes can find padding.
        return (octet == 61) || (octet >= 0 && decodeTable[octet] != -1);
    }

    public static byte[] decode(byte[] data) {
        return decodeBytes(data);
    }
    
    static {
        // Entries that are not overwritten stay -1, which marks non-alphabet bytes for
        // isBase64Char.
        decodeTable = new byte[255];
        encodeTable = new byte[64];
        int i = 0;
        while (i < 255) {
            decodeTable[i] = -1;
            i++;
        }
        i = 90;
        while (i >= 65) {
            decodeTable[i] = ((byte) (i - 65));
            i--;
        }
        i = 122;
        while (i >= 97) {
            decodeTable[i] = ((byte) (26 + (i - 97)));
            i--;
        }
        i = 57;
        while (i >= 48) {
            decodeTable[i] = ((byte) (52 + (i - 48)));
            i--;
        }
        decodeTable[43] = 62;
        decodeTable[47] = 63;
        i = 0;
        while (i <= 25) {
            encodeTable[i] = ((byte) (65 + i));
            i++;
        }
        int j = 26;
        i = 0;
        while (j <= 51) {
            encodeTable[j] = ((byte) (97 + i));
            i++;
            j++;
        }
        i = 52;
        int k = 0;
        while (i <= 61) {
            encodeTable[i] = ((byte) (48 + k));
            k++;
            i++;
        }
        encodeTable[62] = 43;
        encodeTable[63] = 47;
    }
    
    public static byte[] encodeChunked(byte[] data, boolean trunk) {
        byte[] buf = null;
        int totalLen = 0;
        int cnt = 0;
        int n = 0;
        // Every 3 input bytes give 4 characters, and a partial group is padded to 4. For example,
        // 4 bytes give 32 bits: one full group plus 8 leftover bits, so 8 characters.
        int bitsLen = data.length * 8;
        int bitsRemains = bitsLen % 24;
        int packetCount = bitsLen / 24;
        if (bitsRemains != 0)
            totalLen = (packetCount + 1) * 4;
        else
            totalLen = packetCount * 4;
        if (trunk) {
            // Adds one separator per started 76-character line, so even a 4-character output gets
            // one trailing CRLF.
            n = lineSeparator.length == 0 ? 0 : (int) Math.ceil(totalLen / 76.0F);
            totalLen += lineSeparator.length * n;
        }
        buf = new byte[totalLen];
        int trunkStart = 76;
        int j0 = 0;
        int j1 = 0;
        for (j0 = 0; j0 < packetCount; j0++) {
            int i1 = data[j0 * 3];
            int i2 = data[(j0 * 3 + 1)];
            int i3 = data[(j0 * 3 + 2)];
            int l1 = (byte) (i2 & 0xF);
            int l2 = (byte) (i1 & 0x3);
            // Java bytes are signed, so shifting a negative byte brings in sign bits; the XOR
            // clears them before the cast. For example, 0xFF>>2 becomes 0x3F.
            int b1 = (i1 & 0xFFFFFF80) == 0 ? (byte) (i1 >> 2) : 
                (byte) (i1 >> 2 ^ 0xC0);
            int b2 = (i2 & 0xFFFFFF80) == 0 ? (byte) (i2 >> 4) : 
                (byte) (i2 >> 4 ^ 0xF0);
            int b3 = (i3 & 0xFFFFFF80) == 0 ? (byte) (i3 >> 6) : 
                (byte) (i3 >> 6 ^ 0xFC);

            // Worked trace for the bytes 77, 97, 110: 77>>2=19 gives 'T'; (97>>4)|(1<<4)=22 gives
            // 'W'; (110>>6)|(1<<2)=5 gives 'F'; 110&63=46 gives 'u'.
            buf[j1] = encodeTable[b1];
            buf[(j1 + 1)] = encodeTable[(b2 | l2 << 4)];
            buf[(j1 + 2)] = encodeTable[(b3 | l1 << 2)];
            buf[(j1 + 3)] = encodeTable[(i3 & 0x3F)];
            j1 += 4;
            if ((trunk) && (j1 == trunkStart)) {
                System.arraycopy(lineSeparator, 0, buf, j1, lineSeparator.length);

                cnt++;
                // Each earlier line takes 76 characters plus its separator, so after the first
                // CRLF the next break comes at 154.
                trunkStart = 76 * (cnt + 1) + lineSeparator.length * cnt;
                j1 += lineSeparator.length;
            }
        }
        // One leftover byte gives two characters and two '='. Two leftover bytes give three
        // characters and one '='.
        if (bitsRemains == 8) {
            int i0 = data[(j0 * 3)];
            int k1 = (byte) (i0 & 0x3);
            int k0 = (i0 & 0xFFFFFF80) == 0 ? (byte) (i0 >> 2) : 
                (byte) (i0 >> 2 ^ 0xC0);
            int b0 = k1 << 4;
            buf[j1] = encodeTable[k0];
            buf[(j1 + 1)] = encodeTable[b0];
            buf[(j1 + 2)] = 61;
            buf[(j1 + 3)] = 61;
        } else if (bitsRemains == 16) {
            int i0 = data[(j0 * 3)];
            int i2 = data[(j0 * 3 + 1)];
            int i2_ = (byte) (i2 & 0xF);
            int k1 = (byte) (i0 & 0x3);

            int k0 = (i0 & 0xFFFFFF80) == 0 ? (byte) (i0 >> 2) : 
                (byte) (i0 >> 2 ^ 0xC0);
            int b1 = (i2 & 0xFFFFFF80) == 0 ? (byte) (i2 >> 4) : 
                (byte) (i2 >> 4 ^ 0xF0);
            buf[j1] = encodeTable[k0];
            buf[(j1 + 1)] = encodeTable[(b1 | k1 << 4)];
            buf[(j1 + 2)] = encodeTable[(i2_ << 2)];
            buf[(j1 + 3)] = 61;
        }
        
        // The loop writes a separator only right after a full 76-character line, so a shorter
        // final line gets its CRLF here at the end of the buffer.
        if ((trunk) && (cnt < n)) {
            System.arraycopy(lineSeparator, 0, buf, totalLen - 
                lineSeparator.length, lineSeparator.length);
        }
        
        return buf;
    }
    
    public static byte[] decodeBytes(byte[] data) {
        byte[] buf = null;
        byte[] base64Data = stripInvalid(data);
        if (base64Data.length == 0) {
            buf = new byte[0];
            return buf;
        }
        int i = base64Data.length;
        // skip the trailing padding characters
        while (base64Data[(i - 1)] == 61) {
            if (--i == 0)
                return new byte[0];
        }

        // a trailing group of 2 or 3 chars is decoded even without padding; a single extra char
        // is dropped
        int i0 = (i + 2) / 4;
        
        // Each full group of four gives 3 bytes, and a trailing 2 or 3 characters give 1 or 2
        // bytes. For example, 6 characters give 3 + 6%4*3/4 = 3 + 1 = 4 bytes.
        buf = new byte[i / 4 * 3 + i % 4 * 3 / 4];
        int j1 = 0;
        for (int j0 = 0; j0 < i0; j0++) {
            int k0 = j0 * 4;

            // Positions past the stripped length are read as '=', so the last group takes one of
            // the shorter branches below.
            int i1 = k0 + 2 < i ? base64Data[(k0 + 2)] : 61;
            int l0 = k0 + 3 < i ? base64Data[(k0 + 3)] : 61;

            int b0 = decodeTable[base64Data[k0]];
            int b1 = decodeTable[base64Data[(k0 + 1)]];
            if ((i1 != 61) && (l0 != 61)) {
                int b2 = decodeTable[i1];
                int b3 = decodeTable[l0];

                buf[j1] = ((byte) (b0 << 2 | b1 >> 4));
                buf[(j1 + 1)] = ((byte) ((b1 & 0xF) << 4 | b2 >> 2 & 0xF));
                buf[(j1 + 2)] = ((byte) (b2 << 6 | b3));
            } else if (i1 == 61) {
                buf[j1] = ((byte) (b1 >> 4 | b0 << 2));
            } else if (l0 == 61) {
                int b2 = decodeTable[i1];
                buf[j1] = ((byte) (b0 << 2 | b1 >> 4));
                buf[(j1 + 1)] = 
                    ((byte) ((b1 & 0xF) << 4 | b2 >> 2 & 0xF));
            }
            // Advancing by 3 even after a short final group is harmless, since no group follows
            // it.
            j1 += 3;
        }
        return buf;
    }
    
    static byte[] stripInvalid(byte[] data) {
        // Accepted bytes are packed into a temporary array of the input length, then copied into a
        // result of exactly cnt bytes.
        byte[] buf = new byte[data.length];
        int cnt = 0;
        for (int i = 0; i < data.length; i++) {
            if (isBase64Char(data[i])) {
                buf[cnt] = data[i];
                cnt++;
            }
        }
        byte[] result = new byte[cnt];
        System.arraycopy(buf, 0, result, 0, cnt);
        return result;
    }
    
    public static byte[] encode(byte[] data) {
        return encodeChunked(data, false);
    }
}
