/*
 * Inspects the device's active connection through ConnectivityManager and condenses it into a
 * NetworkDetails, WifiDetails or CellularDetails that carries bandwidth and, for wireless links,
 * signal strength in dBm. getNetworkDetails picks the transport, asks WifiUtils for Wi-Fi readings
 * and getCellTechAndStrength for cellular ones. getNetworkDescription flattens that result into a
 * comma-separated string. From API 23 (M) the details come from NetworkCapabilities, and older
 * releases fall back to the deprecated NetworkInfo queries. Diagnostic values go through debug,
 * which builds its message only when logging is enabled.
 */
package com.brabeto.cardoperation.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Pair;

import com.brabeto.utilities.util.LogConstants;

import java.util.List;
import java.util.function.Supplier;

public class NetworkUtils {

    /**
     * Log tag used by every log call in this class.
     */
    public static final String SIGNAL = "Signal";

    /**
     * Builds "type,down,up" from getNetworkDetails, then appends ",dBm" for Wi-Fi and
     * ",dBm,technology" for cellular; for example an LTE link with 20000 down, 5000 up and -95 dBm
     * gives "0,20000,5000,-95,LTE", and an unknown network gives "-1,-1,-1". Any exception is
     * logged and yields an empty string.
     */
    public static String getNetworkDescription(Context context) {
        try {
            NetworkDetails network = getNetworkDetails(context);
            NetworkType networkType = network.getNetworkType();
            // NetworkType.toString gives the numeric code, so the string starts with a number such
            // as 1 for Wi-Fi rather than the constant's name.
            StringBuilder builder = new StringBuilder(networkType.toString());
            builder.append(",");
            builder.append(network.getLinkDownstreamBandwidthKbps());
            builder.append(",");
            builder.append(network.getLinkUpstreamBandwidthKbps());
            switch (networkType) {
                case CELL:
                    // getNetworkDetails creates CELL details only as CellularDetails; the
                    // technology is appended by enum name because CellularType does not override
                    // toString.
                    CellularDetails cellularDetails = (CellularDetails) network;
                    builder.append(",");
                    builder.append(cellularDetails.getDbm());
                    builder.append(",");
                    builder.append(cellularDetails.getCellularType());
                    break;
                case WIFI:
                    // getNetworkDetails creates WIFI details as WifiDetails, a WirelessDetails
                    // subclass, so this cast gives access to getDbm.
                    WirelessDetails wifiDetails = (WirelessDetails) network;
                    builder.append(",");
                    builder.append(wifiDetails.getDbm());
                    break;
                case ETHERNET:
                case UNKNOWN:
                default:
                    // no more info
                    break;
            }

            return builder.toString();
        } catch (Exception e) {
            Log.e(SIGNAL, e.getMessage(), e);
        }
        return "";
    }

    /**
     * Returns UNKNOWN_NETWORK when the connectivity service, the active network or its
     * capabilities are missing, or when the pre-M path finds neither Wi-Fi nor mobile connected.
     */
    public static NetworkDetails getNetworkDetails(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return NetworkDetails.UNKNOWN_NETWORK;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return NetworkDetails.UNKNOWN_NETWORK;
            }
            NetworkCapabilities capabilities =
                    connectivityManager.getNetworkCapabilities(activeNetwork);
            if (capabilities == null) {
                return NetworkDetails.UNKNOWN_NETWORK;
            }

            int linkDownstreamBandwidthKbps = capabilities.getLinkDownstreamBandwidthKbps();
            int linkUpstreamBandwidthKbps = capabilities.getLinkUpstreamBandwidthKbps();
            debug(() -> "Downlink: " + linkDownstreamBandwidthKbps + " kbps,"
                    + " Uplink: " + linkUpstreamBandwidthKbps + " kbps");

