/*
 * Stand-in for a payment card, which can't be had here: one card memory (16-byte blocks: the
 * purse, the card numbers, a ring of transaction logs) answered either as a FeliCa card (poll,
 * request service, request response, read and write without encryption) or as an ISO-DEP card
 * with the AO application (SELECT, READ BINARY, UPDATE BINARY). tag() gives the android.nfc.Tag
 * the app's detectors get, its tag service being this card. It can be taken away, at once or
 * at the next write.
 */
package standin;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcF;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class StandInCard {

    public static final int PURSE_BLOCK = 0;
    public static final int NUMBER_BLOCK = 1;
    public static final int FIRST_LOG_BLOCK = 2;
    public static final int LOGS = 4;
    public static final int BLOCKS = FIRST_LOG_BLOCK + LOGS;
    /** The FeliCa service holding every block (little-endian on the air: 0B 10). */
    public static final int SERVICE = 0x100B;
    public static final byte[] SYSTEM_CODE = {(byte) 0x80, 0x08};
    public static final byte[] AO_AID = {(byte) 0xA0, 0x00, 0x00, 0x05, 0x50, 0x00, 0x11};

    public final boolean feliCa;
    public final byte[] idm;
    public final byte[] pmm = {0x01, 0x20, 0x0B, 0x0B, 0x0B, 0x0B, 0x0B, 0x0B};
    /** When the card was issued and loaded with its starting value. */
    public final long issuedMillis = System.currentTimeMillis();
    private final byte[][] blocks = new byte[BLOCKS][16];
    private volatile boolean present = true;
    private volatile boolean takenAwayOnWrite;
    private boolean aoSelected;

    /** A card holding balanceCents, with the given card number and former card number. */
    public StandInCard(boolean feliCa, int cardNumber, int oldCardNumber, int balanceCents) {
        this.feliCa = feliCa;
        this.idm = ByteBuffer.allocate(8).putShort((short) 0x0114).putShort((short) 0).putInt(cardNumber).array();
        ByteBuffer.wrap(blocks[PURSE_BLOCK]).putInt(balanceCents);
        ByteBuffer.wrap(blocks[NUMBER_BLOCK]).putInt(cardNumber).putInt(oldCardNumber);
    }

    public synchronized int balanceCents() {
        return ByteBuffer.wrap(blocks[PURSE_BLOCK]).getInt();
    }

    public synchronized byte[] block(int index) {
        return blocks[index].clone();
    }

    public void takeAway() {
        present = false;
    }

    public void takeAwayOnNextWrite() {
        takenAwayOnWrite = true;
    }

    public void putBack() {
        present = true;
        takenAwayOnWrite = false;
    }

    /** The tag the phone's NFC service reports for this card. */
    public Tag tag() {
        if (feliCa) {
            Bundle f = new Bundle();
            f.putByteArray(NfcF.EXTRA_SC, SYSTEM_CODE);
            f.putByteArray(NfcF.EXTRA_PMM, pmm);
            return new Tag(idm, new int[]{TagTechnology.NFC_F}, new Bundle[]{f}, 1, 1L, new Service());
        }
        Bundle a = new Bundle();
        a.putShort(NfcA.EXTRA_SAK, (short) 0x20);
        a.putByteArray(NfcA.EXTRA_ATQA, new byte[]{0x04, 0x00});
        Bundle isoDep = new Bundle();
        isoDep.putByteArray(IsoDep.EXTRA_HIST_BYTES, new byte[0]);
        byte[] uid = Arrays.copyOfRange(idm, 1, 8);
        return new Tag(uid, new int[]{TagTechnology.NFC_A, TagTechnology.ISO_DEP}, new Bundle[]{a, isoDep}, 1, 1L,
                new Service());
    }

    /** The card's answer, or null when it gives none. */
    synchronized byte[] answer(byte[] cmd) {
        if (!present) {
            return null;
        }
        return feliCa ? answerFeliCa(cmd) : answerIso(cmd);
    }

    private byte[] answerFeliCa(byte[] cmd) {
        if (cmd.length < 2 || (cmd[0] & 0xFF) != cmd.length) {
            return null;
        }
        int code = cmd[1] & 0xFF;
        if (code == 0x00) {
            boolean anySystem = cmd[2] == (byte) 0xFF && cmd[3] == (byte) 0xFF;
            if (!anySystem && (cmd[2] != SYSTEM_CODE[0] || cmd[3] != SYSTEM_CODE[1])) {
                return null;
            }
            // Only request code 01 adds the system code. Request code 02, for which a real FeliCa
            // card appends its communication-performance bytes, gets the plain 18-byte answer. The
            // time-slot byte is ignored, and the card always answers at once.
            ByteBuffer rsp = ByteBuffer.allocate(cmd[4] == 0x01 ? 20 : 18);
            rsp.put((byte) rsp.capacity()).put((byte) 0x01).put(idm).put(pmm);
            if (cmd[4] == 0x01) {
                rsp.put(SYSTEM_CODE);
            }
            return rsp.array();
        }
        if (cmd.length < 10 || !Arrays.equals(Arrays.copyOfRange(cmd, 2, 10), idm)) {
            return null;
        }
        switch (code) {
            case 0x02:
            case 0x32: {
                int nodes = cmd[10] & 0xFF;
                ByteBuffer rsp = frame(0x03, 1 + 2 * nodes).put((byte) nodes);
                for (int i = 0; i < nodes; i++) {
                    int node = (cmd[11 + 2 * i] & 0xFF) | ((cmd[12 + 2 * i] & 0xFF) << 8);
                    rsp.putShort(node == SERVICE ? 0 : (short) 0xFFFF);
                }
                return rsp.array();
            }
            case 0x04:
                return frame(0x05, 1).put((byte) 0).array();
            case 0x06:
            case 0x08: {
                int services = cmd[10] & 0xFF;
                int n = cmd[11 + 2 * services] & 0xFF;
                int list = 12 + 2 * services;
                int service = (cmd[11] & 0xFF) | ((cmd[12] & 0xFF) << 8);
                for (int i = 0; i < n; i++) {
                    // The whole command is judged by the first service code alone. Each block-list
                    // element is read as two bytes, with the block number in the second byte. A
                    // real FeliCa card also takes three-byte elements and serves each element from
                    // the service its first byte points to.
                    if (service != SERVICE || (cmd[list + 2 * i + 1] & 0xFF) >= BLOCKS) {
                        return frame(code + 1, 2).put((byte) 0x01).put((byte) 0xA8).array();
                    }
                }
                if (code == 0x06) {
                    ByteBuffer rsp = frame(0x07, 3 + 16 * n).put((byte) 0).put((byte) 0).put((byte) n);
                    for (int i = 0; i < n; i++) {
                        rsp.put(blocks[cmd[list + 2 * i + 1]]);
                    }
                    return rsp.array();
                }
                if (takenAwayOnWrite) {
                    present = false;
                    return null;
                }
                for (int i = 0; i < n; i++) {
                    System.arraycopy(cmd, list + 2 * n + 16 * i, blocks[cmd[list + 2 * i + 1]], 0, 16);
                }
                return frame(0x09, 2).put((byte) 0).put((byte) 0).array();
            }
            default:
                return null;
        }
    }

    private ByteBuffer frame(int code, int bodyLength) {
        ByteBuffer rsp = ByteBuffer.allocate(10 + bodyLength);
        return rsp.put((byte) rsp.capacity()).put((byte) code).put(idm);
    }

    private byte[] answerIso(byte[] apdu) {
        if (apdu.length < 4) {
            return new byte[]{0x67, 0x00};
        }
        int ins = apdu[1] & 0xFF;
        if (ins == 0xA4) {
            aoSelected = apdu.length >= 5 + AO_AID.length
                    && Arrays.equals(Arrays.copyOfRange(apdu, 5, 5 + AO_AID.length), AO_AID);
            // A correct AID gets a fixed, empty FCI, and the SELECT's P1, P2 and Lc are not
            // checked.
            return aoSelected ? new byte[]{0x6F, 0x00, (byte) 0x90, 0x00} : new byte[]{0x6A, (byte) 0x82};
        }
        if (!aoSelected) {
            return new byte[]{0x69, (byte) 0x85};
        }
        // P1 and P2 always form a byte offset into the joined blocks. ISO 7816 would instead read
        // a P1 with its top bit set as a short file identifier.
        int offset = ((apdu[2] & 0xFF) << 8) | (apdu[3] & 0xFF);
        byte[] memory = new byte[16 * BLOCKS];
        for (int i = 0; i < BLOCKS; i++) {
            System.arraycopy(blocks[i], 0, memory, 16 * i, 16);
        }
        if (ins == 0xB0) {
            // A missing Le or an Le of 00 returns no data here, where ISO 7816 takes 00 as 256
            // bytes.
            int length = apdu.length > 4 ? apdu[4] & 0xFF : 0;
            if (offset + length > memory.length) {
                return new byte[]{0x6B, 0x00};
            }
            byte[] rsp = Arrays.copyOf(Arrays.copyOfRange(memory, offset, offset + length), length + 2);
            rsp[length] = (byte) 0x90;
            return rsp;
        }
        if (ins == 0xD6) {
            // Lc is taken as the data length without being compared to the bytes that follow it.
            int length = apdu[4] & 0xFF;
            if (offset + length > memory.length) {
                return new byte[]{0x6B, 0x00};
            }
            if (takenAwayOnWrite) {
                present = false;
                return null;
            }
            System.arraycopy(apdu, 5, memory, offset, length);
            for (int i = 0; i < BLOCKS; i++) {
                System.arraycopy(memory, 16 * i, blocks[i], 0, 16);
            }
            return new byte[]{(byte) 0x90, 0x00};
        }
        return new byte[]{0x6D, 0x00};
    }

    /** The phone's NFC service for this one tag. */
    private class Service extends INfcTag.Stub {
        @Override
        public int connect(int handle, int technology) {
            return present ? 0 : -5;
        }

        @Override
        public int reconnect(int handle) {
            return present ? 0 : -5;
        }

        @Override
        public int[] getTechList(int handle) {
            return feliCa ? new int[]{TagTechnology.NFC_F} : new int[]{TagTechnology.NFC_A, TagTechnology.ISO_DEP};
        }

        @Override
        public boolean isNdef(int handle) {
            return false;
        }

        @Override
        public boolean isPresent(int handle) {
            return present;
        }

        @Override
        public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
            byte[] rsp = answer(data);
            return rsp == null ? new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null)
                    : new TransceiveResult(TransceiveResult.RESULT_SUCCESS, rsp);
        }

        @Override
        public NdefMessage ndefRead(int handle) {
            return null;
        }

        @Override
        public int ndefWrite(int handle, NdefMessage msg) {
            return -1;
        }

        @Override
        public int ndefMakeReadOnly(int handle) {
            return -1;
        }

        @Override
        public boolean ndefIsWritable(int handle) {
            return false;
        }

        @Override
        public int formatNdef(int handle, byte[] key) {
            return -1;
        }

        @Override
        public Tag rediscover(int handle) {
            return null;
        }

        /**
         * The timeout given is dropped, and getTimeout always reports 1000. Android's NFC service
         * keeps the timeout that was set for each technology.
         */
        @Override
        public int setTimeout(int technology, int timeout) {
            return 0;
        }

        @Override
        public int getTimeout(int technology) {
            return 1000;
        }

        @Override
        public void resetTimeouts() {
        }

        @Override
        public boolean canMakeReadOnly(int ndefType) {
            return false;
        }

        @Override
        public int getMaxTransceiveLength(int technology) {
            return 261;
        }

        @Override
        public boolean getExtendedLengthApdusSupported() {
            return false;
        }

        @Override
        public boolean isTagUpToDate(long cookie) {
            return true;
        }
    }
}
