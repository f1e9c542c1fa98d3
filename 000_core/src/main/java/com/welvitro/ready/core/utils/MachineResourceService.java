/*
 * Collects the textual IP address of every network interface into a set, so an address held by two
 * interfaces appears once.
 */
package com.welvitro.ready.core.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Facts about the machine the program runs on.
 */
public class MachineResourceService {

    /**
     * The addresses of all of this machine's own network interfaces, loopback included.
     */
    public Set<String> getLocalHostsAddresses() throws SocketException {
        Set<String> addresses = new HashSet<>();
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                // Strips an IPv6 zone suffix, so "fe80::1%eth0" becomes "fe80::1" and matches the
                // plain form of the address.
                addresses.add(address.getHostAddress().replaceFirst("%.*$", ""));
            }
        }
        return addresses;
    }
}
