/*
 * Checked exception that adds nothing beyond Exception's no-argument and cause-wrapping
 * constructors.
 */
package com.brabeto.oldsimbridge.exception.sim;

public class R09Exception extends Exception {
    private static final long serialVersionUID = 1841560692811970133L;

    public R09Exception(){
        super();
    }

    public R09Exception(Throwable e){
        super(e);
    }
}
