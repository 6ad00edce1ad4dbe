package com.brabeto.oos.cap.ocap.vm;

/**
 * Result states returned by OcapVm.run. Only OCAP_VM_OK leads to the reply data being filled from
 * byte register 15.
 */
public enum OcapVmErr {
    /** Not Error. The operation is finished properly and the next instruction to
     * process can be received */
    OCAP_VM_OK,
    /** Instruction not handled by the smart card */
    OCAP_VM_INV_OPCODE,
    /** Instruction cannot be executable because of a wrong parameter value */
    OCAP_VM_INV_PARAM,
    /** Problem of memory inside the smart card */
    OCAP_VM_NOT_ENOUGH_MEM,
    /**
     * Byte-register counterpart of OCAP_VM_IR_ERROR.
     */
    OCAP_VM_BR_ERROR,
    /**
     * Instruction accessing a non-existing Application Parameter Array Register reference
     */
    OCAP_VM_IR_ERROR,
    /**
     * Instruction deliberately reports an error (must not be confused with data error or
     * instruction inconsistency error)
     */
    OCAP_VM_EXE;

}
