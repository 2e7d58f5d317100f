package com.pelvovex.fw.dems.util;

import com.pelvovex.fw.log.Logger;

import java.net.InetAddress;

public class InetUtil
{

    /**
     * Resolves the host name for the given IP address; returns null if it is invalid or cannot be resolved.
     */
    public static String reverseLookup(String ipAddress)
    {
        String host = null;
        if ((ipAddress == null) || (ipAddress.trim().length() == 0)) {
            Logger.log(200,
                "InetUtil.reverseLookup, passed ipAddress [" + ipAddress + "] is not valid");
            return host;
        }
        try {
            InetAddress ia = InetAddress.getByName(ipAddress);
            host = ia.getHostName();
        }
        catch (Exception ex) {
            Logger.log(200,
                "InetUtil.reverseLookup");
        }

        return host;
    }

    public static void main(String[] args)  throws Exception
    {
        System.out.println(InetUtil.reverseLookup("10.1.20.19"));
    }
}
