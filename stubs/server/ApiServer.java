// Server replacement: stands in for the app's servers, api-host.example and appserver.example,
// which can't be had here. HTTPS on 127.0.0.1:443 (stubs/hosts points both names here; the
// certificate is made by build-resources.sh), answering from one folder:
// /App/api/tikd.php?tik_url=<link> describes the video <id> of .../@<name>/video/<id> from the
// folder's <id>.mp4, <id>.mp3, <id>.png and <id>.properties (title, nickname, avatar); every
// other path is the file under the folder.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Pattern VIDEO_LINK = Pattern.compile("@([^/?]+)/video/(\\d+)");

    public static HttpsServer start(File folder) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/server.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            try {
                if (exchange.getRequestURI().getPath().equals("/App/api/tikd.php")) {
                    lookUp(folder, exchange);
                } else {
                    File file = new File(folder, exchange.getRequestURI().getPath());
                    send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void lookUp(File folder, HttpExchange exchange) throws IOException {
        String link = "";
        for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
            if (parameter.startsWith("tik_url=")) {
                link = URLDecoder.decode(parameter.substring(8), StandardCharsets.UTF_8);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        Matcher video = VIDEO_LINK.matcher(link);
        if (!video.find()) {
            reply.put("msg", "No video id in the link");
            sendJson(exchange, 200, reply);
            return;
        }
        String id = video.group(2);
        File videoFile = new File(folder, id + ".mp4");
        File musicFile = new File(folder, id + ".mp3");
        File metaFile = new File(folder, id + ".properties");
        if (!videoFile.isFile() || !musicFile.isFile() || !metaFile.isFile()) {
            reply.put("msg", "Video not found");
            sendJson(exchange, 404, reply);
            return;
        }
        Properties meta = new Properties();
        try (InputStream in = new FileInputStream(metaFile)) {
            meta.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        String base = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("avatar", base + meta.getProperty("avatar"));
        author.put("nickname", meta.getProperty("nickname"));
        author.put("unique_id", video.group(1));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", meta.getProperty("title"));
        data.put("cover", base + id + ".png");
        data.put("play", base + videoFile.getName());
        data.put("size", videoFile.length());
        data.put("music", base + musicFile.getName());
        data.put("video_download", videoFile.getName());
        data.put("video_size", readable(videoFile.length()));
        data.put("music_download", musicFile.getName());
        data.put("music_size", readable(musicFile.length()));
        data.put("author", author);
        reply.put("msg", "success");
        reply.put("data", data);
        sendJson(exchange, 200, reply);
    }

    private static String readable(long bytes) {
        return bytes < 1024 * 1024 ? String.format("%.1f KB", bytes / 1024.0) : String.format("%.2f MB", bytes / (1024.0 * 1024.0));
    }

    private static void sendJson(HttpExchange exchange, int status, Map<String, Object> reply) throws IOException {
        send(exchange, status, new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
