/*
 * Tests the TLV parser and the card views built on top of it. The helpers build records from
 * one-byte tags and one-byte lengths. group() nests children under a tag whose length is their
 * total size. The tests cover a full card record read through CardView, length bytes of 128 or
 * more, a truncated group, and Main's version line.
 */
package com.brabeto.cnn.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brabeto.cnn.mobile.tlv.TLV;
import com.brabeto.cnn.mobile.view.sim.CardView;
import com.brabeto.cnn.mobile.view.sim.CoreDataView;
import com.brabeto.cnn.mobile.view.sim.ExtraDataView;
import com.brabeto.cnn.mobile.view.sim.TlogView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import org.junit.Test;

public class TlvParserTest {

    /**
     * One-byte tag, then one-byte length, then the value bytes; a value longer than 255 bytes
     * would wrap its length, and none here is.
     */
    private static byte[] tlv(int tag, int... value) {
        byte[] out = new byte[value.length + 2];
        out[0] = (byte) tag;
        out[1] = (byte) value.length;
        for (int i = 0; i < value.length; i++) out[i + 2] = (byte) value[i];
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.writeBytes(part);
        return out.toByteArray();
    }

    /**
     * The group's length byte is the summed size of its already-encoded children, headers
     * included.
     */
    private static byte[] group(int tag, byte[]... children) {
        byte[] body = concat(children);
        return concat(new byte[] {(byte) tag, (byte) body.length}, body);
    }

    /**
     * A record built from an applet version, a field under tag 0x03, a core-data group 0x81, and
     * an extra-data group 0x83 that holds two log groups, 0x80 and 0x81.
     */
    private static byte[] record() {
        return concat(
                tlv(0x01, 0x00, 0x03),
                tlv(0x03, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08),
                group(0x81,
                        tlv(0x01, 0x00, 0x00, 0x05, 0xDC),          // raw 1500, 4 bytes
                        tlv(0x02, 0x00, 0x1F),                      // 31 days after 2012-01-01
                        tlv(0x06, 0x02)),                           // max RV code 2
                group(0x83,
                        tlv(0x01, 0x03),
                        tlv(0x02, 0x01, 0xF4),                      // negative limit 500
                        group(0x80, tlv(0x01, 0x00, 0x00, 0x0E, 0x10), tlv(0x02, 0x03), tlv(0x03, 0x00, 0x64), tlv(0x04, 0x00, 0x07),
                                tlv(0x05, 0x02), tlv(0x06, 0x00), tlv(0x07, 0x00, 0x00)),
                        group(0x81, tlv(0x01, 0x00, 0x00, 0x00, 0x3C), tlv(0x02, 0x10), tlv(0x03, 0x01, 0xF4), tlv(0x04, 0x00, 0x08),
                                tlv(0x05, 0x01), tlv(0x06, 0x01), tlv(0x07, 0x00, 0x00))));
    }

    @Test
    public void parsesCardRecordIntoValueDatesAndLogs() throws Exception {
        CardView card = new CardView(TLV.parseByte(record()));
        assertEquals(3, card.getAppletVersion());
        CoreDataView core = card.getCoreData();
        assertEquals(1000, core.getRemainingValue());
        assertEquals(5000, core.getMaxRv());
        // 31 days after 2012-01-01 steps past all 31 days of January, landing on 1 February, which
        // the month and day checks expect.
        Calendar lavd = core.getLastAddValueDate();
        assertEquals(Calendar.FEBRUARY, lavd.get(Calendar.MONTH));
        assertEquals(1, lavd.get(Calendar.DAY_OF_MONTH));

        ExtraDataView extra = card.getExtraData();
        assertEquals(2, extra.getNumTlogs());
        // Log indices follow the order of the log groups inside 0x83: 0x80 is index 0 and 0x81 is
        // index 1.
        TlogView rebate = extra.getTlog(0);
        assertEquals(TransactionType.Rebate, rebate.getTranType());
        assertEquals(100, rebate.getTxnAmt());
        assertEquals(1, rebate.getTxnTime().get(Calendar.HOUR_OF_DAY));
        TlogView deduction = extra.getTlog(1);
        assertEquals(TransactionType.Deduction, deduction.getTranType());
        assertEquals(500, deduction.getTxnAmt());
        assertTrue(card.toString().contains("Tlog 1:"));
    }

    @Test
    public void groupEndsAfterAChildOf128BytesOrMore() throws Exception {
        // The 200-byte child's length byte is 0xC8, and the group's is 205 (0xCD). Both are
        // negative as Java bytes, so the parser must read them unsigned to end the group just
        // before the trailing tag 0x01.
        TLV root = TLV.parseByte(concat(group(0x82, tlv(0x03, new int[200]), tlv(0x04, 0x07)), tlv(0x01, 0x00, 0x03)));
        assertEquals(200, root.get((byte) 0x82).get((byte) 0x03).getValue().length);
        assertEquals(7, root.get((byte) 0x82).get((byte) 0x04).getValue()[0]);
        assertEquals(3, root.get((byte) 0x01).getValue()[1]);
    }

    @Test
    public void rejectsRecordCutShortInsideAGroup() {
        // Group 0x81 declares ten bytes but only three follow; parseByte reports this as null
        // rather than as an exception.
        assertNull(TLV.parseByte(new byte[] {(byte) 0x81, 0x0A, 0x01, 0x02, 0x00}));
    }

    @Test
    public void mainPrintsItsVersionLine() {
        // Captures System.out for the call and restores it in finally, so later tests print
        // normally even if main throws.
        PrintStream original = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(original);
        }
        assertTrue(printed.toString().startsWith("TLV parser version : "));
    }
}
