package com.daldario.ramble.goldcoast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

/**
 * Runs the race server stand-in, java stubs/RaceServer.java, as its own process, and points the
 * app's ramble.apiUrl at it. Each restart begins a fresh race on the same port, since the app reads
 * the URL once.
 */
public class RaceStandIn {

    private static Process server;

    public static synchronized void restart() throws IOException {
        if (server == null) {
            Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
        }
        stop();
        String url = System.getProperty("ramble.apiUrl");
        String port = url == null ? "0" : "" + URI.create(url).getPort();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/RaceServer.java", port).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (line == null || !line.startsWith("http")) {
            throw new IOException("the race server stand-in did not start: " + line);
        }
        System.setProperty("ramble.apiUrl", line);
    }

    /** Stops the stand-in, which leaves its port free until the next restart. */
    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.destroy();
            try {
                server.waitFor();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
    }
}
