/*
 * Stand-in for the phone's SIM and its secure element service (com.android.se), which can't be had
 * here: the binder that android.se.omapi.SEService binds to, with one reader, "SIM1". The SIM holds
 * a payment card (a StandInCard answering as ISO-DEP) behind its contact interface applet: each
 * command the app wraps in 80 10 00 00 Lc … 00 goes to that card, and its answer comes back with
 * 90 00. install() registers it for bindService, as the phone's system would.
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

import java.util.Arrays;

public class StandInSim extends ISecureElementService.Stub {

    static final byte[] CONTACT_INTERFACE_AID = {(byte) 0xA0, 0x00, 0x00, 0x05, 0x50, 0x00, 0x01, 0x01};
    private static final byte[] OK = {(byte) 0x90, 0x00};

    public final StandInCard card;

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
        return new Reader();
    }

    @Override
    public boolean[] isNfcEventAllowed(String reader, byte[] aid, String[] packageNames, int userId) {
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

        /** Only the contact interface applet is on this SIM; any other AID finds nothing. */
        @Override
        public ISecureElementChannel openLogicalChannel(byte[] aid, byte p2, ISecureElementListener listener) {
            return Arrays.equals(aid, CONTACT_INTERFACE_AID) ? new ContactChannel() : null;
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
}
