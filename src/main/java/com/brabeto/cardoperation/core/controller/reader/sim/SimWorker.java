/*
 * Marks SIM-backed reader workers as their own kind of ReaderWorker without adding any methods.
 */
package com.brabeto.cardoperation.core.controller.reader.sim;

import com.brabeto.cardoperation.core.controller.reader.ReaderWorker;

public interface SimWorker extends ReaderWorker {
}
