/* Stand-in for the licensing library's license context: the machine and user a license is used on. */
package com.jp.protection.pub;

import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class LicenseContext {
    public String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getUserName() {
        return System.getProperty("user.name");
    }
}
