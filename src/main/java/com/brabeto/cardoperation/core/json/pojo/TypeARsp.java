/*
 * Holds an sw value, a rspTime and a list of rsp strings, all nullable because they are boxed or
 * object types; TypeFRsp has the same shape without sw.
 */
package com.brabeto.cardoperation.core.json.pojo;

import java.util.List;

public class TypeARsp {
    Integer sw;
    Integer rspTime;
    List<String> rsp;

    public Integer getSw() {
        return sw;
    }

    public void setSw(Integer sw) {
        this.sw = sw;
    }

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
