/*
 * These helper checks mark an operator reply as OCAP_VM_INV_PARAM when a condition fails. They
 * never reset the reply to OK, so one failure survives any later check that passes.
 */
package com.brabeto.oos.cap.ocap.vm.operator;

import com.brabeto.oos.cap.ocap.vm.OcapVmErr;

public final class ValidateOperator {

    public static void isTrue(boolean condition, String msg, OcapVmReply vmr) {
        if (!condition) {
            vmr.setState(OcapVmErr.OCAP_VM_INV_PARAM);
        }
    }

    public static void notNull(Object o, String msg, OcapVmReply vmr) {
        if (o == null) {
            vmr.setState(OcapVmErr.OCAP_VM_INV_PARAM);
        }
    }

    public static void numberOfArguments(int[] array, int n,
            String message, OcapVmReply vmr) {
        // The count must match exactly: a null array, or one with more or fewer entries than n,
        // fails.
        if (array == null || array.length != n) {
            vmr.setState(OcapVmErr.OCAP_VM_INV_PARAM);
        }
    }
    
    public static void numberOfArguments(Object[] array, int n,
            String message, OcapVmReply vmr) {
        if (array == null || array.length != n) {
            vmr.setState(OcapVmErr.OCAP_VM_INV_PARAM);
        }
    }
    
}
