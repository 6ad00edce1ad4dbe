/*
 * Mutable OperationRequest holding one response string, null until setResponse is called.
 */
package com.brabeto.cardoperation.core.json.pojo;

public class SimpleOperationRequest implements OperationRequest {
    String response;

    @Override
    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
