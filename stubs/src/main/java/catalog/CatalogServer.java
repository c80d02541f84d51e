// Stand-in for the apps' web service (the catalog API and its image/mp3 CDN): a small HTTP server on
// loopback whose every answer is computed from the data file catalog/catalog.json beside it.
// From a test or a start command: CatalogServer.start() returns the base URL (and sets the system
// properties catalog.url, api.url and cdn.url). On its own: java -cp ... catalog.CatalogServer [port]
package catalog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public final class CatalogServer {
    private final JsonObject mData;
    private final String mBase;

    private CatalogServer(JsonObject data, String base) {
        mData = data;
        mBase = base;
    }

    /** The base URL of the server running in this JVM, started on a free loopback port if none is. */
    public static synchronized String start() {
        String url = System.getProperty("catalog.url");
        return url != null ? url : start(0);
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }

    private static String start(int port) {
        try (Reader in = new InputStreamReader(CatalogServer.class.getResourceAsStream("catalog.json"),
                StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(in).getAsJsonObject();
            // A plain socket server: the JDK's HttpServer refuses a request for "//ad-list.json",
            // which is what the apps ask for (their base URL ends with a slash, the path starts with one).
            ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            String base = "http://127.0.0.1:" + socket.getLocalPort() + "/";
            CatalogServer catalog = new CatalogServer(data, base);
            daemon(() -> {
                while (true) {
                    try {
                        Socket client = socket.accept();
                        daemon(() -> catalog.serve(client));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            System.setProperty("catalog.url", base);
            System.setProperty("api.url", base);
            System.setProperty("cdn.url", base + "artists/");
            return base;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "catalog-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers one GET request and closes the connection. */
    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] requestLine = String.valueOf(in.readLine()).split(" ");
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                // headers are not needed
            }
            handle(requestLine.length > 1 ? requestLine[1] : "/", socket.getOutputStream());
        } catch (IOException e) {
            // the client went away
        }
    }

    private void handle(String target, OutputStream out) throws IOException {
        int mark = target.indexOf('?');
        String path = (mark < 0 ? target : target.substring(0, mark)).replaceFirst("^/+", "");
        Map<String, String> query = new LinkedHashMap<>();
        if (mark >= 0) {
            for (String pair : target.substring(mark + 1).split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(key, key.equals("q") ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
            }
        }
        if (path.endsWith(".jpg") || path.endsWith(".png")) {
            reply(out, 200, "image/png", placeholder(path));
        } else if (path.endsWith(".mp3")) {
            reply(out, 200, "audio/mpeg", new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        } else {
            Object answer = answer(path, query);
            if (answer == null) {
                reply(out, 404, "text/plain; charset=utf-8", "No encontrado".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(out, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> q) {
        String id;
        switch (path) {
            case "genres.json":
                return wrap("genres", list("genres", g -> true, this::genre));
            case "artists.json":
                return wrap("artists", list("artists", a -> true, this::artist));
            case "playlist.json":
                return wrap("playlists", list("playlists", p -> true, this::playlist));
            case "top.json":
                return wrap("songs", ids(mData.getAsJsonArray("top"), "songs", s -> song(s, false)));
            case "artists-search.json":
                return wrap("artists", list("artists", a -> contains(str(a, "artist"), q.get("q")), this::artist));
            case "search.json":
                return wrap("songs", list("songs", s -> contains(str(s, "song"), q.get("q"))
                        || contains(str(artistOf(s), "artist"), q.get("q")), s -> song(s, false)));
            case "genre-artists.json":
                id = q.get("genreid");
                return wrap("artists", list("artists", a -> a.getAsJsonArray("genres").contains(new JsonPrimitive(id)),
                        this::artist));
            case "artist-songs.json":
                id = q.get("artistid");
                List<JsonObject> songs = objects("songs", s -> str(artistOf(s), "id").equals(id));
                if (q.containsKey("top")) {
                    List<String> rank = new ArrayList<>();
                    mData.getAsJsonArray("top").forEach(e -> rank.add(e.getAsString()));
                    songs.sort((a, b) -> Integer.compare(rankOf(rank, a), rankOf(rank, b)));
                    songs = songs.subList(0, Math.min(songs.size(), Integer.parseInt(q.get("top"))));
                }
                List<Map<String, String>> out = new ArrayList<>();
                songs.forEach(s -> out.add(song(s, false)));
                return wrap("songs", out);
            case "albums.json":
                id = q.get("artistid");
                return wrap("albums", list("albums", al -> str(al, "artistid").equals(id), this::album));
            case "album-songs.json":
                id = q.get("albumid");
                return wrap("songs", list("songs", s -> str(s, "albumid").equals(id), s -> song(s, false)));
            case "playlist-songs.json":
                id = q.get("playlistid");
                JsonObject playlist = find("playlists", id);
                return wrap("songs", playlist == null ? Collections.emptyList()
                        : ids(playlist.getAsJsonArray("songs"), "songs", s -> song(s, false)));
            case "song-detail.json":
                id = q.get("id");
                return wrap("songs", list("songs", s -> str(s, "id").equals(id), s -> song(s, true)));
            case "ad-list.json":
                return wrap("applist", list("apps", a -> true, this::app));
            default:
                return null;
        }
    }

    // Elements, every field a string, as the apps' pojo classes read them.

    private Map<String, String> genre(JsonObject g) {
        Map<String, String> m = fields(g, "id", "genre");
        m.put("slug", slug(str(g, "genre")));
        m.put("image1", mBase + "genres/" + m.get("slug") + "-1.jpg");
        m.put("url", "/generos/" + m.get("slug"));
        return m;
    }

    private Map<String, String> artist(JsonObject a) {
        Map<String, String> m = fields(a, "id", "artist");
        String slug = slug(str(a, "artist"));
        m.put("image1", mBase + "artists/" + slug.charAt(0) + "/" + slug + "/" + slug + "-1.jpg");
        m.put("image7", str(a, "image7"));
        m.put("songs", String.valueOf(objects("songs", s -> str(artistOf(s), "id").equals(str(a, "id"))).size()));
        m.put("url", "/" + slug);
        return m;
    }

    private Map<String, String> album(JsonObject al) {
        Map<String, String> m = fields(al, "id", "album");
        m.put("artist", str(find("artists", str(al, "artistid")), "artist"));
        m.put("image1", albumImage(al));
        m.put("releaseDate", str(al, "releaseDate"));
        m.put("songs", String.valueOf(objects("songs", s -> str(s, "albumid").equals(str(al, "id"))).size()));
        m.put("url", albumUrl(al));
        return m;
    }

    private Map<String, String> playlist(JsonObject p) {
        Map<String, String> m = fields(p, "id", "name");
        m.put("image1", mBase + "playlists/" + str(p, "id") + "-1.jpg");
        return m;
    }

    private Map<String, String> song(JsonObject s, boolean withLyrics) {
        JsonObject album = find("albums", str(s, "albumid"));
        Map<String, String> m = fields(s, "id", "song");
        m.put("artist", str(artistOf(s), "artist"));
        m.put("album", str(album, "album"));
        m.put("image1", albumImage(album));
        m.put("albumImage1", albumImage(album));
        m.put("mp3", mBase + "mp3/" + str(s, "id") + ".mp3");
        m.put("url", albumUrl(album) + "/" + slug(str(s, "song")));
        m.put("duration", str(s, "duration"));
        if (withLyrics) {
            m.put("lyrics", str(s, "lyrics"));
        }
        return m;
    }

    private Map<String, String> app(JsonObject a) {
        Map<String, String> m = fields(a, "id", "title", "type");
        m.put("image", mBase + "apps/" + str(a, "id") + ".png");
        return m;
    }

    private String albumUrl(JsonObject album) {
        return "/" + slug(str(find("artists", str(album, "artistid")), "artist")) + "/" + slug(str(album, "album"));
    }

    private String albumImage(JsonObject album) {
        String artist = slug(str(find("artists", str(album, "artistid")), "artist"));
        return mBase + "artists/" + artist.charAt(0) + "/" + artist + "/albums/" + slug(str(album, "album")) + "-1.jpg";
    }

    // Lookups in the data file.

    private JsonObject artistOf(JsonObject song) {
        return find("artists", str(find("albums", str(song, "albumid")), "artistid"));
    }

    private JsonObject find(String kind, String id) {
        List<JsonObject> found = objects(kind, o -> str(o, "id").equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    private List<JsonObject> objects(String kind, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : mData.getAsJsonArray(kind)) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private List<Map<String, String>> list(String kind, Predicate<JsonObject> keep,
            Function<JsonObject, Map<String, String>> element) {
        List<Map<String, String>> out = new ArrayList<>();
        objects(kind, keep).forEach(o -> out.add(element.apply(o)));
        return out;
    }

    private List<Map<String, String>> ids(Iterable<JsonElement> ids, String kind,
            Function<JsonObject, Map<String, String>> element) {
        List<Map<String, String>> out = new ArrayList<>();
        ids.forEach(id -> out.add(element.apply(find(kind, id.getAsString()))));
        return out;
    }

    private static int rankOf(List<String> rank, JsonObject song) {
        int i = rank.indexOf(str(song, "id"));
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    private static Map<String, Object> wrap(String key, List<?> elements) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, elements);
        return m;
    }

    private static Map<String, String> fields(JsonObject o, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String key : keys) {
            m.put(key, str(o, key));
        }
        return m;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static boolean contains(String text, String q) {
        return q != null && text.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
    }

    private static String slug(String name) {
        return Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    /** A small PNG of one solid colour, the colour taken from the path so pictures tell apart. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xFF) / 255f, 0.45f, 0.75f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void reply(OutputStream out, int status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
