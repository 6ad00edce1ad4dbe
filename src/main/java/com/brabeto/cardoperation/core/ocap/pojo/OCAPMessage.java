/*
 * Public fields filled in place; OCAPParser sets the header and appends instructions and data.
 */
package com.brabeto.cardoperation.core.ocap.pojo;

import com.brabeto.oos.cap.ocap.OcapData;
import com.brabeto.oos.cap.ocap.OcapInst;

import java.util.ArrayList;
import java.util.List;

/**
 * One OCAP frame: the header and, by state, the devices (handshake), the instructions and data the
 * server sends for the VM (operation), or the phone's reply (operation).
 */
public class OCAPMessage {
    public OCAPHeader ocapHeader;
    public OCAPDeviceInfo ocapDeviceInfo;
    public OCAPMessageReply ocapRely;
    /**
     * Both lists start empty so the parser can append to them; a frame with no sections leaves
     * them empty. toString shows only the count of data entries.
     */
    public List<OcapInst> ocapInst = new ArrayList<>();
    public List<OcapData> ocapData = new ArrayList<>();

    @Override
    public String toString() {
        return "OCAPMessage[" + ocapHeader + ", " + ocapDeviceInfo + ", " + ocapRely + ", inst=" + ocapInst
                + ", data=" + ocapData.size() + "]";
    }
}
