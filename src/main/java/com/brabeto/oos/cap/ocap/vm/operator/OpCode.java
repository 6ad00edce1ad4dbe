package com.brabeto.oos.cap.ocap.vm.operator;

/**
 * Operand layouts in the comments list the opcode first; the operand array holds only what follows
 * it.
 */
public enum OpCode {
    OP_EXECUTE(1),          // execute(OP_EXECUTE, DST, SRC)
    OP_ASSIGN(2),           // assign(OP_ASSIGN, BR, DI)
    OP_COPY(3),             // copy(OP_COPY, DST, SRC)
    OP_APPEND(4),           // append(OP_APPEND, DST, SRC1, SRC2)
    OP_SUBSTR(5),           // substr(OP_SUBSTR, DST, SRC, OFFS, LEN)
    OP_SET_CONSTANT(6),
    OP_SET(7),
    OP_INC(8),
    OP_DEC(9),

    OP_JUMP(16),            // jump(OP_JUMP, INST_ID)
    OP_EXIT(17),            // exit(OP_EXIT)
    OP_JUMP_MATCH(18),      // jumpMatch(OP_JUMP_MATCH, INST_ID1, SRC_BR1, SRC_BR2)
    OP_JUMP_NOT_MATCH(19),  // jumpNotMatch(OP_JUMP_NOT_MATCH, INST_ID1, SRC_BR1, SRC_BR2)

    OP_JEQ(20),
    OP_JNE(21),
    OP_JS(22),
    OP_JG(23);

    private int value;

    private OpCode(int value) {
        this.value = value;
    }

    // for print operator name
    public static String operatorName(int opId) {
        // Only codes 1 to 17 are looked up, so 18 to 23 print as unknown despite having names.
        if (opId >= 1 && opId <= 17) {
            for (OpCode opCode : OpCode.values()) {
                if (opCode.intValue() == opId) {
                    return opCode.toString();
                }
            }
        }
        return "Unknown operator";
    }

    public int intValue() {
        return value;
    }
}
