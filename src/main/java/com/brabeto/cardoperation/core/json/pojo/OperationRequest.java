/*
 * Read-only contract exposing a single response string; SimpleOperationRequest implements it.
 */
package com.brabeto.cardoperation.core.json.pojo;

public interface OperationRequest {
    String getResponse();
}
