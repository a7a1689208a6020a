package com.fenmeria.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The address of this device in the local network (for network printers and devices on the
 * same subnet).
 */
public final class SubnetUtil {
    public static final Logger log = LoggerFactory.getLogger(SubnetUtil.class);

    private SubnetUtil() {
    }

    /**
     * The first IPv4 address of an interface that is up and not the loopback, or null when the
     * device has none (no network).
     */
    public static InetAddress getLocalIPv4Address() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address;
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            log.error("getLocalIPv4Address error. " + e.getMessage());
        }
        return null;
    }
}
