/*
 * Stand-ins for the services the app calls, none of which can be reached here: one HTTP server on
 * this machine's port 80 (the names of stubs/data/hosts point at it) for the account, update,
 * banner and upload services, and a WebSocket echo server. Not the real services.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Executors;

public final class StandIns {
    private static HttpServer http;
    private static EchoSocket socket;

    /** Starts the stand-ins once; returns the WebSocket stand-in's address. */
    public static synchronized String start() throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
            http.createContext("/services/", new AccountService());
            http.createContext("/update", new UpdateService());
            http.createContext("/blog.apk", new UpdateService());
            http.createContext("/w2/banner.do", new BannerService());
            http.createContext("/upload", new UploadService());
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            ServerSocket free = new ServerSocket(0);
            int port = free.getLocalPort();
            free.close();
            socket = new EchoSocket(port);
            socket.start();
        }
        return "ws://localhost:" + socket.getPort() + "/";
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int count; (count = in.read(buffer)) != -1;) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
