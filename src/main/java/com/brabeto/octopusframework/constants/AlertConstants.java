/*
 * Integer codes used across the program. Result codes run from 100 to 103 and request codes from
 * 104 to 108, and every value is distinct.
 */
package com.brabeto.octopusframework.constants;

public class AlertConstants {

    public final static int alertDialogResultCode = 100;
    public final static int alertDialogDismissResultCode = 101;
    public final static int alertDialogOnresumeResultCode = 102;
    public final static int alertDialogNeutralResultCode = 103;

    /**
     * Request codes start right after the last result code, so no request code can equal a result
     * code.
     */
    public final static int alertDialogRetryRequestCode = 104;
    public final static int alertDialogKillAllRequestCode = 105;
    public final static int alertDialogUpdateRequestCode = 106;
    public final static int alertDialogCancelRequestCode = 107;
    public final static int alertDialogIncompleteRequestCode = 108;

}
