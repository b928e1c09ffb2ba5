package com.raldeto.mobile.android.ordering.network.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Address of the phone on its network, for the Device description.
 */
public class NetAddressUtil {

    /**
     * The first IPv4 address of an interface that is not the loopback, or "" when there is none.
     */
    public static String getIPAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface can be read: no address
        }
        return "";
    }
}
