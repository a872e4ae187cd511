/*
 * Replacement of the app's API server, which can't be had here. It answers AppRequest's
 * "GET <base>?m=<method>&<params>&token=..&date=..&lang=..&v=.." from api_data.json, keeps
 * registrations and sends in memory, and serves the images and the privacy-policy page.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    /** The data; tests may change it while the server runs. */
    public final JSONObject data;
    /** Every API request's query, in order of arrival. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final ServerSocket socket;
    private final Map<Integer, Integer> sends = new HashMap<>();

    private ApiServer() throws IOException, JSONException {
        data = new JSONObject(new String(read("api_data.json"), StandardCharsets.UTF_8));
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts on a free port of 127.0.0.1. */
    public static ApiServer start() throws IOException, JSONException {
        ApiServer server = new ApiServer();
        Thread accept = new Thread(server::serve, "api-server");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public void stop() throws IOException {
        socket.close();
    }

    /** The address that the app's "apiUrl" setting takes. */
    public String apiUrl() {
        return link("/api/v2/");
    }

    private String link(String path) {
        return "http://127.0.0.1:" + socket.getLocalPort() + path;
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new FileNotFoundException(name);
            }
            return in.readAllBytes();
        }
    }

    private void serve() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                new Thread(() -> handle(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * One request a connection. AppRequest puts the params into the URI as typed, so the request
     * line may hold spaces and raw UTF-8: the target is all between the method and " HTTP/".
     */
    private void handle(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            String line = readLine(in);
            while (!readLine(in).isEmpty()) {
                // the headers are not needed
            }
            String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(" HTTP/"));
            String[] parts = target.split("\\?", 2);
            String path = parts[0];
            String name = path.substring(path.lastIndexOf('/') + 1);
            OutputStream out = client.getOutputStream();
            try {
                if (path.equals("/api/v2/")) {
                    send(out, 200, "application/json; charset=utf-8", api(parts.length > 1 ? parts[1] : ""));
                } else if (path.equals("/images/" + name)) {
                    send(out, 200, name.endsWith(".gif") ? "image/gif" : "image/png", read("images/" + name));
                } else if (path.equals("/privacy.html")) {
                    send(out, 200, "text/html; charset=utf-8", read("privacy.html"));
                } else {
                    throw new FileNotFoundException(path);
                }
            } catch (FileNotFoundException e) {
                send(out, 404, "text/plain", new byte[0]);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new EOFException();
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    private byte[] api(String query) {
        requests.add(query);
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JSONObject answer;
        try {
            answer = new JSONObject().put("status", true).put("settings", settings());
            answer.put("response", answer(params.getOrDefault("m", ""), params, answer));
        } catch (Refusal e) {
            answer = new JSONObject(Map.of("status", false, "response", e.getMessage()));
        } catch (JSONException | RuntimeException e) {
            answer = new JSONObject(Map.of("status", false, "response", "Неверный запрос: " + e.getMessage()));
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    private JSONObject settings() throws JSONException {
        JSONObject settings = new JSONObject(data.getJSONObject("settings").toString());
        settings.put("privacyPolicyFile", link(settings.getString("privacyPolicyFile")));
        settings.put("appVersionAPKUrl", link(settings.getString("appVersionAPKUrl")));
        return settings;
    }

    private synchronized JSONObject answer(String method, Map<String, String> params, JSONObject answer)
            throws JSONException, Refusal {
        switch (method) {
            case "Holidays.get":
                return holidays(LocalDate.parse(params.get("date").substring(0, 10), DateTimeFormatter.ofPattern("dd-MM-yyyy")));
            case "Categories.getAll":
                return new JSONObject().put("categories", new JSONArray(children(0)));
            case "Categories.getById": {
                JSONObject category = find("categories", Integer.parseInt(params.get("id")));
                return new JSONObject().put("category", new JSONObject()
                        .put("id", category.getInt("id"))
                        .put("title", category.getString("title"))
                        .put("children", new JSONArray(children(category.getInt("id")))));
            }
            case "Cards.getByCategory": {
                JSONArray cards = new JSONArray();
                for (JSONObject card : cards(Integer.parseInt(params.get("category_id")), false)) {
                    cards.put(new JSONObject()
                            .put("id", card.getInt("id"))
                            .put("type", card.getString("type"))
                            .put("link", link("/images/" + card.getString("image"))));
                }
                return new JSONObject().put("cards", cards);
            }
            case "Cards.sented": {
                int id = find("cards", Integer.parseInt(params.get("id"))).getInt("id");
                sends.merge(id, 1, Integer::sum);
                return new JSONObject().put("id", id).put("count", sends.get(id));
            }
            case "Users.registration":
                return register(params, answer);
            case "Users.login": {
                String email = params.getOrDefault("email", "");
                for (JSONObject user : list("users")) {
                    if (user.getString("email").equalsIgnoreCase(email)
                            && user.getString("password").equals(md5(params.getOrDefault("password", "")))) {
                        answer.put("authUser", authUser(user));
                        return new JSONObject().put("id", user.getInt("id"));
                    }
                }
                throw new Refusal("Неверный e-mail или пароль");
            }
            default:
                throw new Refusal("Неизвестный метод " + method);
        }
    }

    private JSONObject register(Map<String, String> params, JSONObject answer) throws JSONException, Refusal {
        for (String key : new String[]{"email", "name", "password", "reTypePassword"}) {
            // The app sends the md5 of a password, so an empty password arrives as md5("").
            String value = params.getOrDefault(key, "");
            if (value.isEmpty() || value.equals(md5(""))) {
                throw new Refusal("Заполните все поля");
            }
        }
        if (!params.get("password").equals(params.get("reTypePassword"))) {
            throw new Refusal("Пароли не совпадают");
        }
        for (JSONObject user : list("users")) {
            if (user.getString("email").equalsIgnoreCase(params.get("email"))) {
                throw new Refusal("Этот e-mail уже зарегистрирован");
            }
        }
        JSONArray users = data.getJSONArray("users");
        JSONObject user = new JSONObject()
                .put("id", users.length() + 1)
                .put("name", params.get("name"))
                .put("email", params.get("email"))
                .put("password", params.get("password"))
                .put("token", UUID.randomUUID().toString());
        users.put(user);
        answer.put("authUser", authUser(user));
        return new JSONObject().put("response", new JSONObject().put("token", user.getString("token")));
    }

    private static JSONObject authUser(JSONObject user) throws JSONException {
        return new JSONObject()
                .put("id", user.getInt("id"))
                .put("name", user.getString("name"))
                .put("email", user.getString("email"));
    }

    /** actual: the holidays of the nearest date on or after today that has any; holidays: the five after them. */
    private JSONObject holidays(LocalDate today) throws JSONException {
        List<JSONObject> holidays = byDate("holidays", today);
        List<JSONObject> names = byDate("names", today);
        JSONArray actual = new JSONArray();
        JSONArray next = new JSONArray();
        for (JSONObject holiday : holidays) {
            JSONObject item = new JSONObject()
                    .put("title", holiday.getString("title"))
                    .put("flags", flags(holiday.getJSONArray("flags")))
                    .put("category_id", holiday.getInt("category_id"));
            if (holiday.getString("date").equals(holidays.get(0).getString("date"))) {
                actual.put(item);
            } else if (next.length() < 5) {
                next.put(item);
            }
        }
        JSONArray nameDays = new JSONArray();
        for (JSONObject name : names) {
            if (name.getString("date").equals(names.get(0).getString("date"))) {
                nameDays.put(new JSONObject()
                        .put("title", name.getString("title"))
                        .put("category_id", name.getInt("category_id")));
            }
        }
        return new JSONObject().put("actual", actual).put("holidays", next).put("names", nameDays);
    }

    private JSONArray flags(JSONArray flags) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < flags.length(); i++) {
            out.put(new JSONObject()
                    .put("image", link("/images/" + flags.getJSONObject(i).getString("image")))
                    .put("title", flags.getJSONObject(i).getString("title")));
        }
        return out;
    }

    /** The items ordered by how many days their day-month date lies on or after today. */
    private List<JSONObject> byDate(String key, LocalDate today) throws JSONException {
        List<JSONObject> items = list(key);
        int now = LocalDate.of(2000, today.getMonthValue(), today.getDayOfMonth()).getDayOfYear();
        items.sort(Comparator.comparingInt(item -> {
            LocalDate date = LocalDate.parse(item.optString("date") + "-2000", DateTimeFormatter.ofPattern("dd-MM-yyyy"));
            return Math.floorMod(date.getDayOfYear() - now, 366);
        }));
        return items;
    }

    /** Children of a category as {id, title, count, preview}. */
    private List<JSONObject> children(int parent) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject category : list("categories")) {
            if (category.getInt("parent") == parent) {
                List<JSONObject> cards = cards(category.getInt("id"), true);
                out.add(new JSONObject()
                        .put("id", category.getInt("id"))
                        .put("title", category.getString("title"))
                        .put("count", cards.size())
                        .put("preview", cards.isEmpty() ? "" : link("/images/" + cards.get(0).getString("image"))));
            }
        }
        return out;
    }

    /** The cards of a category, and with deep those of its subcategories too. */
    private List<JSONObject> cards(int category, boolean deep) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject card : list("cards")) {
            if (card.getInt("category") == category) {
                out.add(card);
            }
        }
        if (deep) {
            for (JSONObject child : list("categories")) {
                if (child.getInt("parent") == category) {
                    out.addAll(cards(child.getInt("id"), true));
                }
            }
        }
        return out;
    }

    private JSONObject find(String key, int id) throws JSONException, Refusal {
        for (JSONObject item : list(key)) {
            if (item.getInt("id") == id) {
                return item;
            }
        }
        throw new Refusal("Не найдено: " + id);
    }

    private List<JSONObject> list(String key) throws JSONException {
        JSONArray array = data.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
