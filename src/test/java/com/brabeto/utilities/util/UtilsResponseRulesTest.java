/*
 * Checks which card responses Utils accepts: a FeliCa response needs its full length and zero
 * status bytes, and an AO response needs a completing status word. Accepted arrays come back with
 * the same content, and rejected ones throw IOException.
 */
package com.brabeto.utilities.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;

import org.junit.Test;

public class UtilsResponseRulesTest {

    private static byte[] readResponse(int status1, int status2) {
        // The 29-byte response stores its own length in byte 0 and the two status values in bytes
        // 10 and 11.
        byte[] rsp = new byte[29];
        rsp[0] = (byte) rsp.length;
        rsp[1] = 0x07;
        rsp[10] = (byte) status1;
        rsp[11] = (byte) status2;
        rsp[12] = 1;
        return rsp;
    }

    @Test
    public void feliCaResponseNeedsItsFullLengthAndAZeroStatus() throws IOException {
        byte[] good = readResponse(0, 0);
        assertArrayEquals(good, Utils.checkFeliCaResponse(good, true));
        assertThrows(IOException.class, () -> Utils.checkFeliCaResponse(readResponse(0xA1, 0xA8), true));
        // The first 12 bytes keep both zero status bytes yet are still rejected, so length is
        // checked as well as status.
        byte[] cut = new byte[12];
        System.arraycopy(good, 0, cut, 0, cut.length);
        assertThrows(IOException.class, () -> Utils.checkFeliCaResponse(cut, true));
    }

    @Test
    public void aoResponseNeedsAStatusWordThatCompletesTheCommand() throws IOException {
        byte[] good = {0x6F, 0x00, (byte) 0x90, 0x00};
        assertArrayEquals(good, Utils.checkAOResponse(good));
        byte[] warning = {0x62, (byte) 0x83};
        assertArrayEquals(warning, Utils.checkAOResponse(warning));
        assertThrows(IOException.class, () -> Utils.checkAOResponse(new byte[]{0x6A, (byte) 0x82}));
        assertThrows(IOException.class, () -> Utils.checkAOResponse(new byte[]{(byte) 0x90}));
    }
}
