/*
 * Holds a rspTime and a list of rsp strings; it matches TypeARsp without the sw field, and both
 * values may be null.
 */
package com.brabeto.cardoperation.core.json.pojo;

import java.util.List;

public class TypeFRsp {
    Integer rspTime;
    List<String> rsp;

    public Integer getRspTime() {
        return rspTime;
    }

    public void setRspTime(Integer rspTime) {
        this.rspTime = rspTime;
    }

    public List<String> getRsp() {
        return rsp;
    }

    public void setRsp(List<String> rsp) {
        this.rsp = rsp;
    }
}
