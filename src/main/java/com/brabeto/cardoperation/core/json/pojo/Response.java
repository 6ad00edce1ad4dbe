/*
 * Read-only contract pairing a CardDataVO result with a Param; SimpleResponse implements it.
 */
package com.brabeto.cardoperation.core.json.pojo;

public interface Response {
    CardDataVO getResult();
    Param getParam();
}
