/*
 * Cell radio technologies, each paired with a numeric code, where UNKNOWN uses -1.
 */
package com.brabeto.cardoperation.network;

public enum CellularType {
    UNKNOWN(-1),
    GSM(0),
    UMTS(1),
    LTE(2),
    NR(3);

    private final int tech;

    CellularType(int techCode) {
        this.tech = techCode;
    }
}
