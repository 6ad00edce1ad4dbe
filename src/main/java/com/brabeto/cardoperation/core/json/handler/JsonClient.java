/*
 * Declares the JSON calls init and operation, plus getSessionId to read the session an
 * implementation holds; operation's isWriteCommand flag and checked exceptions let callers tell
 * failure kinds apart.
 */
package com.brabeto.cardoperation.core.json.handler;

import com.brabeto.cardoperation.core.exception.HttpStatusException;
import com.brabeto.cardoperation.core.exception.SendWriteCardResponseException;
import com.brabeto.cardoperation.core.json.pojo.InitRequest;
import com.brabeto.cardoperation.core.json.pojo.OperationRequest;
import com.brabeto.cardoperation.core.json.pojo.SimpleResponse;

import java.io.IOException;

public interface JsonClient {

    SimpleResponse init(InitRequest request, String sessionId) throws Exception;

    String getSessionId();

    SimpleResponse operation(boolean isWriteCommand, OperationRequest request) throws SendWriteCardResponseException, IOException, HttpStatusException;
}
