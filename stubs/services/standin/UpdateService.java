/*
 * Stand-in for the update service: answers the app's update request against the newest version
 * of stubs/data/update.properties (or the one a test gives), and serves that version's apk.
 * Not the real service.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public final class UpdateService implements HttpHandler {
    /** The newest version; null means the one the data file names. */
    public static String newestVersion = null;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Properties release = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/data/update.properties"), StandardCharsets.UTF_8)) {
            release.load(in);
        }
        String newest = newestVersion != null ? newestVersion : release.getProperty("newVersion");
        if (exchange.getRequestURI().getPath().equals("/blog.apk")) {
            StandIns.reply(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(Paths.get(release.getProperty("apk"))));
            return;
        }
        try {
            JSONObject request = new JSONObject(new String(StandIns.read(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String version = request.getJSONObject("data").getString("version");
            JSONObject answer = new JSONObject()
                    .put("needUpdate", String.valueOf(compare(newest, version) > 0))
                    .put("newVersion", newest)
                    .put("updateDesc", release.getProperty("updateDesc"))
                    .put("updateUrl", "http://update.blog.example/blog.apk");
            StandIns.reply(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            StandIns.reply(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Compares dotted versions number by number. */
    private static int compare(String a, String b) {
        String[] left = a.split("\\D+");
        String[] right = b.split("\\D+");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length && !left[i].isEmpty() ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length && !right[i].isEmpty() ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return l - r;
            }
        }
        return 0;
    }
}
