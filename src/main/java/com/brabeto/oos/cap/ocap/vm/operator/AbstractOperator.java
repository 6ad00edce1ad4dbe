/*
 * Every operator runs through this template: operate makes a reply set to OK and lets the subclass
 * validate record any failure in it. It then runs doOperate only if the state is still OK, so an
 * operation never runs on input its own validate rejected.
 */
package com.brabeto.oos.cap.ocap.vm.operator;

import com.brabeto.oos.cap.ocap.OcapInst;
import com.brabeto.oos.cap.ocap.vm.OcapVm;
import com.brabeto.oos.cap.ocap.vm.OcapVmErr;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractOperator implements Operator {
    
    private static final Logger LOG = Logger.getAnonymousLogger();

    protected abstract void validate(OcapInst oi, OcapVm ov, OcapVmReply ovr);
    protected abstract void doOperate(OcapInst oi, OcapVm ov, OcapVmReply ovr);

    @Override
    public OcapVmReply operate(OcapInst oi, OcapVm ov) {
        OcapVmReply ovr = new OcapVmReply();
        // Starting from OK matters because OcapVmReply defaults to OCAP_VM_INV_PARAM, and the
        // validators shown only ever set failure states.
        ovr.setState(OcapVmErr.OCAP_VM_OK);

        validate(oi, ov, ovr);

        LOG.isLoggable(Level.FINEST);

        if (ovr.getState() == OcapVmErr.OCAP_VM_OK) {
            doOperate(oi, ov, ovr);
        }
        
        return ovr;
    }
}
