/*
 * Checked exception that adds nothing beyond Exception's no-argument and cause-wrapping
 * constructors.
 */
package com.brabeto.oldsimbridge.exception.sim;

public class R07Exception extends Exception {
    private static final long serialVersionUID = -4364140615138777041L;

    public R07Exception(){
        super();
    }

    public R07Exception(Throwable e){
        super(e);
    }
}
