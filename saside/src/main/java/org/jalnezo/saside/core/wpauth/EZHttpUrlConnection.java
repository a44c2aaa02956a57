package org.jalnezo.saside.core.wpauth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The HTTP side of the sign-in: reads pages, fills in the site's login form and posts it. Cookies
 * are kept by the default CookieHandler that EZLoginService installs.
 */
public class EZHttpUrlConnection {

    /**
     * Matches one opening input tag at a time; because the class excludes '>', a '>' inside an
     * attribute value ends the match early.
     */
    private static final Pattern INPUT = Pattern.compile("<input\\b[^>]*>", Pattern.CASE_INSENSITIVE);

    public String GetPageContent(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            // The body is decoded as UTF-8 whatever charset the server declares.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Every named input of the page's form with its value, the text field set to the user and the
     * password field to the password, URL-encoded and joined with '&'.
     */
    public String getFormLoginParams(String html, String username, String password) {
        StringJoiner params = new StringJoiner("&");
        Matcher m = INPUT.matcher(html);
        while (m.find()) {
            String name = attribute(m.group(), "name");
            if (name == null) {
                continue;
            }
            String type = attribute(m.group(), "type");
            // Every text input gets the username and every password input the password, not just
            // the first of each.
            String value = "text".equalsIgnoreCase(type) ? username
                    : "password".equalsIgnoreCase(type) ? password : attribute(m.group(), "value");
            // An input with no value attribute is sent as "name=".
            params.add(encode(name) + "=" + encode(value == null ? "" : value));
        }
        return params.toString();
    }

    public void sendPost(String url, String postParams) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(postParams.getBytes(StandardCharsets.UTF_8));
        }
        // The response body is read and dropped; a 4xx or 5xx status makes getInputStream throw
        // IOException.
        try (InputStream in = conn.getInputStream()) {
            in.readAllBytes();
        }
    }

    /**
     * Signed in when the page offers to log out.
     */
    public boolean getLoginStatus(String html) {
        // A plain substring test on the whole page.
        return html.contains("action=logout");
    }

    private static String attribute(String tag, String name) {
        // Only double-quoted values are found, so single-quoted or unquoted ones give null; \\b
        // keeps "name" from matching inside "username".
        Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(tag);
        return m.find() ? m.group(1) : null;
    }

    private static String encode(String s) {
        // Form encoding, e.g. a space becomes '+' and '&' becomes %26.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
