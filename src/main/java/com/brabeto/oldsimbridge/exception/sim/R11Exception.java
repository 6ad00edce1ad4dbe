/*
 * Checked exception that adds nothing beyond Exception's no-argument and cause-wrapping
 * constructors.
 */
package com.brabeto.oldsimbridge.exception.sim;

public class R11Exception extends Exception {
    private static final long serialVersionUID = -6431712030546464007L;

    public R11Exception(){
        super();
    }

    public R11Exception(Throwable e){
        super(e);
    }
}
