/*
 * Pings the host of a URL with the system ping binary and returns its standard output, or null
 * when no host can be taken from the URL or the command fails to run.
 */
package com.quanevan.service.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

public class PingHelper {
    /**
     * A string URI.create rejects, or one with no host part such as a relative path, yields null.
     */
    private static String extractHost(String str) {
        String host = null;
        try {
            URI uri = URI.create(str);
            host = uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return host;
    }


    public static String pingHost(String url, int count, int timeout) {
        String host = extractHost(url);
        if (host == null) {
            return null;
        }

        return runCommand(buildPingCommand(count, timeout, host));
    }


    /**
     * Only standard output is read, line by line, each line ending in a newline; the process is
     * destroyed in every case.
     */
    private static String runCommand(String cmd) {
        String s = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            InputStream in = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String str;
            while ((str = reader.readLine()) != null) {
                builder.append(str);
                builder.append("\n");
            }
            reader.close();
            in.close();
            s = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        return s;
    }


    /**
     * Example: count 3, timeout 5 and host h give "/system/bin/ping -c 3 -w 5 h"; timeout goes to
     * -w unchanged.
     */
    private static String buildPingCommand(int count, int timeout, String host) {
        return "/system/bin/ping -c " + count + " -w " + timeout + " " + host;
    }
}
