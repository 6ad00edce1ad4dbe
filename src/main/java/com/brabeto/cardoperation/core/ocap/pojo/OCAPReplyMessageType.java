/*
 * Holds each type's byte for writing through value; this enum has no lookup from a byte back to a
 * type.
 */
package com.brabeto.cardoperation.core.ocap.pojo;

/**
 * The type byte of a reply (RPLY) section: the VM's result, or a VM error with no data.
 */
public enum OCAPReplyMessageType {
    OPERATION_REPLY((byte) 1),
    EXECUTION_ERROR((byte) 2);

    private final byte value;

    OCAPReplyMessageType(byte value) {
        this.value = value;
    }

    public byte value() {
        return value;
    }
}
