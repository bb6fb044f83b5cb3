/*
 * Stand-in for the app's config server, for runs and tests on this machine. It answers the two
 * addresses that the string resources ip_info_url and server_list_url name:
 *   /ipinfo   the caller's own address as JSON
 *   /servers  the proxy server list, {"data_apps":[{"flag","h","p","lock","title"}, ...]},
 *             read from servers.json beside this file
 * Start it from the project's root: java stubs/config-server/ConfigServer.java [port] [list file]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8808;
        Path servers = Paths.get(args.length > 1 ? args[1] : "stubs/config-server/servers.json");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ipinfo", exchange -> {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            send(exchange, "{\"ip\":\"" + ip + "\",\"app\":\"" + app(exchange) + "\"}");
        });
        server.createContext("/servers", exchange -> send(exchange, new String(Files.readAllBytes(servers), StandardCharsets.UTF_8)));
        server.start();
        System.out.println("config server on http://127.0.0.1:" + port + " serving " + servers);
    }

    private static String app(HttpExchange exchange) {
        String query = exchange.getRequestURI().getQuery();
        return query != null && query.startsWith("app=") ? query.substring(4).replaceAll("[^\\w.-]", "") : "";
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
