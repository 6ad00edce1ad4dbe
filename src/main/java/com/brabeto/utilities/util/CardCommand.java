/*
 * Holds fixed byte frames and builders for card commands, where each frame begins with its own
 * total length followed by a command byte. The static templates are shared public arrays.
 * getDESReqRspCmd copies one before patching in the idm, and the request-service builders assemble
 * new arrays from an idm and a node list.
 */
package com.brabeto.utilities.util;

public class CardCommand {
    /**
     * These are the same two bytes as the System Code field of the poll templates below.
     */
    public static final byte[] OCL_SYSTEM_CODE = {(byte) 0x80, 0x08};

    /**
     * The first byte, 0x06, equals the array's six entries, and the three poll templates differ
     * only in their last two bytes.
     */
    public static final byte[] FELICA_DES_POLL_WITH_SYSTEM_CODE = {
            0x06,                                       //Data Length
            0x00,                                       //Command Code
            (byte) 0x80, 0x08,                          //System Code
            0x01,                                       //Request Code (00:no request)
            0x00                                        //Timeslot Num
    };

    public static final byte[] FELICA_DES_POLL_WITHOUT_SYSTEM_CODE = {
            0x06,                                       //Data Length
            0x00,                                       //Command Code
            (byte) 0x80, 0x08,                          //System Code
            0x00,                                       //Request Code (00:no request)
            0x00                                        //Timeslot Num
    };

    public static final byte[] FELICA_DES_POLL_WITH_TIMESLOT = {
            0x06,                                       //Data Length
            0x00,                                       //Command Code
            (byte) 0x80, 0x08,                          //System Code
            0x00,                                       //Request Code (00:no request)
            0x01                                        //Timeslot Num
        };

        /**
         * 0x0A matches the ten entries, and the eight zero bytes are overwritten by
         * getDESReqRspCmd.
         */
        public static final byte[] FELICA_DES_REQRSP = {
                0x0A,                                       //Data Length
                0x04,                                       //Command Code
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00     //IDM
        };

        /**
         * 0x10 matches the sixteen entries in this template.
         */
        public static final byte[] FELICA_READ_TRANSFER_BLK = {
                0x10,                                       //Data Length
                0x06,                                       //Command Code
                //IDM
                0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x01,
                (byte) 0x0B, (byte) 0x10,                          //Block List Element
                0x01,                                       //Block Number
                (byte) 0x80,(byte) 0x00                     //Block List
        };

    public static final byte[] AO_SELECT = {(byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00, (byte) 0x07, (byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x05, (byte) 0x50, (byte) 0x00, (byte) 0x11};

    public static byte[] getReqSrvCmd(byte[] idm, byte[] nodeList) {
        return getReqSrvCmdCommon((byte) 0x02, idm, nodeList);
    }

    public static byte[] getReqSrvV2Cmd(byte[] idm, byte[] nodeList) {
        return getReqSrvCmdCommon((byte) 0x32, idm, nodeList);
    }

    /**
     * The frame is total length, command, eight idm bytes, node count, then the node list, so the
     * header is 11 bytes. For example, a four-byte node list gives a 15-byte frame with byte 0 =
     * 15 and byte 10 = 2.
     */
    private static byte[] getReqSrvCmdCommon(byte command, byte[] idm, byte[] nodeList) {
        // Each node takes two bytes, so an odd length cannot be turned into a count and throws
        // IllegalArgumentException.
        if (nodeList.length % 2 != 0) {
            throw new IllegalArgumentException("node list length not even:" + Utils.bytesToString(nodeList));
        }
        byte[] cmd = new byte[11 + nodeList.length];
        // The cast keeps only the low eight bits, so frames longer than 255 bytes wrap the length
        // byte.
        cmd[0] = (byte) cmd.length;
        cmd[1] = command;
        // idm must hold at least eight bytes, or arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(idm, 0, cmd, 2, 8);
        cmd[10] = (byte) (nodeList.length / 2);
        System.arraycopy(idm, 0, cmd, 2, idm.length);
        System.arraycopy(nodeList, 0, cmd, 11, nodeList.length);
        return cmd;
    }

    /**
     * Copying first keeps the shared static template unchanged for later calls. idm fills from
     * offset 2, so up to eight bytes fit; shorter input leaves trailing zeros, and longer input
     * throws IndexOutOfBoundsException.
     */
    public static byte[] getDESReqRspCmd(byte[] idm) {
        byte[] myReqRspCmd = new byte[CardCommand.FELICA_DES_REQRSP.length];
        System.arraycopy(CardCommand.FELICA_DES_REQRSP, 0, myReqRspCmd, 0, myReqRspCmd.length);
        System.arraycopy(idm, 0, myReqRspCmd, 2, idm.length);
        return myReqRspCmd;
    }
}
