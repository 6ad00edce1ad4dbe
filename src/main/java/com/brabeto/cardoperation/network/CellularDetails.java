/*
 * Cellular form of the wireless details: the constructor fixes the type to CELL and adds the radio
 * technology from CellularType to the inherited bandwidth and dBm fields.
 */
package com.brabeto.cardoperation.network;

public class CellularDetails extends WirelessDetails {

    CellularType cellularType;

    public CellularDetails(int linkDownstreamBandwidthKbps, int linkUpstreamBandwidthKbps, int dbm,
                           CellularType cellularType) {
        super(NetworkType.CELL, linkDownstreamBandwidthKbps, linkUpstreamBandwidthKbps, dbm);

        this.cellularType = cellularType;
    }

    public CellularType getCellularType() {
        return cellularType;
    }
}
