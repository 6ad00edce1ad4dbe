/*
 * Mutable Response holding a CardDataVO result and a Param, both null until set.
 */
package com.brabeto.cardoperation.core.json.pojo;

public  class SimpleResponse implements Response {
    /**
     * Protected so subclasses can assign these directly without the setters.
     */
    protected  CardDataVO result;
    protected  Param param;

    @Override
    public CardDataVO getResult() {
        return result;
    }

    public void setResult(CardDataVO result) {
        this.result = result;
    }

    @Override
    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }
}