            // Transports are tested in the order Wi-Fi, cellular, Ethernet, so a network that
            // reports more than one is classified by the first match.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                WifiInfo wifiInfo = WifiUtils.getWifiInfo(context);
                // Stays -1 when WifiUtils returns no connection info.
                int dbm = NetworkDetails.UNKNOWN;
                if (wifiInfo != null) {
                    // Link speed is read only for the debug log and does not change the result.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        int linkSpeed = wifiInfo.getLinkSpeed();
                        debug(() -> "WifiInfo getLinkSpeed: " + linkSpeed + " Mbps");
                    }
                    dbm = wifiInfo.getRssi();
                }

                return new WifiDetails(linkDownstreamBandwidthKbps, linkUpstreamBandwidthKbps, dbm);
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                // Technology and dBm come from the device's cell list rather than from the active
                // network, so they describe the first cell getCellTechAndStrength can classify.
                Pair<CellularType, Integer> techAndStrength = getCellTechAndStrength(context);
                CellularType cellularType = techAndStrength.first;
                Integer dbm = techAndStrength.second;

                return new CellularDetails(linkDownstreamBandwidthKbps, linkUpstreamBandwidthKbps,
                        dbm, cellularType);
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return new NetworkDetails(NetworkType.ETHERNET, linkDownstreamBandwidthKbps,
                        linkUpstreamBandwidthKbps);
            } else {
                return new NetworkDetails(NetworkType.UNKNOWN, linkDownstreamBandwidthKbps,
                        linkUpstreamBandwidthKbps);
            }
        }

        // else fall through to deprecated code
        NetworkInfo wifi =
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo mobile =
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        // Wi-Fi is checked before mobile, so a device with both connected reports Wi-Fi, and the
        // same link speed fills both bandwidth fields.
        if (wifi != null && wifi.isConnected()) {
            // getNetworkCapabilities not available until M
            // best estimation of downlink & uplink
            WifiInfo wifiInfo =
                    ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                            .getConnectionInfo();
            int linkSpeeds = wifiInfo.getLinkSpeed();
            return new WifiDetails(linkSpeeds, linkSpeeds, wifiInfo.getRssi());

        } else if (mobile != null && mobile.isConnected()) {
            // getNetworkCapabilities not available until M
            // no readily available bandwidth information

            Pair<CellularType, Integer> techAndStrength = getCellTechAndStrength(context);
            CellularType cellularType = techAndStrength.first;
            Integer dbm = techAndStrength.second;
            // Both bandwidth fields hold -1 here; only the technology and dBm are filled in.
            return new CellularDetails(NetworkDetails.UNKNOWN, NetworkDetails.UNKNOWN, dbm, cellularType);

        } else {
            return NetworkDetails.UNKNOWN_NETWORK;
        }
    }

    /**
     * Returns cellular technology (3G, 4G etc.) and signal strength in dBm.
     *
     * @param context Context to access system services (not saved)
     * @return technology and dBm
     */
    public static Pair<CellularType, Integer> getCellTechAndStrength(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        // A null TelephonyManager or a throwing getAllCellInfo call lands in the catch below,
        // which logs the error and falls through to the UNKNOWN pair.
        try {
            List<CellInfo> allCellInfo = telephonyManager.getAllCellInfo();
            if (allCellInfo == null) {
                return new Pair<>(CellularType.UNKNOWN, NetworkDetails.UNKNOWN);
            }
            // The loop returns on the first entry it classifies, so only one cell is reported and
            // the platform's list order decides which one. An empty list, or one holding only CDMA
            // cells, leaves the loop and yields the UNKNOWN pair.
            for (CellInfo info : allCellInfo) {
                if (info instanceof CellInfoLte) {
                    CellSignalStrengthLte lte = ((CellInfoLte) info).getCellSignalStrength();
                    int dbm = lte.getDbm();
                    // RSRP, RSRQ and RSSNR are read only on O and later and feed only the debug
                    // message.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int rsrp = lte.getRsrp();
                        int rsrq = lte.getRsrq();
                        int rssnr = lte.getRssnr();
                        debug(() -> "LTE dbm: " + dbm + "RSRP: " + rsrp + " dBm,"
                                + " RSRQ: " + rsrq + ", RSSNR: " + rssnr);
                    } else {
                        debug(() -> "LTE dbm: " + dbm);
                    }
                    return new Pair<>(CellularType.LTE, dbm);
                } else if (info instanceof CellInfoWcdma) {
                    int dbm = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
                    debug(() -> "WCDMA dbm: " + dbm);
                    return new Pair<>(CellularType.UMTS, dbm);
                } else if (info instanceof CellInfoGsm) {
                    int dbm = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
                    debug(() -> "GSM dbm: " + dbm);
                    return new Pair<>(CellularType.GSM, dbm);
                } else if (info instanceof CellInfoCdma) {
                    // CDMA cells are skipped, so a later entry in the list decides the result.
                    continue;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    CellSignalStrengthNr nr = (CellSignalStrengthNr) ((CellInfoNr) info).getCellSignalStrength();
                    int dbm = nr.getDbm();
                    int ssRsrp = nr.getDbm();
                    int ssRsrq = nr.getSsRsrq();
                    int ssSinr = nr.getSsSinr();
                    debug(() -> "5G dbm: " + dbm + "SS-RSRP: " + ssRsrp + " dBm,"
                            + " SS-RSRQ: " + ssRsrq + ", SS-SINR: " + ssSinr);
                    return new Pair<>(CellularType.NR, dbm);
                } else {
                    Log.d(SIGNAL, "Unknown cell tech:" + info.getClass().getName());
                    return new Pair<>(CellularType.UNKNOWN, NetworkDetails.UNKNOWN);
                }
            }
        } catch (Exception e) {
            Log.e(SIGNAL, e.getMessage(), e);
        }
        return new Pair<>(CellularType.UNKNOWN, NetworkDetails.UNKNOWN);
    }

    /**
     * Takes a Supplier so the message is built only when LogConstants.HAS_LOG is set, and an
     * exception while building or logging it is logged instead of reaching the caller.
     */
    private static void debug(Supplier<String> supplier) {
        if (LogConstants.HAS_LOG) {
            try {
                Log.d(SIGNAL, supplier.get());
            } catch (Exception e) {
                Log.e(SIGNAL, "log error", e);
            }
        }
    }
}
