/*
 * Static helpers for raw byte arrays: a 16-bit checksum and a readable hex dump. The register dump
 * in OcapRegister.toString uses toHexaString.
 */
package com.brabeto.oos.cap.ocap;

/**
 * 
 * Manipulation tool dedicated to byte data (convert, checks, etc.)
 * 
 */
public final class ByteUtil {

    /**
     * Indexed by a 4-bit nibble value from 0 to 15.
     */
    private static final char HEXA_VALUE[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Return a short value that is the Checksum of the data Block.
     */
    public static short createCheckSum(byte[] raw) {
        if (raw == null) {
            throw new IllegalArgumentException("The argument [raw] must not be null");
        }
        short checksum = 0;
        int i = 0;
        boolean isEvenByte = false;
        isEvenByte = (raw.length % 2 == 0) ? true : false;
        int iStop = (isEvenByte) ? raw.length : raw.length - 1;
        for (i = 0; i < iStop; i = i + 2) {
            // Adds big-endian 16-bit words; the short wraps, so the sum is kept mod 65536.
            checksum += (raw[i] << 8) & 0xFF00 | raw[i + 1] & 0x00FF;
        }
        if (!isEvenByte) {
            // An odd trailing byte is added as a high byte with a zero low byte; for
            // {0x01,0x02,0x03} the sum is 0x0102+0x0300=0x0402.
            checksum += (raw[raw.length - 1] << 8) & 0xFF00;
        }
        checksum &= 0xFFFF;
        // Negates the sum mod 65536, so 0x0402 gives 0xFBFE and sum plus checksum is 0; an empty
        // array gives 0.
        checksum = (short)((int)0x10000 - checksum);
        return checksum;
    }

    public static String toHexaString(byte[] array) {
        // Null and empty input both give an empty string rather than an exception.
        if (array == null || array.length <= 0) {
            return "";
        }
        StringBuffer res = null;
        res = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            int v = array[i];
            // Masking the nibbles drops sign extension, so (byte)0xFF still prints as 0xFF.
            int msb = (v & 0xF0) >> 4;
            int lsb = v & 0x0F;
            res.append("0x");
            res.append(HEXA_VALUE[msb]);
            res.append(HEXA_VALUE[lsb]);
            res.append(" ");
        }
        String str = "";
        // Trim removes the trailing space, so {0x0A,(byte)0xFF} gives "0x0A 0xFF".
        str = (res != null) ? res.toString().trim() : str;
        return str;
    }
}
