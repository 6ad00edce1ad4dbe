/*
 * Runs one instruction against the VM and returns its outcome state.
 */
package com.brabeto.oos.cap.ocap.vm.operator;

import com.brabeto.oos.cap.ocap.OcapInst;
import com.brabeto.oos.cap.ocap.vm.OcapVm;

public interface Operator {

    public OcapVmReply operate(OcapInst oi, OcapVm ov);
}
