/*
 * Maps each opcode to a single shared Operator instance and hands the matching one to OcapVm.run
 * for each instruction. The map is filled once by the private constructor, run from the static
 * initializer, so every VM shares the same operator objects. An unregistered opcode raises
 * OperatorNotFoundException, which OcapVm.run reports as OCAP_VM_INV_OPCODE.
 */
package com.brabeto.oos.cap.ocap.vm;

import com.brabeto.oos.cap.ocap.OcapInst;
import com.brabeto.oos.cap.ocap.vm.operator.Append;
import com.brabeto.oos.cap.ocap.vm.operator.Assign;
import com.brabeto.oos.cap.ocap.vm.operator.Copy;
import com.brabeto.oos.cap.ocap.vm.operator.Execute;
import com.brabeto.oos.cap.ocap.vm.operator.Exit;
import com.brabeto.oos.cap.ocap.vm.operator.Jump;
import com.brabeto.oos.cap.ocap.vm.operator.JumpMatch;
import com.brabeto.oos.cap.ocap.vm.operator.JumpNotMatch;
import com.brabeto.oos.cap.ocap.vm.operator.OpCode;
import com.brabeto.oos.cap.ocap.vm.operator.Operator;
import com.brabeto.oos.cap.ocap.vm.operator.Substr;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * A very simple operator factory, mapping each OPCODE to its OCAP operation.
 * 
 * 
 * 
 */
public final class OperatorFactory {
    private static final Logger LOG = Logger.getAnonymousLogger();
    /**
     * Created eagerly in the static block, so class loading builds the whole opcode table before
     * the first getInstance call.
     */
    public static final OperatorFactory instance;

    /**
     * Keyed by the int opcode; lookups box inst.getOpcode() and must match the intValue() keys
     * used here.
     */
    private Map<Integer, Operator> operations = new HashMap<Integer, Operator>();

    static {
        instance = new OperatorFactory();
    }

    private OperatorFactory() {
        // Nine operators are registered; if two OpCode constants shared a value, the later put
        // would replace the earlier entry.
        operations.put(OpCode.OP_APPEND.intValue(), new Append());
        operations.put(OpCode.OP_ASSIGN.intValue(), new Assign());
        operations.put(OpCode.OP_COPY.intValue(), new Copy());
        operations.put(OpCode.OP_EXECUTE.intValue(), new Execute());
        operations.put(OpCode.OP_SUBSTR.intValue(), new Substr());
        operations.put(OpCode.OP_JUMP.intValue(), new Jump());
        operations.put(OpCode.OP_EXIT.intValue(), new Exit());
        operations.put(OpCode.OP_JUMP_MATCH.intValue(), new JumpMatch());
        operations.put(OpCode.OP_JUMP_NOT_MATCH.intValue(), new JumpNotMatch());
        // The guard keeps the key loop from running unless FINEST logging is on.
        if (LOG.isLoggable(Level.FINEST)) {
            for (Integer i : operations.keySet()) {
                LOG.finest(i.toString());
            }
        }
    }

    public static OperatorFactory getInstance() {
        return instance;
    }

    /**
     * Looks up the operator by the instruction's opcode alone; the vm argument plays no part in
     * the choice.
     */
    public Operator getOperator(OcapVm vm, OcapInst inst) throws OperatorNotFoundException {
        if (LOG.isLoggable(Level.FINEST)) {
            LOG.finest("Instruction being processed [" + inst + "]");
        }
        // An opcode with no entry comes back as null from the map, which selects the exception
        // branch below.
        Operator operator = operations.get(inst.getOpcode());
        if (operator != null) {
            if (LOG.isLoggable(Level.FINEST)) {
                LOG.finest("operator found [" + operator.toString() + "]");
            }
            return operator;
        } else {
            if (LOG.isLoggable(Level.FINEST)) {
                LOG.finest("No OpCode operator found [OpCode=" + inst.getOpcode() + "]");
            }
            // A checked exception, so callers must catch or declare it; OcapVm.run catches it,
            // clears the reply data and stops executing.
            throw new OperatorNotFoundException("No OpCode operator found [OpCode=" + inst.getOpcode() + "]");
        }
    }

}
