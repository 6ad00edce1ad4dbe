/*
 * Adapts a TypeAExecutor to the reader worker contract. start connects only when the executor is
 * not yet connected, and stop closes it only when connected. transceive passes the command
 * straight to the executor and reports the outcome to the optional listener. isReady always
 * answers true.
 */
package com.brabeto.cardoperation.core.controller.reader.nfc;

import com.alratec.apptypeinterface.TypeAExecutor;
import com.brabeto.utilities.util.LogUtil;

public class TypeANfcWorker implements NfcWorker {
    private TypeAExecutor executor;
    private CommandStatesListener mCommandState;

    public TypeANfcWorker(TypeAExecutor executor, CommandStatesListener mCommandState) {
        this.mCommandState = mCommandState;
        this.executor = executor;
    }

    @Override
    public void init() {
    }

    public TypeAExecutor getExecutor() {
        return executor;
    }

    @Override
    public void start() throws Exception {
        // A missing executor is an error here, while stop simply does nothing.
        if (getExecutor() == null) {
            throw new Exception("No NFC F tag.");
        }
        if (!getExecutor().isConnected()) {
            getExecutor().connect();
        }

    }

    @Override
    public void stop() throws Exception {

        if (getExecutor() != null) {
            if (getExecutor().isConnected()) {
                getExecutor().close();
            }
        }
    }

    @Override
    public byte[] transceive(byte[] cmd, long timeout) throws Exception {
        // The timeout is ignored; the call behaves exactly like the one-argument form.
        return transceive(cmd);
    }

    @Override
    public byte[] transceive(byte[] cmd) throws Exception {
        try {
            byte[] b = executor.transceive(cmd);
            if(mCommandState!=null) {
                LogUtil.cardd("transceive command state: success");
                mCommandState.commandState(true);
            }

            return b;
        } catch (Exception e) {
            LogUtil.cardd("transceive command state: false");
            if (mCommandState != null) {
                mCommandState.commandState(false);
            }
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public boolean isReady() throws Exception {

        return true;
    }

}
