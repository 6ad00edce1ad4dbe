/*
 * Carries the outcome state of one operator call; it starts as OCAP_VM_INV_PARAM until something
 * sets it.
 */
package com.brabeto.oos.cap.ocap.vm.operator;

import com.brabeto.oos.cap.ocap.vm.OcapVmErr;

public class OcapVmReply {

    private OcapVmErr state = OcapVmErr.OCAP_VM_INV_PARAM;
    
    public OcapVmErr getState() {
        return state;
    }
    
    public void setState(OcapVmErr e) {
        state = e;
    }
}
