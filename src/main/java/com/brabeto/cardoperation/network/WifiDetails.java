/*
 * Wireless details whose constructor fixes the network type to WIFI.
 */
package com.brabeto.cardoperation.network;

public class WifiDetails extends WirelessDetails {

    public WifiDetails(int linkDownstreamBandwidthKbps, int linkUpstreamBandwidthKbps, int dbm) {
        super(NetworkType.WIFI, linkDownstreamBandwidthKbps, linkUpstreamBandwidthKbps, dbm);
    }
}
