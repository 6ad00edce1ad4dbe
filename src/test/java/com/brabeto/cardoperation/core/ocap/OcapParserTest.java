/*
 * Tests OCAPParser on frames built byte by byte and checks how ReaderOcapProcessor reacts when a
 * server answer cannot be parsed. frame writes a single frame, computes its checksum with the
 * length field still zero, then fills in the length and appends the checksum. The parser has to
 * split back-to-back frames, and it has to throw IOException for a bad checksum, an unknown
 * section name or a frame that is cut short.
 */
package com.brabeto.cardoperation.core.ocap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.brabeto.cardoperation.core.device.AppletDevice;
import com.brabeto.cardoperation.core.device.DeviceID;
import com.brabeto.cardoperation.core.device.DeviceType;
import com.brabeto.cardoperation.core.exception.OCAPInstructionParseException;
import com.brabeto.cardoperation.core.exception.OCAPParseException;
import com.brabeto.cardoperation.core.ocap.connection.OCAPConnectionClient;
import com.brabeto.cardoperation.core.ocap.connection.OCAPConnectionClientImpl;
import com.brabeto.cardoperation.core.ocap.connection.ReaderOcapProcessor;
import com.brabeto.cardoperation.core.ocap.parser.OCAPParser;
import com.brabeto.cardoperation.core.ocap.pojo.OCAPMessage;
import com.brabeto.cardoperation.core.ocap.pojo.OCAPMessageState;
import com.brabeto.cardoperation.core.ocap.pojo.OCAPReplyMessageType;
import com.brabeto.oos.cap.ocap.vm.OcapVm;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

public class OcapParserTest {

    /** An operation frame with one instruction and one data entry, checksummed with its length zero. */
    private static byte[] frame(String section) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("OCAP");
        out.writeShort(0);
        out.writeByte(1);
        out.writeByte(0);
        out.writeByte(2);
        out.writeBytes(section);
        out.writeShort(1);
        out.writeShort(7);
        out.writeByte(1);
        out.writeByte(2);
        out.writeByte(2);
        out.writeShort(1);
        out.writeShort(9);
        out.writeBytes("DATA");
        out.writeShort(1);
        out.writeShort(9);
        out.writeShort(3);
        out.write(new byte[]{1, 2, 3});
        byte[] body = bytes.toByteArray();
        // The checksum is taken while the length bytes at offsets 4 and 5 are still zero, which is
        // the order the parser must repeat to check it.
        short checksum = OCAPConnectionClientImpl.createCheckSum(body);
        // The length leaves out the first 6 bytes, the tag and the length field; the body here is
        // 37 bytes, so 31 goes into offsets 4 and 5, most significant byte first.
        body[4] = (byte) ((body.length - 6) >> 8);
        body[5] = (byte) (body.length - 6);
        ByteArrayOutputStream framed = new ByteArrayOutputStream();
        framed.write(body);
        // The checksum follows the body, high byte first; write(int) keeps only the low 8 bits, so
        // each frame is 39 bytes.
        framed.write(checksum >> 8);
        framed.write(checksum);
        return framed.toByteArray();
    }

    @Test
    public void readsInstructionsAndDataOfTwoFrames() throws IOException {
        byte[] one = frame("INST");
        byte[] two = new byte[one.length * 2];
        System.arraycopy(one, 0, two, 0, one.length);
        System.arraycopy(one, 0, two, one.length, one.length);
        // Two identical frames joined together must come back as two messages, which shows the
        // parser uses each frame's length to find where the next one starts.
        List<OCAPMessage> messages = OCAPParser.parse(two);
        assertEquals(2, messages.size());
        assertEquals(OCAPMessageState.OPERATION, messages.get(1).ocapHeader.messageState);
        assertEquals(2, messages.get(0).ocapInst.get(0).getOpcode());
        assertEquals(9, messages.get(0).ocapInst.get(0).getOperand()[1]);
        // The data length of 3 matches the three bytes written at the end of the frame.
        assertEquals(3, messages.get(0).ocapData.get(0).getData().length);
    }

    @Test
    public void rejectsBadChecksumUnknownSectionAndCutFrame() throws IOException {
        byte[] bad = frame("INST");
        // Flipping the lowest bit of the last checksum byte is enough to make the parse fail.
        bad[bad.length - 1] ^= 1;
        assertThrows(IOException.class, () -> OCAPParser.parse(bad));
        // The checksum for XXXX is computed on its own body, so the failure comes from the section
        // name alone.
        assertThrows(IOException.class, () -> OCAPParser.parse(frame("XXXX")));
        byte[] cut = frame("INST");
        // Removing the last 3 bytes takes away the checksum and one data byte.
        assertThrows(IOException.class, () -> OCAPParser.parse(java.util.Arrays.copyOf(cut, cut.length - 3)));
    }

    /** A server connection whose answer never parses; it keeps what the phone sends. */
    private static class UnparsableServer implements OCAPConnectionClient {
        /**
         * Records every message the processor sends, and each send reports success.
         */
        final List<OCAPMessage> sent = new ArrayList<>();
        final OCAPParseException error;

        UnparsableServer(OCAPParseException error) {
            this.error = error;
        }

        @Override public boolean send(List<OCAPMessage> messages) { sent.addAll(messages); return true; }
        @Override public boolean send(OCAPMessage message) { sent.add(message); return true; }
        /**
         * Every receive throws the given error, as an answer that never parses would.
         */
        @Override public List<OCAPMessage> receive() { throw error; }
        @Override public void close() {}
        @Override public void setSessionId(String url) {}
        @Override public String getSessionId(String url) { return null; }
    }

    @Test
    public void answerThatDoesNotParseGetsAnErrorReplyAndEndsInR11() {
        // Both a plain parse error and its instruction subclass must lead to the same result.
        for (OCAPParseException error : new OCAPParseException[]{new OCAPParseException("cut frame"),
                new OCAPInstructionParseException("unknown opcode")}) {
            UnparsableServer server = new UnparsableServer(error);
            ReaderOcapProcessor processor = new ReaderOcapProcessor(server, new OcapVm(), DeviceID.ANDROID_NFC,
                    new AppletDevice(DeviceID.APPLET, DeviceType.APPLET, "APPLET", new Hashtable<>()));
            // The processor returns R11 and sends exactly two messages, the second of which is an
            // execution-error reply.
            assertEquals("R11", processor.createOCAPMessage());
            assertEquals(2, server.sent.size());
            assertEquals(OCAPReplyMessageType.EXECUTION_ERROR.value(), server.sent.get(1).ocapRely.type);
        }
    }
}
