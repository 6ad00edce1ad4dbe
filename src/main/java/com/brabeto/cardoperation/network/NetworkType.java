/*
 * Transport types with numeric codes; toString returns the code, so descriptions hold -1, 0, 1 or
 * 2.
 */
package com.brabeto.cardoperation.network;

public enum NetworkType {
    UNKNOWN(-1), CELL(0), WIFI(1), ETHERNET(2);

    public final int code;

    NetworkType(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return Integer.toString(code);
    }
}
