/*
 * Checked exception that adds nothing beyond Exception's no-argument and cause-wrapping
 * constructors.
 */
package com.brabeto.oldsimbridge.exception.sim;

public class R10Exception extends Exception {
    private static final long serialVersionUID = -6431712030546464007L;

    public R10Exception(){
        super();
    }

    public R10Exception(Throwable e){
        super(e);
    }
}
