/*
 * Unconditional jump: finds the first instruction in the instruction area whose id equals operand
 * 0 and points the VM's instruction pointer at it.
 */
package com.brabeto.oos.cap.ocap.vm.operator;

import com.brabeto.oos.cap.ocap.OcapInst;
import com.brabeto.oos.cap.ocap.vm.OcapVm;
import com.brabeto.oos.cap.ocap.vm.OcapVmErr;

import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Jump extends AbstractOperator {
    
    private static final Logger LOG = Logger.getAnonymousLogger();
    
    @Override
    protected void doOperate(OcapInst oi, OcapVm ov, OcapVmReply ovr) {
        LOG.isLoggable(Level.FINEST);

        // Preset to invalid, so an id that is not in the instruction area leaves the pointer
        // unchanged and the reply failed.
        ovr.setState(OcapVmErr.OCAP_VM_INV_PARAM);
        ListIterator<OcapInst> it = ov.getInstArea().listIterator();
        while (it.hasNext()){
            if (it.next().getId() == oi.getOperand()[0]) {
                // Stepping back one place makes the matched instruction the next one returned, so
                // it runs rather than being skipped. For example, a match at index 4 leaves the
                // iterator just before index 4.
                it.previous();
                ov.setInstptr(it);
                ovr.setState(OcapVmErr.OCAP_VM_OK);
                break;
            }
        }
    }

    @Override
    protected void validate(OcapInst oi, OcapVm ov, OcapVmReply ovr) {
        ValidateOperator.notNull(oi, "", ovr);
        ValidateOperator.notNull(ov, "", ovr);
        
        int[] operand = oi.getOperand();
        ValidateOperator.notNull(operand, "", ovr);
        ValidateOperator.numberOfArguments(operand, 1, "", ovr);
    }
}
