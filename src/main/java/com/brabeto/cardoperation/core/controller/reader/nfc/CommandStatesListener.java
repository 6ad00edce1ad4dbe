/*
 * Callback told whether each command exchange succeeded or failed.
 */
package com.brabeto.cardoperation.core.controller.reader.nfc;

public interface CommandStatesListener {
    void commandState(boolean success);
}
