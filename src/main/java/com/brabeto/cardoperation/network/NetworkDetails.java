/*
 * Base record for a network snapshot, holding its transport type and its downstream and upstream
 * bandwidth, with -1 (UNKNOWN) marking any value that could not be read.
 */
package com.brabeto.cardoperation.network;

public class NetworkDetails {

    public static final int UNKNOWN = -1;

    /**
     * Shared instance returned whenever no network can be identified; its type is UNKNOWN and both
     * bandwidth fields are -1.
     */
    public static final NetworkDetails UNKNOWN_NETWORK =
            new NetworkDetails(NetworkType.UNKNOWN, UNKNOWN, UNKNOWN);

    NetworkType networkType;

    int linkDownstreamBandwidthKbps;

    int linkUpstreamBandwidthKbps;

    public NetworkDetails(
            NetworkType networkType,
            int linkDownstreamBandwidthKbps,
            int linkUpstreamBandwidthKbps
    ) {
        this.networkType = networkType;
        this.linkDownstreamBandwidthKbps = linkDownstreamBandwidthKbps;
        this.linkUpstreamBandwidthKbps = linkUpstreamBandwidthKbps;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public int getLinkDownstreamBandwidthKbps() {
        return linkDownstreamBandwidthKbps;
    }

    public int getLinkUpstreamBandwidthKbps() {
        return linkUpstreamBandwidthKbps;
    }
}
