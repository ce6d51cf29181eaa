/*
 * Stand-in for the NorneFen rewards server (https://rewards.example/admin/...), which cannot be had
 * here. It keeps its data in memory, loaded from a plain data file (stubs/rewards.txt says how),
 * and answers the app's four form POSTs. Start it with
 * java -Djavax.net.ssl.keyStore=target/rewards.p12 -Djavax.net.ssl.keyStorePassword=rewards \
 *     stubs/rewards/RewardsServer.java stubs/rewards.txt [port, 443 by default]
 * or from a test; /etc/hosts points rewards.example at this machine, the build makes the key.
 */
package rewards;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class RewardsServer {

    // the catalogue by offer id (name, points); the rest by wallet id: points, earned offers
    // (name, date, points), reward requests (name, status, points), queued messages
    final Map<String, String[]> catalogue = new HashMap<>();
    public final Map<String, Integer> points = new HashMap<>();
    final Map<String, List<String[]>> offers = new HashMap<>(), rewards = new HashMap<>();
    final Map<String, Deque<String>> messages = new HashMap<>();
    private final HttpsServer http;

    public RewardsServer(List<String> lines, int port) throws Exception {
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            String[] rest = Arrays.copyOfRange(f, 2, f.length);
            switch (f[0]) {
                case "offer": catalogue.put(f[1], rest); break;
                case "wallet": points.put(f[1], Integer.parseInt(f[2])); break;
                case "earned": offers.computeIfAbsent(f[1], k -> new ArrayList<>()).add(rest); break;
                case "reward": rewards.computeIfAbsent(f[1], k -> new ArrayList<>()).add(rest); break;
                case "message": messages.computeIfAbsent(f[1], k -> new ArrayDeque<>()).add(f[2]); break;
                default: throw new IllegalArgumentException("unknown record: " + line);
            }
        }
        http = HttpsServer.create(new InetSocketAddress(port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        http.createContext("/admin/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String page = exchange.getRequestURI().getPath().substring("/admin/".length());
        String answer = answer(page, form);
        byte[] out = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized String answer(String page, Map<String, String> form) {
        String id = form.getOrDefault("id", "");
        switch (page) {
            case "Redeem.php": {
                String[] offer = catalogue.get(form.get("offer_id"));
                int have = points.getOrDefault(id, 0);
                if (offer == null || have < Integer.parseInt(offer[1])) return "0";
                points.put(id, have - Integer.parseInt(offer[1]));
                rewards.computeIfAbsent(id, k -> new ArrayList<>()).add(new String[] {offer[0], "n", offer[1]});
                return "1";
            }
            case "reward_notification.php": {
                Deque<String> queue = messages.get(id);
                return queue == null || queue.isEmpty() ? "0" : queue.poll();
            }
            case "offers.php": return json(offers.get(id), "name", "date", "points");
            case "rewards.php": return json(rewards.get(id), "name", "status", "points");
            default: return null;
        }
    }

    private static String json(List<String[]> rows, String... keys) {
        StringBuilder b = new StringBuilder("[");
        for (String[] row : rows == null ? List.<String[]>of() : rows) {
            if (b.length() > 1) b.append(',');
            for (int i = 0; i < keys.length; i++) {
                String value = row[i].replace("\\", "\\\\").replace("\"", "\\\"");
                b.append(i == 0 ? "{\"" : ",\"").append(keys[i]).append("\":\"").append(value).append('"');
            }
            b.append('}');
        }
        return b.append(']').toString();
    }

    public static void main(String[] args) throws Exception {
        new RewardsServer(Files.readAllLines(Path.of(args[0])), args.length > 1 ? Integer.parseInt(args[1]) : 443);
    }
}
