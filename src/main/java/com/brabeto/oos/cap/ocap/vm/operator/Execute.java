/*
 * Runs the VM's executor on the bytes in register operand 1 and writes the bytes it returns to
 * register operand 0, mapping failures to reply states.
 */
package com.brabeto.oos.cap.ocap.vm.operator;

import com.brabeto.oos.cap.ocap.OcapInst;
import com.brabeto.oos.cap.ocap.vm.ByteRegisterException;
import com.brabeto.oos.cap.ocap.vm.OcapVm;
import com.brabeto.oos.cap.ocap.vm.OcapVmErr;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Execute extends AbstractOperator {

    private static final Logger LOG = Logger.getAnonymousLogger();

    @Override
    protected void doOperate(OcapInst oi, OcapVm ov, OcapVmReply ovr) {
        LOG.isLoggable(Level.FINEST);

        OcapVmErr err;

        try {
            byte[] in = ov.getRegister().getBr(oi.getOperand()[1]);
            byte[] out = ov.getExecutor().execute(in);
            ov.getRegister().setBr(oi.getOperand()[0], out);
            
            err = OcapVmErr.OCAP_VM_OK;
        } catch (ByteRegisterException ex) {
            err = OcapVmErr.OCAP_VM_BR_ERROR;
        } catch (RuntimeException ex) {
            err = OcapVmErr.OCAP_VM_EXE;
        }

        ovr.setState(err);
    }

    @Override
    protected void validate(OcapInst oi, OcapVm ov, OcapVmReply ovr) {
        ValidateOperator.notNull(oi, "" , ovr);
        ValidateOperator.notNull(ov, "", ovr);
        ValidateOperator.notNull(ov.getRegister(), "", ovr);
        
        // A missing executor fails validation with OCAP_VM_EXE rather than the generic
        // invalid-parameter state, so doOperate never calls a null executor.
        if (ov.getExecutor() == null) {
            ovr.setState(OcapVmErr.OCAP_VM_EXE);
        }
    }
}
