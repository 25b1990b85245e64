/*
 * Stand-in for the WebSocket service that the page names: speaks the DRAFT76 handshake, through
 * Java-WebSocket, and echoes each text frame. Not the real service.
 */
package standin;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_76;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

final class EchoSocket extends WebSocketServer {

    EchoSocket(int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), Collections.<Draft>singletonList(new Draft_76()));
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        conn.send(message);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        e.printStackTrace();
    }
}
