/*
 * Keeps subnets as network bytes, prefix length and route, in the order they are added. evaluate
 * turns the client address into bytes, compares only the top prefix bits against each network of
 * the same length and returns the route of the first that matches, else the default route.
 */
package com.pelvaro.wing.config;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Picks the connection route for a client by the subnet that holds its address.
 */
public class ConnectionRoutingPolicy {

    private ConnectionRoute defaultRoute;
    /**
     * Each entry is an Object[] of byte[] network, Integer prefix and the route, which may be
     * null.
     */
    private ArrayList subnets = new ArrayList();

    public ConnectionRoutingPolicy(ConnectionRoute defaultRoute) {
        this.defaultRoute = defaultRoute;
    }

    /**
     * @param subnet address/prefix-length, IPv4 or IPv6
     */
    public void addRoute(String subnet, ConnectionRoute route) {
        int slash = subnet.indexOf('/');
        // getByName parses a literal address and resolves a host name; one it cannot resolve gives
        // null.
        byte[] network = slash < 0 ? null : toBytes(subnet.substring(0, slash));
        // A missing slash or an unresolvable network leaves prefix at -1, so the check below
        // throws without reading network.length.
        int prefix = network == null ? -1 : Integer.parseInt(subnet.substring(slash + 1));
        // Caps the prefix at 32 for IPv4 and 128 for IPv6; a non-numeric prefix throws
        // NumberFormatException from parseInt.
        if (prefix < 0 || prefix > network.length * 8) {
            throw new IllegalArgumentException("Not a subnet as address/prefix-length: " + subnet);
        }
        subnets.add(new Object[]{network, prefix, route});
    }

    /**
     * @return the route of the first subnet added that holds the address, else the default route
     */
    public ConnectionRoute evaluate(String clientAddress) {
        // A null or unresolvable client address skips the loop and yields the default route.
        byte[] address = clientAddress == null ? null : toBytes(clientAddress);
        for (Iterator it = subnets.iterator(); address != null && it.hasNext(); ) {
            Object[] subnet = (Object[]) it.next();
            byte[] network = (byte[]) subnet[0];
            if (network.length == address.length && new BigInteger(1, network).xor(new BigInteger(1, address))
                    .shiftRight(network.length * 8 - (Integer) subnet[1]).signum() == 0) {
                return (ConnectionRoute) subnet[2];
            }
        }
        return defaultRoute;
    }

    private static byte[] toBytes(String address) {
        try {
            return InetAddress.getByName(address).getAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
