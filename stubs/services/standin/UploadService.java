/*
 * Stand-in for the upload service: takes a multipart/form-data POST and answers with what it
 * received of each file: field name, file name and byte count. Not the real service.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class UploadService implements HttpHandler {
    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"; filename=\"([^\"]*)\"");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String delimiter = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        // ISO-8859-1 keeps one char per byte, so lengths below are byte counts
        String body = new String(StandIns.read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        StringBuilder answer = new StringBuilder("received");
        for (String part : body.split(Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher disposition = DISPOSITION.matcher(part);
            if (headerEnd > 0 && disposition.find() && disposition.start() < headerEnd) {
                int size = part.length() - headerEnd - 4 - (part.endsWith("\r\n") ? 2 : 0);
                answer.append(' ').append(disposition.group(1)).append(' ').append(disposition.group(2)).append(' ').append(size).append(" bytes");
            }
        }
        StandIns.reply(exchange, 200, "text/plain; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
