/*
 * Immutable pairing of an id with a byte array; getData returns the very array it was given, not a
 * copy.
 */
package com.brabeto.oos.cap.ocap;

/**
 * An entry of the VM's data area: bytes under an id that OP_ASSIGN loads into a register.
 */
public class OcapData {

    private final int id;
    private final byte[] data;

    public OcapData(int id, byte[] data) {
        this.id = id;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public byte[] getData() {
        return data;
    }
}
