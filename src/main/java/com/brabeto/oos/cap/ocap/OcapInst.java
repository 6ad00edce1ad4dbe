package com.brabeto.oos.cap.ocap;

import com.brabeto.oos.cap.ocap.vm.operator.OpCode;

/**
 * 
 * An OCAP instruction is the "assembly language" used for the CAP protocol
 * Communication. It contains the operator and the operands.
 * 
 */
public class OcapInst {
    public static final int NORMAL_INSTRUCTION = 1;

    /**
     * The operand of this instruction (can be former data, an offset, etc.)
     */
    private int[] operand;

    /**
     * The index of this instruction.
     */
    private int id;

    /**
     * The type of this data, directly associated to its operand
     * 
     */
    private int type;

    /**
     * The operator of this instruction
     */
    private int opcode;

    /**
     * Default constructor
     */
    public OcapInst() {
        this.operand = new int[0];
    }

    /**
     * The operand is copied, so later changes to the caller's array do not reach this instruction.
     */
    public OcapInst(int type, int id, int opcode, int... operand) {
        this.type = type;
        this.id = id;
        this.opcode = opcode;
        if (operand != null && operand.length > 0) {
            this.operand = new int[operand.length];
            System.arraycopy(operand, 0, this.operand, 0, operand.length);
        } else {
            this.operand = new int[0];
        }
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @return the opcode
     */
    public int getOpcode() {
        return opcode;
    }

    /**
     * @return the operand
     */
    public int[] getOperand() {
        return operand;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param opcode the opcode to set
     */
    public void setOpcode(int opcode) {
        this.opcode = opcode;
    }

    /**
     * @param operand the operand to set
     */
    public void setOperand(int... operand) {
        // Unlike the constructor, this keeps the given array itself and does not copy it.
        this.operand = operand;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The opcode is shown through OpCode.operatorName rather than as its number.
        sb.append("[id=").append(id).append(", type=").append(type).append(", opcode=").append(OpCode.operatorName(opcode)).append(", operand={");
        for (int i = 0; i < operand.length; i++) {
            sb.append(operand[i]);
            sb.append(" ");
        }
        sb.append("}]");
        return sb.toString();
    }
}
