/*
 * Holds four strings behind the LanguageInterface getters and setters; all are set through the
 * constructor, and nothing here checks them for null.
 */
package com.brabeto.cardoperation.payment.pojo;

/**
 * A card operation's description in English, traditional and simplified Chinese, and its default text.
 */
public class Description implements LanguageInterface {

    /**
     * Protected so that subclasses such as MerchantNames can read them directly.
     */
    protected String en;
    protected String tc;
    protected String sc;
    protected String defaultName;

    public Description(String en, String tc, String sc, String defaultName) {
        this.en = en;
        this.tc = tc;
        this.sc = sc;
        this.defaultName = defaultName;
    }

    @Override
    public String getDefaultName() {
        return defaultName;
    }

    @Override
    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    @Override
    public String getEn() {
        return en;
    }

    @Override
    public void setEn(String en) {
        this.en = en;
    }

    @Override
    public String getTc() {
        return tc;
    }

    @Override
    public void setTc(String tc) {
        this.tc = tc;
    }

    @Override
    public String getSc() {
        return sc;
    }

    @Override
    public void setSc(String sc) {
        this.sc = sc;
    }
}
