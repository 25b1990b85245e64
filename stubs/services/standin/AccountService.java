/*
 * Stand-in for the account service (sign-in is not rebuilt): registers products, signs in the
 * accounts of stubs/data/accounts and forgets tokens. Replies are what the app's RequestTask reads:
 * the status line, then body lines whose third holds name=value pairs.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AccountService implements HttpHandler {
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> productKeys = new ConcurrentHashMap<String, String>();
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    /** Whether the service still knows this token. */
    public static boolean knowsToken(String token) {
        return tokens.contains(token);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(StandIns.read(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            if (path.endsWith("/initMobApp")) {
                String id = hex(8);
                productKeys.put(id, hex(16));
                answer = answer(201, "id=" + id + "&key=" + productKeys.get(id));
            } else if (path.endsWith("/safeUserLoginForMob")) {
                String key = productKeys.get(form.get("id"));
                if (key == null) {
                    answer = answer(401, "unknown product");
                } else {
                    String login = new String(aes(Cipher.DECRYPT_MODE, key, HexFormat.of().parseHex(form.get("params"))), StandardCharsets.UTF_8);
                    String signedIn = signIn(parse(login));
                    answer = signedIn == null ? answer(460, "wrong user name or password")
                            : answer(201, "result=" + HexFormat.of().formatHex(aes(Cipher.ENCRYPT_MODE, key, signedIn.getBytes(StandardCharsets.UTF_8))));
                }
            } else if (path.endsWith("/userLoginForMob")) {
                String signedIn = signIn(form);
                answer = signedIn == null ? answer(460, "wrong user name or password") : answer(201, signedIn);
            } else if (path.endsWith("/removeMobToken")) {
                tokens.remove(form.get("token"));
                answer = answer(200, "removed");
            } else {
                answer = answer(404, "unknown service");
            }
        } catch (Exception e) {
            answer = answer(400, String.valueOf(e.getMessage()));
        }
        StandIns.reply(exchange, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    /** token=…&username=… for a known user name and password MD5, else null. */
    private static String signIn(Map<String, String> login) throws IOException {
        String user = login.get("username");
        for (String line : Files.readAllLines(Paths.get("stubs/data/accounts"), StandardCharsets.UTF_8)) {
            String[] account = line.trim().split("\\s+");
            if (!line.startsWith("#") && account.length == 2 && account[0].equals(user) && account[1].equalsIgnoreCase(login.get("password"))) {
                String token = hex(16);
                tokens.add(token);
                return "token=" + token + "&username=" + user;
            }
        }
        return null;
    }

    private static String answer(int status, String result) {
        return status + "\n" + (status < 300 ? "ok" : "error") + "\n" + System.currentTimeMillis() + "\n" + result;
    }

    private static byte[] aes(int mode, String key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(mode, new SecretKeySpec(HexFormat.of().parseHex(key), "AES"));
        return cipher.doFinal(input);
    }

    private static String hex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return HexFormat.of().formatHex(value);
    }

    static Map<String, String> parse(String pairs) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : pairs.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }
}
