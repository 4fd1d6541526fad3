// Stand-in for the university portal, which can't be had here: a small HTTP server on this
// machine that checks a login against the accounts in its data file, hands out a session cookie
// and serves the signed-in account's timetable page in the markup that Attendance and Timetable
// read. Without a valid session every page is the login page.
// Start it by hand with: java stubs/portal/portal/PortalServer.java [port] [data file]
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PortalServer {
    static final String COOKIE = "portal_session";
    static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    final Map<String, String[]> accounts = new HashMap<>(); // SAP id -> password, name
    final Map<String, List<String[]>> slots = new HashMap<>(); // SAP id -> day, lines of a slot
    final Map<String, String> sessions = new ConcurrentHashMap<>(); // session id -> SAP id
    HttpServer server;

    /** Reads the data file (lines "account|sapid|password|name" and "slot|sapid|day|line|line...") and serves it. */
    public static PortalServer start(int port, Path data) throws IOException {
        PortalServer portal = new PortalServer();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (f[0].equals("account"))
                portal.accounts.put(f[1], new String[]{f[2], f[3]});
            else if (f[0].equals("slot"))
                portal.slots.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
        }
        portal.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        portal.server.createContext("/", portal::handle);
        portal.server.start();
        return portal;
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String sap = null, message = "";
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String cookie : header.split(";\\s*"))
                if (cookie.startsWith(COOKIE + "="))
                    sap = sessions.get(cookie.substring(COOKIE.length() + 1));
        if ("login".equals(form.get("task"))) {
            String[] account = accounts.get(form.get("username"));
            sap = null;
            if (account != null && account[0].equals(form.get("passwd"))) {
                String session = UUID.randomUUID().toString();
                sessions.put(session, sap = form.get("username"));
                exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
            } else
                message = "<p class=\"error\">Username and password do not match</p>";
        }
        StringBuilder page = new StringBuilder("<html><body>");
        if (sap == null)
            page.append(message).append("<form method=\"post\" action=\"index.php\">")
                    .append("<input name=\"username\"><input type=\"password\" name=\"passwd\">")
                    .append("<input type=\"hidden\" name=\"option\" value=\"com_user\">")
                    .append("<input type=\"hidden\" name=\"task\" value=\"login\"></form>");
        else {
            page.append("<ul><li class=\"menu_right\">").append(accounts.get(sap)[1]).append("</li></ul>");
            if ("com_base_timetable".equals(form.get("option"))) {
                page.append("<table><tr>");
                int n = 0;
                for (String[] slot : slots.getOrDefault(sap, List.of()))
                    page.append("<td id=\"td-").append(slot[2]).append("-").append(n++).append("\"><div>")
                            .append("<div class=\"labeltext1\">")
                            .append(String.join("<br>", List.of(slot).subList(3, slot.length)))
                            .append("</div></div></td>");
                page.append("</tr></table>");
            }
        }
        byte[] bytes = page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18089,
                Paths.get(args.length > 1 ? args[1] : "stubs/portal/portal.txt"));
    }
}
