/*
 * Stand-in for org.simalliance.openmobileapi, which no registry serves: the members that
 * SimBridgeServiceImpl calls, handed on to the platform's android.se.omapi, which does that work.
 */
package org.simalliance.openmobileapi;

import android.content.Context;

public class SEService {

    public interface CallBack {
        void serviceConnected(SEService service);
    }

    private final android.se.omapi.SEService service;

    public SEService(Context context, CallBack callBack) {
        service = new android.se.omapi.SEService(context, Runnable::run, () -> callBack.serviceConnected(this));
    }

    public boolean isConnected() {
        return service.isConnected();
    }

    public Reader[] getReaders() {
        android.se.omapi.Reader[] readers = service.getReaders();
        Reader[] out = new Reader[readers.length];
        for (int i = 0; i < readers.length; i++) {
            out[i] = new Reader(readers[i]);
        }
        return out;
    }

    public void shutdown() {
        service.shutdown();
    }
}
