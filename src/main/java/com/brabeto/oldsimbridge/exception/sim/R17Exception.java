/*
 * Checked exception that adds nothing beyond Exception's no-argument and cause-wrapping
 * constructors.
 */
package com.brabeto.oldsimbridge.exception.sim;

public class R17Exception extends Exception {
    private static final long serialVersionUID = -4364140615138788041L;

    public R17Exception(){
        super();
    }

    public R17Exception(Throwable e){
        super(e);
    }
}
