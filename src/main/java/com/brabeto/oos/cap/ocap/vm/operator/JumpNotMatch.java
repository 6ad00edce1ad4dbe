/*
 * Conditional jump: when byte registers operand 1 and operand 2 differ in length or in any byte,
 * the instruction pointer moves to the first instruction whose id is operand 0. Otherwise
 * execution continues with the following instruction.
 */
package com.brabeto.oos.cap.ocap.vm.operator;

import com.brabeto.oos.cap.ocap.OcapInst;
import com.brabeto.oos.cap.ocap.vm.OcapVm;
import com.brabeto.oos.cap.ocap.vm.OcapVmErr;

import java.util.Arrays;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JumpNotMatch extends AbstractOperator {
    
    private static final Logger LOG = Logger.getAnonymousLogger();
    
    @Override
    protected void doOperate(OcapInst oi, OcapVm ov, OcapVmReply ovr) {
        LOG.isLoggable(Level.FINEST);

        OcapVmErr err;
        // Arrays.equals treats two null registers as equal, so no jump happens then; one null
        // register and one non-null register count as different.
        if (!Arrays.equals(ov.getRegister().getBr(oi.getOperand()[1]),
                ov.getRegister().getBr(oi.getOperand()[2]))) {

            ListIterator<OcapInst> it = ov.getInstArea().listIterator();
            // Null means the target has not been found yet; it becomes INV_PARAM after the scan if
            // no id matched.
            err = null;
            while (it.hasNext()){
                if (it.next().getId() == oi.getOperand()[0]) {
                    // Rewinding one step leaves the target as the next instruction the pointer
                    // returns.
                    it.previous();
                    ov.setInstptr(it);
                    err = OcapVmErr.OCAP_VM_OK;
                    break;
                }
            }
            
            if (err == null) {
                err = OcapVmErr.OCAP_VM_INV_PARAM;
            }
        } else {
            // Equal contents are not an error: the reply is OK and the pointer is left untouched.
            err = OcapVmErr.OCAP_VM_OK;
        }
        
        ovr.setState(err);
    }

    @Override
    protected void validate(OcapInst oi, OcapVm ov, OcapVmReply ovr) {
        ValidateOperator.notNull(oi, "", ovr);
        ValidateOperator.notNull(ov, "", ovr);
        
        int[] operand = oi.getOperand();
        ValidateOperator.notNull(operand, "", ovr);
        ValidateOperator.numberOfArguments(operand, 3, "", ovr);
    }
}
