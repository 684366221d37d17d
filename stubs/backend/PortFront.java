/*
 * Stands in for the app's backend, for this machine: the one public port of the local server
 * (package backend, see BackendServer). The app's default server settings name the same host and
 * port for its API ("domminName") and its WebSocket ("wsDomainName"), so each connection is
 * passed on by its first request: WebSocket upgrades to the notice socket, everything else to
 * the HTTP server.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class PortFront {
    private final ServerSocket server;
    private final int httpPort;
    private final int wsPort;
    private volatile boolean open = true;

    PortFront(int port, int httpPort, int wsPort) throws IOException {
        this.httpPort = httpPort;
        this.wsPort = wsPort;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread t = new Thread(this::accept, "backend-front");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void close() {
        open = false;
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private void accept() {
        while (open) {
            try {
                final Socket client = server.accept();
                Thread t = new Thread(() -> pass(client), "backend-front-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!open) return;
            }
        }
    }

    private void pass(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            int matched = 0;
            // The request head, up to the blank line.
            while (matched < 4 && (b = in.read()) >= 0) {
                head.write(b);
                matched = (b == "\r\n\r\n".charAt(matched)) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            String text = new String(head.toByteArray(), StandardCharsets.ISO_8859_1).toLowerCase();
            int target = text.contains("upgrade: websocket") && wsPort > 0 ? wsPort : httpPort;
            final Socket upstream = new Socket("127.0.0.1", target);
            upstream.getOutputStream().write(head.toByteArray());
            Thread back = new Thread(() -> pump(upstream, client), "backend-front-back");
            back.setDaemon(true);
            back.start();
            pump(client, upstream);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pump(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
            } catch (IOException ignored) {
            }
            try {
                to.close();
            } catch (IOException ignored) {
            }
        }
    }
}
