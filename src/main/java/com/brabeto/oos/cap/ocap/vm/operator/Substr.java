/*
 * Copies a slice of byte register operand 1 into register operand 0. The slice starts at the
 * offset in operand 2 and has the length in operand 3.
 */
package com.brabeto.oos.cap.ocap.vm.operator;

import com.brabeto.oos.cap.ocap.OcapInst;
import com.brabeto.oos.cap.ocap.vm.OcapVm;
import com.brabeto.oos.cap.ocap.vm.OcapVmErr;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Substr extends AbstractOperator {
    
    private static final Logger LOG = Logger.getAnonymousLogger();
    
    @Override
    protected void doOperate(OcapInst oi, OcapVm ov, OcapVmReply ovr) {
        LOG.isLoggable(Level.FINEST);

        byte[] term = ov.getRegister().getBr(oi.getOperand()[1]);
        int offs = oi.getOperand()[2];
        int len = oi.getOperand()[3];
        // The result is always exactly len bytes long; a zero length stores an empty array.
        byte[] tmp = new byte[len];
        
        System.arraycopy(term, offs, tmp, 0, len);
        ov.getRegister().setBr(oi.getOperand()[0], tmp);
        ovr.setState(OcapVmErr.OCAP_VM_OK);
    }

    @Override
    protected void validate(OcapInst oi, OcapVm ov, OcapVmReply ovr) {
        ValidateOperator.notNull(oi, "", ovr);
        ValidateOperator.notNull(ov, "", ovr);
        ValidateOperator.notNull(ov.getRegister(), "", ovr);

        byte[] term = ov.getRegister().getBr(oi.getOperand()[1]);
        int offs = oi.getOperand()[2];
        int len = oi.getOperand()[3];
        
        // The offset plus the length must fit in the source. For example, a 10-byte source allows
        // offset 6 with length 4, but not offset 7 with length 4.
        ValidateOperator.isTrue(term.length >= offs + len, "", ovr);
    }
}
