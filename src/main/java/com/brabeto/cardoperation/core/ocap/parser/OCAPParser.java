/*
 * parse walks a buffer that may hold several frames back to back, checking each frame's tag,
 * bounds and checksum before decoding it into an OCAPMessage, and returns the messages in order.
 * Each frame gets its own stream starting at its offset. Any malformed frame throws an IOException
 * and no messages are returned; an empty buffer gives an empty list.
 */
package com.brabeto.cardoperation.core.ocap.parser;

import com.brabeto.cardoperation.core.ocap.connection.OCAPConnectionClientImpl;
import com.brabeto.cardoperation.core.ocap.pojo.OCAPHeader;
import com.brabeto.cardoperation.core.ocap.pojo.OCAPMessage;
import com.brabeto.cardoperation.core.ocap.pojo.OCAPMessageState;
import com.brabeto.oos.cap.ocap.OcapData;
import com.brabeto.oos.cap.ocap.OcapInst;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the OCAP frames a server sends, framed as OCAPConnectionClientImpl frames its own:
 * "OCAP", a 2-byte length of what follows up to the checksum, major and minor version, state, the
 * sections, then a 2-byte checksum taken over the frame with its length field zero. Sections:
 * "INST" with a 2-byte count of instructions (2-byte id, type, opcode, operand count, 2-byte
 * operands) and "DATA" with a 2-byte count of entries (2-byte id, 2-byte length, bytes).
 */
public class OCAPParser {

    public static List<OCAPMessage> parse(byte[] data) throws IOException {
        List<OCAPMessage> messages = new ArrayList<>();
        int offset = 0;
        while (offset < data.length) {
            // The stream runs to the end of the buffer, not of the frame; a read past the buffer's
            // end throws EOFException, and overruns within it are caught by the count check after
            // the sections.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, data.length - offset));
            byte[] tag = new byte[4];
            in.readFully(tag);
            if (!"OCAP".equals(new String(tag, "US-ASCII"))) {
                throw new IOException("not an OCAP frame at " + offset);
            }
            int length = in.readUnsignedShort();
            // The length counts the bytes after the six of tag and length field, up to the
            // checksum. Example: a frame with one DATA entry of 3 bytes has length 3 + 6 + 4 + 3 =
            // 16, so its checksum sits at offset 22 and the next frame starts at 24.
            int frameEnd = offset + 6 + length;
            if (frameEnd + 2 > data.length) {
                throw new IOException("OCAP frame cut short at " + offset);
            }
            byte[] frame = new byte[6 + length];
            System.arraycopy(data, offset, frame, 0, frame.length);
            // The length field is zeroed in the copy because the checksum is taken with it zero.
            frame[4] = 0;
            frame[5] = 0;
            short checksum = (short) (((data[frameEnd] & 0xFF) << 8) | (data[frameEnd + 1] & 0xFF));
            if (checksum != OCAPConnectionClientImpl.createCheckSum(frame)) {
                throw new IOException("OCAP checksum mismatch at " + offset);
            }

            OCAPMessage message = new OCAPMessage();
            message.ocapHeader = new OCAPHeader();
            message.ocapHeader.headerMessage = "OCAP";
            message.ocapHeader.messageLength = (short) length;
            message.ocapHeader.majorVersion = in.readByte();
            message.ocapHeader.minorVersion = in.readByte();
            message.ocapHeader.messageState = OCAPMessageState.of(in.readByte());
            // Counts the version, minor version and state bytes already read; each section then
            // adds 6 for its tag and count.
            int read = 3;
            while (read < length) {
                in.readFully(tag);
                String section = new String(tag, "US-ASCII");
                int count = in.readUnsignedShort();
                read += 6;
                for (int i = 0; i < count; i++) {
                    if ("INST".equals(section)) {
                        int id = in.readUnsignedShort();
                        int type = in.readUnsignedByte();
                        int opcode = in.readUnsignedByte();
                        int[] operands = new int[in.readUnsignedByte()];
                        for (int j = 0; j < operands.length; j++) {
                            operands[j] = in.readUnsignedShort();
                        }
                        message.ocapInst.add(new OcapInst(type, id, opcode, operands));
                        read += 5 + 2 * operands.length;
                    } else if ("DATA".equals(section)) {
                        int id = in.readUnsignedShort();
                        byte[] bytes = new byte[in.readUnsignedShort()];
                        in.readFully(bytes);
                        message.ocapData.add(new OcapData(id, bytes));
                        read += 4 + bytes.length;
                    } else {
                        throw new IOException("unknown OCAP section " + section);
                    }
                }
            }
            // The bytes the sections claim must match the length exactly, so a frame whose
            // sections overrun or fall short is rejected.
            if (read != length) {
                throw new IOException("OCAP sections overrun the frame at " + offset);
            }
            messages.add(message);
            // Steps over the two checksum bytes to reach the next frame.
            offset = frameEnd + 2;
        }
        return messages;
    }
}
