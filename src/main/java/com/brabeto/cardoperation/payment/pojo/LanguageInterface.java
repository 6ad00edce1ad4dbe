package com.brabeto.cardoperation.payment.pojo;

/**
 * Holds one text in several languages, with a default name kept alongside them.
 */
public interface LanguageInterface {

    /**
     * Gets defaultName.
     *
     * @return Value of defaultName.
     */
    String getDefaultName();

    /**
     * Sets new defaultName.
     *
     * @param defaultName New value of defaultName.
     */
    void setDefaultName(String defaultName);

    /**
     * Gets en.
     *
     * @return Value of en.
     */
    String getEn();

    /**
     * Sets new en.
     *
     * @param en New value of en.
     */
    void setEn(String en);

    /**
     * Gets tc.
     *
     * @return Value of tc.
     */
    String getTc();

    /**
     * Sets new tc.
     *
     * @param tc New value of tc.
     */
    void setTc(String tc);

    /**
     * Gets sc.
     *
     * @return Value of sc.
     */
    String getSc();

    /**
     * Sets new sc.
     *
     * @param sc New value of sc.
     */
    void setSc(String sc);

}
