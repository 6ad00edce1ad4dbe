package com.brabeto.oos.cap.ocap;

/**
 * 
 * An OCAP Reply is a response generate by the OCAP data process. A reply is
 * composed with its data and its type.
 * 
 */
public class OcapReply {
    public static final int TYPE_REPLY = 0;
    public static final int TYPE_INST_ERR = 1;
    public static final int TYPE_DATA_ERR = 2;
    public static final int TYPE_EXE_ERR = 3;

    /**
     * One shared empty array stands for "no data", so getLen is 0 and getData never returns null.
     */
    private static final byte[] EMPTY_DATA = new byte[] {};

    /**
     * Type field for a operation direct answer
     */
    private int type;

    /**
     * Data field which contains the content to send to the smart card in response's field
     */
    private byte[] data = EMPTY_DATA;

    public byte[] getData() {
        return data;
    }

    /**
     * Always equal to the length of getData.
     */
    public int getLen() {
        return data.length;
    }

    public int getType() {
        return type;
    }

    public void resetData() {
        data = EMPTY_DATA;
    }

    /**
     * Null is rejected so that data is never null; the array is kept as given, not copied.
     */
    public void setData(byte data[]) {
        if (data == null) {
            throw new IllegalArgumentException("Argument [data] cannot be null.");
        }
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

}
