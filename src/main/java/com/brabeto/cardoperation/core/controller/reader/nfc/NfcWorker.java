/*
 * Marker type grouping the NFC readers under the reader worker contract.
 */
package com.brabeto.cardoperation.core.controller.reader.nfc;

import com.brabeto.cardoperation.core.controller.reader.ReaderWorker;

public interface NfcWorker extends ReaderWorker {
}
