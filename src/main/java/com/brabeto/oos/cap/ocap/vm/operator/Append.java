/*
 * Joins two byte registers into a third: operand 1 is the left source, operand 2 the right source
 * and operand 0 the destination. Validation requires exactly three operands.
 */
package com.brabeto.oos.cap.ocap.vm.operator;

import com.brabeto.oos.cap.ocap.OcapInst;
import com.brabeto.oos.cap.ocap.vm.OcapVm;
import com.brabeto.oos.cap.ocap.vm.OcapVmErr;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Append extends AbstractOperator {
 
    private static final Logger LOG = Logger.getAnonymousLogger();
    
    @Override
    protected void doOperate(OcapInst oi, OcapVm ov, OcapVmReply ovr) {
        LOG.isLoggable(Level.FINEST);
        
        byte[] leftTerm = ov.getRegister().getBr(oi.getOperand()[1]);
        byte[] rightTerm = ov.getRegister().getBr(oi.getOperand()[2]);
        
        // Example: sources of 2 and 3 bytes give a 5-byte result, with the right term starting at
        // index 2.
        byte[] term = new byte[leftTerm.length + rightTerm.length];
        System.arraycopy(leftTerm, 0, term, 0, leftTerm.length);
        System.arraycopy(rightTerm, 0, term, leftTerm.length, rightTerm.length);
        // The destination may be one of the sources, because the result is a new array built
        // before it is stored.
        ov.getRegister().setBr(oi.getOperand()[0], term);
        ovr.setState(OcapVmErr.OCAP_VM_OK);
    }
    
    @Override
    protected void validate(OcapInst oi, OcapVm ov, OcapVmReply ovr) {
        ValidateOperator.notNull(oi, "", ovr);
        ValidateOperator.notNull(ov, "", ovr);
        ValidateOperator.notNull(ov.getRegister(), "", ovr);
        ValidateOperator.numberOfArguments(oi.getOperand(), 3, "", ovr);
    }
}
