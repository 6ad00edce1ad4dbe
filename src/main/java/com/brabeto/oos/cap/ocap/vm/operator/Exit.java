/*
 * Ends program execution by giving the VM an instruction pointer that has been advanced past the
 * last instruction, so it has no next element.
 */
package com.brabeto.oos.cap.ocap.vm.operator;

import com.brabeto.oos.cap.ocap.OcapInst;
import com.brabeto.oos.cap.ocap.vm.OcapVm;
import com.brabeto.oos.cap.ocap.vm.OcapVmErr;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Exit extends AbstractOperator {
    
    private static final Logger LOG = Logger.getAnonymousLogger();
    
    @Override
    protected void doOperate(OcapInst oi, OcapVm ov, OcapVmReply ovr) {
        LOG.isLoggable(Level.FINEST);
        
        // move the instruction pointer past the last instruction
        Iterator<OcapInst> it = ov.getInstArea().iterator();
        while (it.hasNext()) {
            it.next();
        }

        // A fresh iterator is built on each call; with an empty instruction area it is already
        // exhausted before the loop.
        ov.setInstptr(it);
        ovr.setState(OcapVmErr.OCAP_VM_OK);
    }

    @Override
    protected void validate(OcapInst oi, OcapVm ov, OcapVmReply ovr) {
        ValidateOperator.notNull(oi, "", ovr);
        ValidateOperator.notNull(ov, "", ovr);
    }
}
