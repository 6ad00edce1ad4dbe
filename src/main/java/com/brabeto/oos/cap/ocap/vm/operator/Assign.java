/*
 * Loads a data item into a byte register. It scans the VM data area for the first entry whose id
 * equals operand 1 and stores that entry's bytes in register operand 0.
 */
package com.brabeto.oos.cap.ocap.vm.operator;

import com.brabeto.oos.cap.ocap.OcapData;
import com.brabeto.oos.cap.ocap.OcapInst;
import com.brabeto.oos.cap.ocap.vm.OcapVm;
import com.brabeto.oos.cap.ocap.vm.OcapVmErr;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Assign extends AbstractOperator {

    private static final Logger LOG = Logger.getAnonymousLogger();

    @Override
    protected void doOperate(OcapInst oi, OcapVm ov, OcapVmReply ovr) {
        LOG.isLoggable(Level.FINEST);

        // Preset to invalid so that a data area with no matching id leaves the reply failed.
        ovr.setState(OcapVmErr.OCAP_VM_INV_PARAM);

        for (OcapData ob : ov.getDataArea()) {
            OcapVmErr err;

            // A null data entry ends the scan with failure whatever its id, so it hides any
            // matching entry after it.
            if (ob.getData() == null) {
                err = OcapVmErr.OCAP_VM_INV_PARAM;
            } else if (ob.getId() == oi.getOperand()[1]) {
                ov.getRegister().setBr(oi.getOperand()[0], ob.getData());
                err = OcapVmErr.OCAP_VM_OK;
            } else {
                continue;
            }

            ovr.setState(err);
            break;
        }
    }

    @Override
    protected void validate(OcapInst oi, OcapVm ov, OcapVmReply ovr) {
        ValidateOperator.notNull(oi, "", ovr);
        ValidateOperator.notNull(ov, "", ovr);
        ValidateOperator.notNull(ov.getRegister(), "", ovr);
        ValidateOperator.numberOfArguments(oi.getOperand(), 2, "", ovr);
    }
}
