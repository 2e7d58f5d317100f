/*
 * Process-wide singleton that lists this host's non-loopback addresses and maps host names to
 * addresses and back. The first call to getAllHostNames walks every network interface and fills
 * two maps and two arrays under the instance lock. Later calls return the cached arrays, so
 * interface changes after that first call are not seen. The resolve methods and getAllIpAddresses
 * call it first so the maps exist before use.
 */
package com.ixroza.fw.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;

public class NetworkDetector {
    private static NetworkDetector _instance = new NetworkDetector(); 
    private String[] names = null;
    private String[] ipAddresses = null;
    private HashMap namesMap;
    private HashMap ipAddressesMap;
    private NetworkDetector() {
    }
    
    public static NetworkDetector getInstance() {
        return _instance;
    }


    /**
     * @return String[]
     * @throws java.lang.Exception
     */
    public synchronized String[] getAllHostNames() throws Exception {
        // names doubles as the "already built" flag and is set only at the end, so an exception
        // during enumeration leaves it null and the next call starts again.
        if (names == null) {
            namesMap = new HashMap();
            ipAddressesMap =  new HashMap();
            Enumeration list = NetworkInterface.getNetworkInterfaces();
            NetworkInterface interf;
            InetAddress addr;
            // getNetworkInterfaces can return null when no interfaces are found; both arrays then
            // end up empty.
            if (list != null) {
                while (list.hasMoreElements()) {
                    interf = (NetworkInterface)list.nextElement();
                    Enumeration addresses = interf.getInetAddresses();
                    if (addresses != null) {
                        while (addresses.hasMoreElements()) {
                            addr = (InetAddress)addresses.nextElement();
                            if (!addr.isLoopbackAddress()) {
                                // getHostName may do a reverse lookup and returns the textual
                                // address if none is found; when two addresses share a name, the
                                // later one replaces the earlier in namesMap, so names can be
                                // shorter than ipAddresses.
                                namesMap.put(addr.getHostName(), addr.getHostAddress());
                                ipAddressesMap.put(addr.getHostAddress(),addr.getHostName());
                            }
                        }
                    }
                }
            }
            names = (String[])namesMap.keySet().toArray(new String[0]);
            ipAddresses = (String[])ipAddressesMap.keySet().toArray(new String[0]);
        }
        return names;
    }
    
    public String resolveIpAddress(String host) throws Exception {
        this.getAllHostNames();
        return (String)namesMap.get(host);
    }
    
    public String resolveName(String address) throws Exception {
        this.getAllHostNames();
        return (String)ipAddressesMap.get(address);
    }
    
    public String[] getAllIpAddresses() throws Exception {
        this.getAllHostNames();
        return ipAddresses;
    }
}
