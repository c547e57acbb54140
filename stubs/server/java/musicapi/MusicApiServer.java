/*
 * Stand-in for the online music API that the app's client (jahygwui.MusicApi) talks to. The real
 * API can't be had, so this small HTTP server (JDK only) answers every call of the client from the
 * catalog file stubs/server/catalog.tsv (read relative to the working directory), computing each
 * answer: new albums and today's picks by offset or page, song lists (by tag, 全部 = all) and MVs
 * (by area) for any page, lookups by id, download info pointing at its own file URLs, lyrics as
 * LRC text, and the bytes of each song's file (a made-up MP3 payload) and cover (a solid PNG).
 * It listens on 127.0.0.1 only. Run: java musicapi.MusicApiServer [port] (default 18765).
 *
 * Paths (relative to the base URL) and answers (JSON, field names as the app's data classes):
 *   album/new?offset&size&title  [Album...]        album?id            Album with songlist
 *   songlist?page&size&tag       [{listid,title,pic}...]  songlist/songs?id  [{song_id,title,author}...]
 *   today?page&size              [{song_id,title,author,pic_big}...]
 *   mv?page&size&area            [{videoId,title,pic}...]
 *   song/download?id             {bitrate:{file_link}, songinfo:{pic_radio}}
 *   song/lrc?id                  {lrcContent}
 *   file/song/ID.mp3 (ID: a song id), file/cover/ID.png (ID: any id of the catalog)
 * Pages are 1-based (a page below 1 counts as 1); the title of album/new is not used. A song list
 * or MV page that goes round the catalog gives each later round's entry its own id, ID-N (round N),
 * which resolves as ID does. An unknown id or path answers 404 {"error":...}, a malformed number
 * 400.
 */
package musicapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MusicApiServer {
    private static final int FRAME = 417; // one MPEG-1 Layer III frame, 128 kbit/s, 44.1 kHz

    private final Map<String, String[]> songs = new LinkedHashMap<>();
    private final Map<String, String[]> albums = new LinkedHashMap<>();
    private final Map<String, String[]> lists = new LinkedHashMap<>();
    private final Map<String, String[]> mvs = new LinkedHashMap<>();
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        start(port);
        System.out.println("Music API stand-in on http://127.0.0.1:" + port + "/");
    }

    public static MusicApiServer start(int port) throws IOException {
        MusicApiServer s = new MusicApiServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private MusicApiServer(int port) throws IOException {
        Map<String, Map<String, String[]>> kinds = new HashMap<>();
        kinds.put("song", songs);
        kinds.put("album", albums);
        kinds.put("list", lists);
        kinds.put("mv", mvs);
        for (String line : Files.readAllLines(Paths.get("stubs/server/catalog.tsv"), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            kinds.get(f[0]).put(f[1], f);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                answer(ex);
            }
        });
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("file/song/") && path.endsWith(".mp3")) {
                find(songs, path.substring(10, path.length() - 4));
                type = "audio/mpeg";
                body = mp3();
            } else if (path.startsWith("file/cover/") && path.endsWith(".png")) {
                type = "image/png";
                body = png(known(path.substring(11, path.length() - 4)));
            } else {
                body = json(path, q, base).getBytes(StandardCharsets.UTF_8);
            }
        } catch (IllegalStateException e) {
            code = 404;
            body = ("{\"error\":\"" + esc(e.getMessage()) + "\"}").getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 400;
            body = ("{\"error\":\"bad request\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private String json(String path, Map<String, String> q, String base) {
        String id = q.get("id");
        switch (path) {
            case "album/new": {
                List<String[]> all = new ArrayList<>(albums.values());
                int from = Math.max(0, num(q, "offset", 0));
                StringBuilder sb = new StringBuilder("[");
                for (int i = from; i < Math.min(all.size(), from + num(q, "size", 20)); i++) {
                    sb.append(sb.length() > 1 ? "," : "").append(album(all.get(i), base));
                }
                return sb.append("]").toString();
            }
            case "album":
                return album(find(albums, id), base);
            case "today": {
                List<String[]> all = new ArrayList<>(songs.values());
                int size = num(q, "size", 20);
                StringBuilder sb = new StringBuilder("[");
                for (int i = (page(q) - 1) * size; i < Math.min(all.size(), page(q) * size); i++) {
                    String[] s = all.get(i);
                    sb.append(sb.length() > 1 ? "," : "").append(song(s, ",\"pic_big\":\""
                            + esc(base + "file/cover/" + s[1] + ".png") + "\""));
                }
                return sb.append("]").toString();
            }
            case "songlist":
                return wrapped(lists, "全部".equals(q.get("tag")) ? null : q.get("tag"), "listid", q, base);
            case "mv":
                return wrapped(mvs, q.get("area"), "videoId", q, base);
            case "songlist/songs":
                return songs(find(lists, id)[4]);
            case "song/download":
                find(songs, id);
                return "{\"bitrate\":{\"file_link\":\"" + esc(base + "file/song/" + id + ".mp3")
                        + "\"},\"songinfo\":{\"pic_radio\":\"" + esc(base + "file/cover/" + id + ".png") + "\"}}";
            case "song/lrc": {
                String[] s = find(songs, id);
                String lrc = "[00:00.00]" + s[2] + "\n[00:02.50]" + s[3] + "\n[00:05.00]" + s[2] + " - " + s[3]
                        + "\n[00:09.30]la la la " + s[2] + "\n";
                return "{\"lrcContent\":\"" + esc(lrc) + "\"}";
            }
            default:
                throw new IllegalStateException("no such path: " + path);
        }
    }

    /** Any page of song lists or MVs: entries taken from the (filtered) catalog, wrapping around. */
    private String wrapped(Map<String, String[]> from, String filter, String idField, Map<String, String> q, String base) {
        List<String[]> all = new ArrayList<>();
        for (String[] e : from.values()) {
            if (filter == null || filter.equals(e[3])) all.add(e);
        }
        int size = num(q, "size", 20);
        StringBuilder sb = new StringBuilder("[");
        for (long i = (long) (page(q) - 1) * size; !all.isEmpty() && i < (long) page(q) * size; i++) {
            String[] e = all.get((int) (i % all.size()));
            long round = i / all.size();
            String id = e[1] + (round > 0 ? "-" + (round + 1) : "");
            sb.append(sb.length() > 1 ? "," : "").append("{\"").append(idField).append("\":\"").append(esc(id))
                    .append("\",\"title\":\"").append(esc(e[2] + (round > 0 ? " (" + (round + 1) + ")" : "")))
                    .append("\",\"pic\":\"").append(esc(base + "file/cover/" + id + ".png")).append("\"}");
        }
        return sb.append("]").toString();
    }

    private String album(String[] a, String base) {
        String cover = base + "file/cover/" + a[1] + ".png";
        return "{\"album_id\":\"" + esc(a[1]) + "\",\"title\":\"" + esc(a[2]) + "\",\"author\":\"" + esc(a[3])
                + "\",\"pic_radio\":\"" + esc(cover) + "\",\"publishtime\":\"" + esc(a[4])
                + "\",\"songlist\":" + songs(a[5]) + "}";
    }

    private String songs(String ids) {
        StringBuilder sb = new StringBuilder("[");
        for (String id : ids.split(",")) {
            sb.append(sb.length() > 1 ? "," : "").append(song(songs.get(id), ""));
        }
        return sb.append("]").toString();
    }

    private static String song(String[] s, String more) {
        return "{\"song_id\":\"" + esc(s[1]) + "\",\"title\":\"" + esc(s[2]) + "\",\"author\":\"" + esc(s[3]) + "\"" + more + "}";
    }

    private static String[] find(Map<String, String[]> map, String id) {
        String[] e = id == null ? null : map.get(id.replaceFirst("-\\d+$", ""));
        if (e == null) throw new IllegalStateException("unknown id: " + id);
        return e;
    }

    private String known(String id) {
        String entry = id.replaceFirst("-\\d+$", "");
        if (!songs.containsKey(entry) && !albums.containsKey(entry) && !lists.containsKey(entry) && !mvs.containsKey(entry)) {
            throw new IllegalStateException("unknown id: " + id);
        }
        return id;
    }

    private static int num(Map<String, String> q, String name, int otherwise) {
        return q.containsKey(name) ? Integer.parseInt(q.get(name)) : otherwise;
    }

    private static int page(Map<String, String> q) {
        return Math.max(1, num(q, "page", 1));
    }

    /** A few KB of silent MP3 frames: each a frame header and a zeroed body. */
    private static byte[] mp3() {
        byte[] b = new byte[12 * FRAME];
        for (int i = 0; i < b.length; i += FRAME) {
            b[i] = (byte) 0xFF;
            b[i + 1] = (byte) 0xFB;
            b[i + 2] = (byte) 0x90;
            b[i + 3] = (byte) 0x64;
        }
        return b;
    }

    /** A 64x64 PNG of one colour, chosen by the id. */
    private static byte[] png(String id) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) img.setRGB(x, y, id.hashCode() * 0x9E3779B1 & 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }
}
