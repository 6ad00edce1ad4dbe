/*
 * Static, stateless helpers for byte-level card traffic. They cover hex conversion through
 * ByteUtil, FeliCa timing and frame checks, ISO 7816 status word checks, and tests on PMm, IDm and
 * SELECT replies. getPmmTimeout reads commands in the same layout that checkFeliCaResponse checks
 * on the way back: a length byte, a code byte, then the 8-byte IDm at offsets 2 to 9, so
 * per-command fields start at offset 10. fakePollResponse builds a frame in that layout which
 * passes checkFeliCaResponse. isGpsServiceRunning is the only helper that asks the platform rather
 * than reading bytes.
 */
package com.brabeto.utilities.util;

import android.app.ActivityManager;
import android.content.Context;

import com.brabeto.cnn.mobile.util.ByteUtil;

import java.io.IOException;

/**
 * Byte, FeliCa and ISO 7816 helpers shared by the detectors, executors and readers.
 */
public class Utils {

    /** One FeliCa time unit, 256 * 16 / fc (13.56 MHz), in milliseconds. */
    private static final double FELICA_T_MS = 256.0 * 16 / 13560.0;

    private static final byte[] IDM_MOBILE_PREFIX = {0x01, 0x28};

    public static String bytesToString(byte[] bytes) {
        return ByteUtil.toHexaString(bytes);
    }

    public static byte[] getBytes(String hex) {
        return ByteUtil.getBytes(hex);
    }

    /**
     * The card's maximum response time for a command, in ms, from the PMm byte for its kind:
     * T * ((B + 1) * n + (A + 1)) * 4^E, where the byte is EEBBBAAA and n is the number of
     * nodes or blocks the command names.
     */
    public static int getPmmTimeout(byte[] cmd, byte[] pmm) {
        // cmd[1] is the command code because cmd[0] is the frame's length byte. Each code picks
        // which PMm byte (2 to 7) holds its timing. n counts what the card must process: the node
        // count at offset 10 for request service, none for request response, and one otherwise
        // until the read and write case below.
        int cmdCode = cmd[1] & 0xFF;
        int index;
        int n = 1;
        switch (cmdCode) {
            case 0x02: // request service
            case 0x32: // request service v2
                index = 2;
                n = cmd[10] & 0xFF;
                break;
            case 0x04: // request response
                index = 3;
                // With n = 0 the time reduces to T * (A + 1) * 4^E.
                n = 0;
                break;
            case 0x10: // authentication
            case 0x12:
                index = 4;
                break;
            case 0x06: // read
            case 0x16:
            case 0x46:
                index = 5;
                break;
            case 0x08: // write
            case 0x14:
            case 0x44:
                index = 6;
                break;
            default:
                index = 7;
                break;
        }
        // Only the plain read 0x06 and write 0x08 take n from the frame. Offset 10 holds the
        // service count, each service code takes two bytes, and the block count follows, so with
        // one service it sits at 11 + 2 * 1 = 13. The other read and write codes keep n = 1.
        if (cmdCode == 0x06 || cmdCode == 0x08) {
            int services = cmd[10] & 0xFF;
            n = cmd[11 + 2 * services] & 0xFF;
        }
        // pmm needs at least 8 bytes, since the default case reads pmm[7]. A cmd or pmm shorter
        // than the offsets read throws ArrayIndexOutOfBoundsException.
        int param = pmm[index] & 0xFF;
        int a = param & 0x07;
        int b = (param >> 3) & 0x07;
        int e = (param >> 6) & 0x03;
        // Example: the PMm byte 0x4B splits into E = 1, B = 1 and A = 3. For a read of n = 2
        // blocks that gives 0.302 * (2 * 2 + 4) * 4 = 9.67 ms, which rounds up to 10. Rounding up
        // keeps the timeout from falling below the computed limit.
        return (int) Math.ceil(FELICA_T_MS * ((b + 1) * n + (a + 1)) * Math.pow(4, e));
    }

