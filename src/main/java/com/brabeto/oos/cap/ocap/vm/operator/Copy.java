/*
 * Copies the contents of byte register operand 1 into register operand 0. It first checks that the
 * instruction, VM and register set exist and that there are exactly two operands.
 */
package com.brabeto.oos.cap.ocap.vm.operator;

import com.brabeto.oos.cap.ocap.OcapInst;
import com.brabeto.oos.cap.ocap.vm.OcapVm;
import com.brabeto.oos.cap.ocap.vm.OcapVmErr;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Copy extends AbstractOperator {

    private static final Logger LOG = Logger.getAnonymousLogger();

    @Override
    protected void doOperate(OcapInst oi, OcapVm ov, OcapVmReply ovr) {
        LOG.isLoggable(Level.FINEST);

        // With equal source and destination operands, the register is simply rewritten with its
        // own value.
        byte[] term = ov.getRegister().getBr(oi.getOperand()[1]);
        ov.getRegister().setBr(oi.getOperand()[0], term);

        ovr.setState(OcapVmErr.OCAP_VM_OK);
    }

    @Override
    protected void validate(OcapInst oi, OcapVm ov, OcapVmReply ovr) {
        ValidateOperator.notNull(oi, "", ovr);
        ValidateOperator.notNull(ov, "", ovr);
        ValidateOperator.notNull(ov.getRegister(), "", ovr);
        
        int[] operand = oi.getOperand();
        ValidateOperator.notNull(operand, "", ovr);
        ValidateOperator.numberOfArguments(operand, 2, "", ovr);
    }
}
