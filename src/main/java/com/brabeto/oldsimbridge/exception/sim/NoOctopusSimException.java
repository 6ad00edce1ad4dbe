/*
 * Checked exception declared by the SimBridgeService channel methods; it only offers Exception's
 * no-argument and cause constructors.
 */
package com.brabeto.oldsimbridge.exception.sim;

public class NoOctopusSimException extends Exception {
    private static final long serialVersionUID = 401722538546736390L;

    public NoOctopusSimException(){
        super();
    }

    public NoOctopusSimException(Throwable e){
        super(e);
    }
}
