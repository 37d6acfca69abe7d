// Stand-in for the vendor's HTTP server: see the class comment.
package com.daltalin.dyu.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the vendor's HTTP server, which cannot be had: user.php (accounts, version check,
 * password mail, feedback) and challenge.php (ride reports, mileage ranking) under any path, as
 * form-encoded POSTs with a "method" field, answered in JSON. JDK only; users, rides and feedback
 * live in memory. Listens on 127.0.0.1.
 * <p>
 * Alone: {@code java -cp target/test-classes com.daltalin.dyu.stubs.server.VendorServer 8080 [newest version code]},
 * then run the app with the system property dyu.server=http://127.0.0.1:8080.
 * Tests: {@link #startOnce()}. Mails it "sends" and feedback it receives go to stdout and, when the
 * system property dyu.server.outbox names a file, are appended to it ({@link #outbox()}).
 */
public class VendorServer {

    /** The app's server setting (Constants.SERVER). */
    public static final String SERVER = "dyu.server";
    /** When set, getEdition answers this newest version code instead of the command line's. */
    public static final String EDITION = "dyu.server.edition";
    /** File the server appends its mails and received feedback to, one line each. */
    public static final String OUTBOX = "dyu.server.outbox";
    public static final int DEFAULT_EDITION = 1;

    static class User {
        String id, token, nickName, password, email = "", phone = "";
        String sex = "0", birthday = "", portraitUrl = "";
        /** {time in seconds, metres} per reported ride. */
        final List<double[]> rides = new ArrayList<>();
    }

    private final HttpServer server;
    private final int edition;
    private final Path outbox;
    private final List<User> users = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public VendorServer(int port, int edition, Path outbox) throws IOException {
        this.edition = edition;
        this.outbox = outbox;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int edition = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_EDITION;
        VendorServer server = new VendorServer(Integer.parseInt(args[0]), edition, null);
        System.out.println("Listening on http://127.0.0.1:" + server.port() + ", newest version code " + edition);
    }

    /**
     * For tests: starts one server per JVM on a free port unless the system property dyu.server
     * is already set, and sets dyu.server (and dyu.server.outbox) to it. Robolectric loads this
     * class once per sandbox, so the shared state is kept in system properties. Call it before
     * any app class touches Constants.
     */
    public static String startOnce() throws IOException {
        synchronized (System.getProperties()) {
            if (System.getProperty(SERVER) == null) {
                Path outbox = Files.createTempFile("dyu-outbox", ".txt");
                outbox.toFile().deleteOnExit();
                VendorServer server = new VendorServer(0, DEFAULT_EDITION, outbox);
                System.setProperty(OUTBOX, outbox.toString());
                System.setProperty(SERVER, "http://127.0.0.1:" + server.port());
            }
            return System.getProperty(SERVER);
        }
    }

    /** For tests: the lines of the outbox so far (mails sent, feedback received). */
    public static List<String> outbox() throws IOException {
        String path = System.getProperty(OUTBOX);
        return path == null ? Collections.<String>emptyList() : Files.readAllLines(Paths.get(path), UTF_8);
    }

    /** For tests: posts a form to user.php or challenge.php of the running server, returns the answer. */
    public static String post(String file, String... keysAndValues) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(keysAndValues[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(startOnce() + "/DYU/Model/" + file).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String method = form.getOrDefault("method", "");
        Object answer = null;
        synchronized (this) {
            if (path.endsWith("/user.php")) {
                answer = user(method, form);
            } else if (path.endsWith("/challenge.php")) {
                answer = challenge(method, form);
            }
        }
        byte[] body = answer == null ? new byte[0] : toJson(answer).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Object user(String method, Map<String, String> form) throws IOException {
        final String email = form.getOrDefault("email", "");
        final String phone = form.getOrDefault("phone", "");
        final String id = form.getOrDefault("id", "");
        final String token = form.getOrDefault("token", "");
        String password = form.get("password");
        User user;
        switch (method) {
            case "register":
            case "cRegister":
                boolean byEmail = method.equals("register");
                if ((byEmail ? email : phone).isEmpty() || password == null || password.isEmpty()
                        || find(byEmail ? u -> u.email.equals(email) : u -> u.phone.equals(phone)) != null) {
                    return status("1");
                }
                user = new User();
                user.id = String.valueOf(users.size() + 1);
                user.token = UUID.randomUUID().toString().replace("-", "");
                user.nickName = form.getOrDefault("nickName", "");
                user.password = password;
                if (byEmail) {
                    user.email = email;
                } else {
                    user.phone = phone;
                }
                users.add(user);
                return status("0");
            case "login":
            case "cLogin":
                user = method.equals("login") ? find(u -> !email.isEmpty() && u.email.equals(email))
                        : find(u -> !phone.isEmpty() && u.phone.equals(phone));
                if (user == null || !user.password.equals(password)) {
                    return status("1");
                }
                return map("status", "0", "id", user.id, "token", user.token, "nickName", user.nickName,
                        "password", user.password, "sex", user.sex, "age", user.birthday,
                        "portraitUrl", user.portraitUrl, "phone", user.phone, "email", user.email);
            case "updatePassword":
                // The app calls it after the SMS check of the phone number.
                user = find(u -> !phone.isEmpty() && u.phone.equals(phone));
                if (user == null || password == null || password.isEmpty()) {
                    return status("1");
                }
                user.password = password;
                return status("0");
            case "resetPassword":
                user = find(u -> u.id.equals(id));
                if (user == null || !user.password.equals(form.get("oldPassword")) || password == null || password.isEmpty()) {
                    return status("1");
                }
                user.password = password;
                return status("0");
            case "getEdition":
                return map("result", Integer.getInteger(EDITION, edition));
            case "findPassword":
                // Mails a new password to a known address.
                user = find(u -> !email.isEmpty() && u.email.equals(email));
                if (user == null) {
                    return status("1");
                }
                user.password = String.format(Locale.ROOT, "%08x", random.nextInt());
                record("mail to " + email + ": your new password is " + user.password);
                return status("0");
            case "feedback":
                user = find(u -> u.token.equals(token));
                String content = form.getOrDefault("content", "").trim();
                if (user == null || content.isEmpty()) {
                    return status("1");
                }
                record("feedback from user " + user.id + ": " + content.replace('\n', ' '));
                return status("0");
            default:
                return null;
        }
    }

    private Object challenge(String method, Map<String, String> form) {
        final String token = form.getOrDefault("token", "");
        final String id = form.getOrDefault("id", "");
        switch (method) {
            case "updateActivityInfo": {
                // mileageArr: {"<seconds>": {"distance": "<metres>", "topSpeed": ...}, ...}
                User user = find(u -> u.token.equals(token));
                if (user == null) {
                    return status("1");
                }
                Map<?, ?> rides = (Map<?, ?>) new JsonReader(form.getOrDefault("mileageArr", "{}")).value();
                for (Map.Entry<?, ?> ride : rides.entrySet()) {
                    String distance = String.valueOf(((Map<?, ?>) ride.getValue()).get("distance"));
                    user.rides.add(new double[]{Long.parseLong((String) ride.getKey()), Double.parseDouble(distance.replace(',', '.'))});
                }
                return status("0");
            }
            case "distanceScoreList": {
                User me = find(u -> u.id.equals(id));
                if (me == null) {
                    return status("1");
                }
                String type = form.getOrDefault("type", "total");
                LocalDate today = LocalDate.now();
                long since = type.equals("day") ? today.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
                        : type.equals("week") ? today.with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
                        : Long.MIN_VALUE;
                List<User> ranked = new ArrayList<>(users);
                ranked.sort(Comparator.comparingDouble((User u) -> -mileage(u, since)));
                int limit = Integer.parseInt(form.getOrDefault("limit", "0"));
                int size = Integer.parseInt(form.getOrDefault("size", "100"));
                List<Object> list = new ArrayList<>();
                for (int i = limit; i < ranked.size() && i < limit + size; i++) {
                    User u = ranked.get(i);
                    list.add(map("uid", u.id, "nickName", u.nickName, "sex", u.sex, "birthday", u.birthday,
                            "portraitUrl", u.portraitUrl, "ranking", i + 1, type + "Mileage", metres(mileage(u, since))));
                }
                return map("status", "0", "ranking", ranked.indexOf(me) + 1, "mileage", metres(mileage(me, since)),
                        "userRankingArr", list);
            }
            default:
                return null;
        }
    }

    private User find(Predicate<User> test) {
        for (User user : users) {
            if (test.test(user)) {
                return user;
            }
        }
        return null;
    }

    private static double mileage(User user, long since) {
        double sum = 0;
        for (double[] ride : user.rides) {
            if (ride[0] >= since) {
                sum += ride[1];
            }
        }
        return sum;
    }

    private static String metres(double metres) {
        return String.format(Locale.ROOT, "%.1f", metres);
    }

    private void record(String line) throws IOException {
        System.out.println("VendorServer: " + line);
        if (outbox != null) {
            Files.write(outbox, (line + "\n").getBytes(UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
    }

    private static Map<String, Object> status(String status) {
        return map("status", status);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String toJson(Object value) {
        StringBuilder json = new StringBuilder();
        if (value instanceof Map) {
            json.append('{');
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                json.append(json.length() > 1 ? "," : "").append(toJson(entry.getKey())).append(':').append(toJson(entry.getValue()));
            }
            json.append('}');
        } else if (value instanceof List) {
            json.append('[');
            for (Object item : (List<?>) value) {
                json.append(json.length() > 1 ? "," : "").append(toJson(item));
            }
            json.append(']');
        } else if (value instanceof Number) {
            json.append(value);
        } else {
            json.append('"');
            for (char c : String.valueOf(value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    json.append('\\').append(c);
                } else if (c < 0x20) {
                    json.append(String.format("\\u%04x", (int) c));
                } else {
                    json.append(c);
                }
            }
            json.append('"');
        }
        return json.toString();
    }

    /** Reads the JSON objects the app sends: objects as maps, strings and other values as text. */
    static final class JsonReader {
        private final String text;
        private int i;

        JsonReader(String text) {
            this.text = text;
        }

        Object value() {
            skipSpace();
            char c = text.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skipSpace();
                if (text.charAt(i) == '}') {
                    i++;
                    return map;
                }
                do {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    i++; // ':'
                    map.put(key, value());
                    skipSpace();
                } while (text.charAt(i++) == ',');
                return map;
            }
            if (c == '"') {
                return string();
            }
            int start = i;
            while (i < text.length() && ",}] \t\r\n".indexOf(text.charAt(i)) < 0) {
                i++;
            }
            return text.substring(start, i);
        }

        private String string() {
            StringBuilder value = new StringBuilder();
            i++; // '"'
            char c;
            while ((c = text.charAt(i++)) != '"') {
                if (c == '\\') {
                    c = text.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(text.substring(i, i + 4), 16);
                        i += 4;
                    } else if (c == 'n') {
                        c = '\n';
                    } else if (c == 't') {
                        c = '\t';
                    } else if (c == 'r') {
                        c = '\r';
                    } else if (c == 'b') {
                        c = '\b';
                    } else if (c == 'f') {
                        c = '\f';
                    }
                }
                value.append(c);
            }
            return value.toString();
        }

        private void skipSpace() {
            while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
                i++;
            }
        }
    }
}
