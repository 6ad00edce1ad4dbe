/*
 * Stand-in for the phone's SIM and its secure element service (com.android.se), which can't be had
 * here: the binder that android.se.omapi.SEService binds to, with one reader, "SIM1". The SIM holds
 * a payment card (a StandInCard answering as ISO-DEP) behind its contact interface applet: each
 * command the app wraps in 80 10 00 00 Lc … 00 goes to that card, and its answer comes back with
 * 90 00. The SIM's card-read applet (unless cardReadApplet is turned off) answers from that card's
 * memory in TLV: its record (value, last add-value, rewards, counters), its metadata (numbers) and its
 * transaction logs, a batch from a given index. install() registers it for bindService, as the
 * phone's system would.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.se.omapi.ISecureElementChannel;
import android.se.omapi.ISecureElementListener;
import android.se.omapi.ISecureElementReader;
import android.se.omapi.ISecureElementService;
import android.se.omapi.ISecureElementSession;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StandInSim extends ISecureElementService.Stub {

    static final byte[] CONTACT_INTERFACE_AID = {(byte) 0xA0, 0x00, 0x00, 0x05, 0x50, 0x00, 0x01, 0x01};
    static final byte[] CARD_READ_AID = {(byte) 0xA0, 0x00, 0x00, 0x05, 0x50, 0x00, 0x02, 0x01};
    private static final byte[] OK = {(byte) 0x90, 0x00};
    /** 2012-01-01 00:00 UTC, where the card's times count from. */
    private static final long EPOCH_2012_SECONDS = 1325376000L;

    public final StandInCard card;
    /** Whether the SIM holds the card-read applet. */
    public boolean cardReadApplet = true;

    public StandInSim(StandInCard card) {
        this.card = card;
    }

    public void install(Application application) {
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.se", "com.android.se.SecureElementService"), this);
    }

    @Override
    public String[] getReaders() {
        return new String[]{"SIM1"};
    }

    @Override
    public ISecureElementReader getReader(String name) {
        // The name is not checked and each call gives a new reader over the same card, whereas the
        // Android secure element service throws IllegalArgumentException for a reader name it does
        // not have.
        return new Reader();
    }

    @Override
    public boolean[] isNfcEventAllowed(String reader, byte[] aid, String[] packageNames, int userId) {
        // Every entry is false, whatever the access rules hold; the Android service decides each
        // package from the SIM's access rules.
        return new boolean[packageNames.length];
    }

    @Override
    public int getInterfaceVersion() {
        return VERSION;
    }

    @Override
    public String getInterfaceHash() {
        return HASH;
    }

    private class Reader extends ISecureElementReader.Stub {
        @Override
        public boolean isSecureElementPresent() {
            return true;
        }

        @Override
        public ISecureElementSession openSession() {
            return new Session();
        }

        @Override
        public void closeSessions() {
        }

        @Override
        public boolean reset() {
            return true;
        }

        @Override
        public int getInterfaceVersion() {
            return VERSION;
        }

        @Override
        public String getInterfaceHash() {
            return HASH;
        }
    }

    private class Session extends ISecureElementSession.Stub {
        private boolean closed;

        @Override
        public byte[] getAtr() {
            return new byte[]{0x3B, 0x00};
        }

        @Override
        public void close() {
            closed = true;
        }

        @Override
        public void closeChannels() {
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        @Override
        public ISecureElementChannel openBasicChannel(byte[] aid, byte p2, ISecureElementListener listener) {
            return null;
        }

        /** The contact interface applet and the card-read applet are on this SIM; any other AID finds nothing. */
        @Override
        public ISecureElementChannel openLogicalChannel(byte[] aid, byte p2, ISecureElementListener listener) {
            // A closed session still opens channels here, while the Android session throws
            // IllegalStateException once it is closed.
            if (Arrays.equals(aid, CONTACT_INTERFACE_AID)) {
                return new ContactChannel();
            }
            return cardReadApplet && Arrays.equals(aid, CARD_READ_AID) ? new CardReadChannel() : null;
        }

        @Override
        public int getInterfaceVersion() {
            return VERSION;
        }

        @Override
        public String getInterfaceHash() {
            return HASH;
        }
    }

    private class ContactChannel extends ISecureElementChannel.Stub {
        private boolean closed;

        @Override
        public void close() {
            closed = true;
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        @Override
        public boolean isBasicChannel() {
            return false;
        }

        @Override
        public byte[] getSelectResponse() {
            return OK;
        }

        /** 80 10 00 00 Lc command 00: the command goes to the card; its answer comes back with 90 00. */
        @Override
        public byte[] transmit(byte[] apdu) {
            // A closed channel still passes commands on here; the Android channel throws
            // IllegalStateException once it is closed.
            if (apdu.length < 6 || apdu[0] != (byte) 0x80 || apdu[1] != 0x10) {
                return new byte[]{0x6D, 0x00};
            }
            byte[] answer = card.answer(Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)));
            if (answer == null) {
                return new byte[]{0x6F, 0x00};
            }
            byte[] out = Arrays.copyOf(answer, answer.length + 2);
            System.arraycopy(OK, 0, out, answer.length, 2);
            return out;
        }

        @Override
        public boolean selectNext() {
            return false;
        }

        @Override
        public int getInterfaceVersion() {
            return VERSION;
        }

        @Override
        public String getInterfaceHash() {
            return HASH;
        }
    }

    /** Answers the card-read applet's commands from the card's memory; each answer ends in 90 00. */
    private class CardReadChannel extends ContactChannel {
        @Override
        public byte[] transmit(byte[] apdu) {
            if (apdu.length < 4 || apdu[0] != (byte) 0x80) {
                return new byte[]{0x6E, 0x00};
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            switch (apdu[1] & 0xFF) {
                case 0xB0:
                    out.writeBytes(record());
                    break;
                case 0xB2:
                    out.writeBytes(tlv(0x02, 0x00, 0x01));
                    out.writeBytes(tlv(0x03, card.idm));
                    out.writeBytes(tlv(0x04, Arrays.copyOfRange(card.block(StandInCard.NUMBER_BLOCK), 0, 4)));
                    break;
                case 0xB1:
                    out.writeBytes(logs(apdu.length > 6 ? apdu[6] & 0xFF : 0));
                    break;
                default:
                    return new byte[]{0x6D, 0x00};
            }
            out.writeBytes(OK);
            return out.toByteArray();
        }

        /** Value and dates in the card's units: 10 cents, days from 2012 in Hong Kong time. */
        private byte[] record() {
            int tenCents = ByteBuffer.wrap(card.block(StandInCard.PURSE_BLOCK)).getInt() / 10;
            long lastAddValue = card.issuedMillis;
            for (byte[] log : logBlocks()) {
                ByteBuffer entry = ByteBuffer.wrap(log);
                long millis = TimeUnit.SECONDS.toMillis(entry.getInt() & 0xFFFFFFFFL);
                if (entry.getInt() > 0 && millis > lastAddValue) {
                    lastAddValue = millis;
                }
            }
            long days = (lastAddValue + TimeUnit.HOURS.toMillis(8) - TimeUnit.SECONDS.toMillis(EPOCH_2012_SECONDS))
                    / TimeUnit.DAYS.toMillis(1);
            return concat(tlv(0x01, 0x00, 0x03),
                    group(0x81, tlv(0x01, (byte) (tenCents >> 8), (byte) tenCents), tlv(0x02, (byte) (days >> 8), (byte) days),
                            tlv(0x03, 0x00), tlv(0x04, 0x00, 0x00), tlv(0x05, 0x00), tlv(0x06, 0x00), tlv(0x07, 0x00),
                            tlv(0x08, 0x00, 0x00, 0x00, 0x00)),
                    group(0x82, tlv(0x01, 0x00), tlv(0x02, 0x00, 0x00, 0x00, 0x00)),
                    group(0x83, tlv(0x01, 0x00), tlv(0x02, 0x00, 0x00)));
        }

        /** The logs from index on, newest first, each at tag 0x80 + its index. */
        private byte[] logs(int index) {
            List<byte[]> logs = logBlocks();
            List<byte[]> entries = new ArrayList<>();
            for (int i = index; i < logs.size(); i++) {
                ByteBuffer log = ByteBuffer.wrap(logs.get(i));
                long seconds = (log.getInt() & 0xFFFFFFFFL) - EPOCH_2012_SECONDS;
                int tenCents = Math.abs(log.getInt()) / 10;
                short spId = log.getShort();
                short machine = log.getShort();
                entries.add(group(0x80 + i, tlv(0x01, ByteBuffer.allocate(4).putInt((int) seconds).array()),
                        tlv(0x02, (byte) spId), tlv(0x03, (byte) (tenCents >> 8), (byte) tenCents),
                        tlv(0x04, (byte) (machine >> 8), (byte) machine), tlv(0x05, log.get()), tlv(0x06, 0x00),
                        tlv(0x07, 0x00, 0x00)));
            }
            return group(0x83, entries.toArray(new byte[0][]));
        }

        /** The card's written log blocks, newest first. */
        private List<byte[]> logBlocks() {
            int next = ByteBuffer.wrap(card.block(StandInCard.PURSE_BLOCK)).getShort(4) & 0xFFFF;
            List<byte[]> logs = new ArrayList<>();
            for (int i = 1; i <= StandInCard.LOGS; i++) {
                byte[] log = card.block(StandInCard.FIRST_LOG_BLOCK + Math.floorMod(next - i, StandInCard.LOGS));
                if (ByteBuffer.wrap(log).getInt() != 0) {
                    logs.add(log);
                }
            }
            return logs;
        }
    }

    private static byte[] tlv(int tag, int... value) {
        byte[] bytes = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            bytes[i] = (byte) value[i];
        }
        return tlv(tag, bytes);
    }

    private static byte[] tlv(int tag, byte... value) {
        return concat(new byte[]{(byte) tag, (byte) value.length}, value);
    }

    private static byte[] group(int tag, byte[]... children) {
        return tlv(tag, concat(children));
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }
}
