/*
 * Public fields for a reply section; toString renders the data bytes through Utils.bytesToString.
 */
package com.brabeto.cardoperation.core.ocap.pojo;

import com.brabeto.utilities.util.Utils;

/**
 * The reply (RPLY) section the phone sends for an operation message.
 */
public class OCAPMessageReply {
    public String headerMessage;
    public byte type;
    public byte[] data;

    @Override
    public String toString() {
        return headerMessage + " type=" + type + " data=" + Utils.bytesToString(data);
    }
}