    /**
     * A FeliCa response starts with its own length; status flags, in the responses that carry
     * them (read 0x07, write 0x09 and their encrypted forms), sit after the IDm and must be zero.
     */
    public static byte[] checkFeliCaResponse(byte[] rsp, boolean checkStatus) throws IOException {
        // The first byte must equal the array's own length, so a 12-byte reply must start with
        // 0x0C. This runs before rsp[1] is read, so a null, one-byte or truncated frame is
        // rejected as short.
        if (rsp == null || rsp.length < 2 || (rsp[0] & 0xFF) != rsp.length) {
            throw new IOException("FeliCa short frame: " + bytesToString(rsp));
        }
        int rspCode = rsp[1] & 0xFF;
        // 0x15, 0x17, 0x45 and 0x47 are treated like read 0x07 and write 0x09. Any other code,
        // such as polling's 0x01, skips the status check.
        boolean hasStatus = rspCode == 0x07 || rspCode == 0x09 || rspCode == 0x15 || rspCode == 0x17
                || rspCode == 0x45 || rspCode == 0x47;
        if (checkStatus && hasStatus) {
            if (rsp.length < 12) {
                throw new IOException("FeliCa short frame: " + bytesToString(rsp));
            }
            // Offsets 10 and 11 are the two status flags right after the 8-byte IDm, and any
            // non-zero byte fails. With checkStatus false the flags are never looked at. On
            // success the same array is returned unchanged.
            if (rsp[10] != 0 || rsp[11] != 0) {
                throw new IOException("FeliCa status " + bytesToString(new byte[]{rsp[10], rsp[11]}));
            }
        }
        return rsp;
    }

    /**
     * An ISO 7816 response ends with SW1 SW2; 90 00, 61 xx (more data) and the 62 xx / 63 xx
     * warnings complete the command, any other status is an error.
     */
    public static byte[] checkAOResponse(byte[] rsp) throws IOException {
        if (rsp == null || rsp.length < 2) {
            throw new IOException("AO short frame: " + bytesToString(rsp));
        }
        // The status words are the last two bytes whatever the data length. & 0xFF turns them into
        // 0 to 255, so they compare with literals such as 0x90.
        int sw1 = rsp[rsp.length - 2] & 0xFF;
        int sw2 = rsp[rsp.length - 1] & 0xFF;
        // SW2 matters only after 90, so 90 01 fails while 61, 62 and 63 pass with any SW2. This
        // means 62 83, which isSOPreferred reads as a deactivated application, still counts as
        // complete here. A status such as 6A 82 throws.
        if ((sw1 == 0x90 && sw2 == 0x00) || sw1 == 0x61 || sw1 == 0x62 || sw1 == 0x63) {
            return rsp;
        }
        throw new IOException("AO status " + bytesToString(new byte[]{rsp[rsp.length - 2], rsp[rsp.length - 1]}));
    }

    public static long cmdOperationTime(long startTime, long endTime) {
        // Clamped at zero: start 1500 and end 1200 give 0 rather than -300.
        return Math.max(0, endTime - startTime);
    }

    /** PMm byte 1 is the IC type; the AES-capable FeliCa chips have types 0x32 to 0x3F. */
    public static boolean isAES(byte[] pmm) {
        int icType = pmm[1] & 0xFF;
        return icType >= 0x32 && icType <= 0x3F;
    }

    /** The AO application answered its SELECT with 90 00. */
    public static boolean isAO(byte[] rsp) {
        // Java bytes are signed, so 0x90 must be cast to byte to match. Uncast, it is the int 144,
        // which no byte ever equals. A null reply or one shorter than two bytes is not AO.
        return rsp != null && rsp.length >= 2 && rsp[rsp.length - 2] == (byte) 0x90 && rsp[rsp.length - 1] == 0x00;
    }

    /** The AO application is there but deactivated (62 83), so the card's FeliCa (SO) side is used. */
    public static boolean isSOPreferred(byte[] rsp) {
        // Here only 0x83 needs the cast, since 0x62 already fits in a signed byte.
        return rsp != null && rsp.length >= 2 && rsp[rsp.length - 2] == 0x62 && rsp[rsp.length - 1] == (byte) 0x83;
    }

    /** Mobile FeliCa IDms carry the manufacturer code 01 28. */
    public static boolean isMobile(byte[] idm) {
        return idm != null && idm.length >= 2 && idm[0] == IDM_MOBILE_PREFIX[0] && idm[1] == IDM_MOBILE_PREFIX[1];
    }

    /** The polling response (0x01) a card with this IDm and PMm gives: length, code, IDm, PMm. */
    public static byte[] fakePollResponse(byte[] idm, byte[] pmm) {
        // 18 bytes: length, code 0x01, 8 bytes of IDm and 8 of PMm. rsp[0] is 18, so the frame
        // passes checkFeliCaResponse's length check, and code 0x01 carries no status flags.
        byte[] rsp = new byte[18];
        rsp[0] = (byte) rsp.length;
        rsp[1] = 0x01;
        // Only the first 8 bytes of idm and pmm are copied; either array shorter than 8 throws.
        System.arraycopy(idm, 0, rsp, 2, 8);
        System.arraycopy(pmm, 0, rsp, 10, 8);
        return rsp;
    }

    @SuppressWarnings("deprecation")
    public static boolean isGpsServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name against every running service the platform
        // reports, and the first match ends the scan.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
