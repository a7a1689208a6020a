// Stand-in for a network receipt printer (raw ESC/POS over TCP): a small server on 127.0.0.1 that keeps every byte it is sent.
package com.fenmeria.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** start(port) opens the printer on the port (0: a free one) and returns it; printed() is what it received so far, as text. */
public final class NetworkPrinter {
    private final ByteArrayOutputStream paper = new ByteArrayOutputStream();
    private ServerSocket server;

    public int start(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread feed = new Thread(() -> {
            try {
                while (true) {
                    try (Socket s = server.accept(); InputStream in = s.getInputStream()) {
                        byte[] buf = new byte[1024];
                        for (int n; (n = in.read(buf)) > 0; ) synchronized (paper) { paper.write(buf, 0, n); }
                    }
                }
            } catch (IOException closed) {
            }
        }, "network-printer");
        feed.setDaemon(true);
        feed.start();
        return server.getLocalPort();
    }

    public String printed() {
        synchronized (paper) {
            return new String(paper.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    public void stop() throws IOException {
        server.close();
    }
}
