// Stand-in for the app's backend and for the Firestore and Storage data it reads (the real ones
// cannot be had here): a small HTTP server on 127.0.0.1 that serves a data folder.
//   exhibitions-current.json, exhibitions-upcoming.json   exhibition lists (the first is "the" one)
//   carillon.json                                          carillon status
//   emotions.json                                          emotions stored before the start
//   media/<content id>.<extension>                         content files
//   firestore/<collection>.json                            [{"id": ..., "data": {...}}, ...]
//   storage/<folder>/<file>                                storage files
// Request paths carry a timestamp and a token as the app's SecurityToken builds them; a wrong
// token is refused. Posted emotions are kept in memory, and averages and exhibition shapes are
// computed from all stored emotions.
// Run: java backend.CuboBackend <port> <data folder>
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CuboBackend {

    private static final Pattern TOKEN = Pattern.compile("(.*)/timestamp/([^/]+)/token/([^/]+)");
    private static final String[] EMOTIONS = {"happiness", "surprise", "anger", "fear", "sadness", "disgust"};

    private final File data;
    private final HttpServer server;
    private final List<JsonObject> emotions = new ArrayList<>();
    private JsonObject carillon;

    public CuboBackend(int port, File data) throws IOException {
        this.data = data;
        carillon = readJson("carillon.json").getAsJsonObject();
        for (JsonElement emotion : readJson("emotions.json").getAsJsonArray()) {
            emotions.add(emotion.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new CuboBackend(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Backend on http://127.0.0.1:" + args[0] + "/ serving " + args[1]);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("firestore/")) {
                send(exchange, 200, Files.readAllBytes(new File(data, path + ".json").toPath()));
            } else if (path.startsWith("storage/")) {
                File file = new File(data, path);
                if (file.isDirectory()) {
                    String[] names = file.list();
                    java.util.Arrays.sort(names);
                    send(exchange, 200, String.join("\n", names).getBytes(StandardCharsets.UTF_8));
                } else if (file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            } else {
                Matcher matcher = TOKEN.matcher(path);
                if (!matcher.matches()) {
                    send(exchange, 404, new byte[0]);
                    return;
                }
                api(exchange, matcher.group(1), matcher.group(2), matcher.group(3));
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange exchange, String route, String timestamp, String token) throws Exception {
        String[] parts = route.split("/");
        String id = parts[parts.length - 1].contains("=") ? parts[parts.length - 1].split("=")[1] : "";
        if (route.startsWith("contents/")) {
            id = parts[1];
        }
        if (!sha256(id + ":" + timestamp).equals(token)) {
            send(exchange, 401, "Wrong token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (route.equals("multi-exhibitions/current") || route.equals("multi-exhibitions/upcoming")) {
            sendJson(exchange, readJson("exhibitions-" + parts[1] + ".json"));
        } else if (route.equals("exhibitions/current") || route.equals("exhibitions/upcoming")) {
            sendJson(exchange, readJson("exhibitions-" + parts[1] + ".json").getAsJsonArray().get(0));
        } else if (route.startsWith("contents/")) {
            File[] files = new File(data, "media").listFiles((dir, name) -> name.startsWith(parts[1] + "."));
            if (files == null || files.length == 0) {
                send(exchange, 404, "No content".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, Files.readAllBytes(files[0].toPath()));
            }
        } else if (route.equals("das2021")) {
            sendJson(exchange, carillon);
        } else if (route.equals("das2021/request")) {
            carillon = carillon.deepCopy();
            carillon.addProperty("requested", true);
            carillon.addProperty("running", true);
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            // The start time is given in UTC.
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            carillon.addProperty("startTime", utc.format(new Date()));
            sendJson(exchange, carillon);
        } else if (route.equals("artworkemotions") && exchange.getRequestMethod().equals("POST")) {
            JsonObject emotion = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (emotions) {
                emotions.add(emotion);
            }
            sendJson(exchange, emotion);
        } else if (route.startsWith("artworkemotions/artworkid=")) {
            JsonArray list = new JsonArray();
            for (JsonObject emotion : emotionsOf(artworksOf(null, Integer.parseInt(id)))) {
                list.add(emotion);
            }
            sendJson(exchange, list);
        } else if (route.startsWith("artworkemotions/average/artworkid=")) {
            sendAverage(exchange, emotionsOf(artworksOf(null, Integer.parseInt(id))), Integer.parseInt(id));
        } else if (route.startsWith("artworkemotions/shape/exhibitionid=")) {
            List<Integer> artworks = artworksOf(Integer.parseInt(id), null);
            // The exhibition's representative artwork is the one with the most emotions.
            int representative = artworks.isEmpty() ? 0 : artworks.get(0);
            int most = -1;
            for (int artwork : artworks) {
                int count = emotionsOf(List.of(artwork)).size();
                if (count > most) {
                    most = count;
                    representative = artwork;
                }
            }
            sendAverage(exchange, emotionsOf(artworks), representative);
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /**
     * Ids of the artworks of an exhibition, or the given artwork id when exhibitionId is null.
     */
    private List<Integer> artworksOf(Integer exhibitionId, Integer artworkId) throws IOException {
        List<Integer> ids = new ArrayList<>();
        if (exhibitionId == null) {
            ids.add(artworkId);
            return ids;
        }
        for (String list : new String[]{"exhibitions-current.json", "exhibitions-upcoming.json"}) {
            for (JsonElement exhibition : readJson(list).getAsJsonArray()) {
                if (exhibition.getAsJsonObject().get("id").getAsInt() != exhibitionId) continue;
                for (JsonElement artist : exhibition.getAsJsonObject().getAsJsonArray("artists")) {
                    for (JsonElement artwork : artist.getAsJsonObject().getAsJsonArray("artworks")) {
                        ids.add(artwork.getAsJsonObject().get("id").getAsInt());
                    }
                }
            }
        }
        return ids;
    }

    private List<JsonObject> emotionsOf(List<Integer> artworkIds) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (emotions) {
            for (JsonObject emotion : emotions) {
                if (artworkIds.contains(emotion.get("artworkId").getAsInt())) found.add(emotion);
            }
        }
        return found;
    }

    private void sendAverage(HttpExchange exchange, List<JsonObject> found, int artworkId) throws IOException {
        if (found.isEmpty()) {
            send(exchange, 404, "No emotions".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject average = new JsonObject();
        average.addProperty("artworkId", artworkId);
        for (String name : EMOTIONS) {
            float sum = 0;
            for (JsonObject emotion : found) sum += emotion.get(name).getAsFloat();
            average.addProperty(name, sum / found.size());
        }
        sendJson(exchange, average);
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
