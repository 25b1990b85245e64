/*
 * Stand-in for the banner service: answers the banner that stubs/data/banner.json holds.
 * Not the real service.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

final class BannerService implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StandIns.reply(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(Paths.get("stubs/data/banner.json")));
    }
}
