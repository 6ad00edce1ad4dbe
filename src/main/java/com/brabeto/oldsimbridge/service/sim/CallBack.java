/*
 * Receives the outcome of a connection attempt: either the connected SimBridgeService or a plain
 * failure signal.
 */
package com.brabeto.oldsimbridge.service.sim;

public interface CallBack {
    void serviceConnected(SimBridgeService simBridgeService);

    void serviceConnectFailed();



}
