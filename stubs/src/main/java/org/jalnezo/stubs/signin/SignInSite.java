/*
 * Checks one fixed user and password, and keeps every issued session in memory with no expiry, so
 * a session stays valid until the process ends.
 */
package org.jalnezo.stubs.signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the vendor's sign-in web site (not rebuilt): on 127.0.0.1 it serves the login form
 * page (GET /wp-login.php), the form post (POST /wp-login.php) and the signed-in page (/wp-admin/)
 * that the program's login reads, for one user and password given at its start.
 * Run: java -cp stubs.jar org.jalnezo.stubs.signin.SignInSite PORT USER PASSWORD
 */
public class SignInSite {

    private static final String FORM = "<form name=\"loginform\" id=\"loginform\" action=\"/wp-login.php\" method=\"post\">"
            + "<input type=\"text\" name=\"log\" value=\"\"><input type=\"password\" name=\"pwd\" value=\"\">"
            + "<input type=\"checkbox\" name=\"rememberme\" value=\"forever\">"
            + "<input type=\"submit\" name=\"wp-submit\" value=\"Log In\">"
            + "<input type=\"hidden\" name=\"redirect_to\" value=\"/wp-admin/\">"
            + "<input type=\"hidden\" name=\"testcookie\" value=\"1\"></form>";

    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    /** Starts the site on the port (0: a free one) and returns the server. */
    public static HttpServer start(int port, String user, String password) throws IOException {
        SignInSite site = new SignInSite();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/wp-login.php", ex -> site.login(ex, user, password));
        server.createContext("/wp-admin/", site::admin);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], args[2]);
        // ends with the program that started it (start.sh)
        ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
    }

    private void login(HttpExchange ex, String user, String password) throws IOException {
        // Any GET, including the logout link's action=logout, only serves the form again, so no
        // session is ever ended.
        if (!"POST".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().add("Set-Cookie", "wordpress_test_cookie=WP%20Cookie%20check; Path=/");
            reply(ex, 200, "<html><body>" + FORM + "</body></html>");
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        // Only log and pwd are read: redirect_to, rememberme and the test cookie have no effect,
        // and success always redirects to /wp-admin/.
        if (user.equals(form.get("log")) && password.equals(form.get("pwd"))) {
            String session = UUID.randomUUID().toString();
            sessions.add(session);
            ex.getResponseHeaders().add("Set-Cookie", "wordpress_logged_in=" + session + "; Path=/; HttpOnly");
            ex.getResponseHeaders().add("Location", "/wp-admin/");
            reply(ex, 302, "");
        } else {
            reply(ex, 200, "<html><body><div id=\"login_error\">The password you entered is incorrect.</div>" + FORM + "</body></html>");
        }
    }

    private void admin(HttpExchange ex) throws IOException {
        String cookies = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
        if (sessions.stream().anyMatch(s -> cookies.contains("wordpress_logged_in=" + s))) {
            reply(ex, 200, "<html><body>Dashboard <a href=\"/wp-login.php?action=logout\">Log Out</a></body></html>");
        } else {
            ex.getResponseHeaders().add("Location", "/wp-login.php?redirect_to=%2Fwp-admin%2F&reauth=1");
            reply(ex, 302, "");
        }
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
