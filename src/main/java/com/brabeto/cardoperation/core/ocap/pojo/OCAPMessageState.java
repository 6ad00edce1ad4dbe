/*
 * of maps a header byte to a state by scanning values, and value gives the byte back for writing.
 */
package com.brabeto.cardoperation.core.ocap.pojo;

/**
 * The state byte of an OCAP frame header; a byte of no known state reads as INVALID.
 */
public enum OCAPMessageState {
    HANDSHAKE((byte) 1),
    OPERATION((byte) 2),
    FAREWELL((byte) 3),
    INVALID((byte) 0);

    private final byte value;

    OCAPMessageState(byte value) {
        this.value = value;
    }

    public byte value() {
        return value;
    }

    public static OCAPMessageState of(byte value) {
        for (OCAPMessageState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        // Both 0 and any unknown byte, such as 9, read as INVALID, so the two cannot be told
        // apart.
        return INVALID;
    }
}
