/*
 * Public fields that OCAPParser fills directly.
 */
package com.brabeto.cardoperation.core.ocap.pojo;

/**
 * An OCAP frame header: "OCAP", the length of what follows it, the version and the state.
 */
public class OCAPHeader {
    public String headerMessage;
    /**
     * OCAPParser casts the unsigned length to short, so a length of 40000 reads back here as
     * -25536.
     */
    public short messageLength;
    public byte majorVersion;
    public byte minorVersion;
    public OCAPMessageState messageState;

    @Override
    public String toString() {
        return headerMessage + " v" + majorVersion + "." + minorVersion + " " + messageState + " length=" + messageLength;
    }
}
