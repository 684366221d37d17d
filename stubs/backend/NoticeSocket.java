/*
 * Stands in for the app's backend, for this machine: the WebSocket of the local server (package
 * backend, see BackendServer) that the app's notification service reads at its "wsDomainName"
 * setting. A client names itself with ?user=<account>&token=<token>; notices for that account
 * are sent to it as JSON text, and "ping" is answered with "pong".
 */
package backend;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class NoticeSocket extends WebSocketServer {
    private final BackendServer server;
    private final Map<WebSocket, String> accounts = new ConcurrentHashMap<>();

    /** Live stock quotes for the company pages (see CompanyEndpoints.QuoteFeed). */
    final CompanyEndpoints.QuoteFeed quotes;

    private final java.util.concurrent.CountDownLatch started = new java.util.concurrent.CountDownLatch(1);

    NoticeSocket(BackendServer server) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.server = server;
        quotes = new CompanyEndpoints.QuoteFeed(server);
        setReuseAddr(true);
    }

    /** Starts the socket on a free port and gives that port. */
    int startAndWait() throws java.io.IOException {
        start();
        try {
            if (!started.await(10, java.util.concurrent.TimeUnit.SECONDS)) throw new java.io.IOException("WebSocket did not start");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new java.io.IOException(e);
        }
        return getPort();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String desc = handshake.getResourceDescriptor();
        String user = "";
        String token = "";
        int q = desc.indexOf('?');
        if (q >= 0) {
            for (String pair : desc.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) continue;
                String k = pair.substring(0, eq);
                String v;
                try {
                    v = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (Exception e) {
                    v = pair.substring(eq + 1);
                }
                if (k.equals("user")) user = v;
                if (k.equals("token")) token = v;
            }
        }
        Data.User u = server.data.users.get(user);
        if (u == null || u.token == null || !u.token.equals(token)) {
            conn.close(4001, "not logged in");
            return;
        }
        accounts.put(conn, user);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        accounts.remove(conn);
        quotes.drop(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if ("ping".equals(message)) conn.send("pong");
        if (CompanyEndpoints.QuoteFeed.handles(message) && accounts.containsKey(conn)) quotes.onMessage(conn, message);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn != null) accounts.remove(conn);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void stop(int timeout) throws InterruptedException {
        quotes.stop();
        super.stop(timeout);
    }

    void push(String account, String text) {
        for (Map.Entry<WebSocket, String> e : accounts.entrySet()) {
            if (e.getValue().equals(account) && e.getKey().isOpen()) e.getKey().send(text);
        }
    }
}
