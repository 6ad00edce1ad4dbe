/*
 * Network details extended with a signal strength in dBm, shared by the Wi-Fi and cellular
 * subclasses, where -1 marks a missing reading.
 */
package com.brabeto.cardoperation.network;

public class WirelessDetails extends NetworkDetails {

    int dbm;

    public WirelessDetails(NetworkType networkType,
                           int linkDownstreamBandwidthKbps,
                           int linkUpstreamBandwidthKbps,
                           int dbm) {
        super(networkType, linkDownstreamBandwidthKbps, linkUpstreamBandwidthKbps);

        this.dbm = dbm;
    }

    public int getDbm() {
        return dbm;
    }
}
