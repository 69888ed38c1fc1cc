// Stand-in for the museum's servers, which cannot be had here: the content server (highlight,
// "piccoli viaggiatori" and special contents as <code>.json + <code>.zip, the media-update
// manifest), its RSS news feed and the exhibit-station web service. A plain HTTP server on
// localhost:8089 (the port the app's URL settings name) serving the sample content kept in
// stubs/museumserver/content. Start it with: java -cp target/classes museumserver.MuseumServer
package museumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MuseumServer {

    public static final int PORT = 8089;
    public static final String BASE = "http://localhost:" + PORT + "/";

    private static HttpServer server;
    private static File root = new File(System.getProperty("museumserver.content", "stubs/museumserver/content"));

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Museum server stand-in on " + BASE + " serving " + root.getAbsolutePath());
    }

    /**
     * Starts the server once; later calls leave the running one, also when it was started by
     * another class loader of the same run (each Robolectric sandbox loads this class anew).
     */
    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/", MuseumServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.endsWith("/WebService.aspx"))
            body = webService(query(exchange.getRequestURI().getRawQuery()));
        else if (path.equals("/rss.xml"))
            body = rss();
        else
            body = file(path.substring(1));
        if (body == null)
            exchange.sendResponseHeaders(404, -1);
        else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** A file of the content folder; <folder>.zip is made from the folder when no such file is kept. */
    private static byte[] file(String path) throws IOException {
        File file = new File(root, path);
        if (path.isEmpty())
            return null;
        if (file.isFile())
            return Files.readAllBytes(file.toPath());
        File folder = new File(root, path.replaceAll("\\.zip$", ""));
        if (!path.endsWith(".zip") || !folder.isDirectory())
            return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File f : folder.listFiles()) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * The station service: PostazioneCompleta answers the station kept under stations/<CodiceBeacon>.json
     * (a null name for an unknown one); the shared-image methods answer the newest image the visitor
     * left at the station in Share/<Postazione>/, or "false" while there is none.
     */
    private static byte[] webService(Map<String, String> q) throws IOException {
        String method = q.getOrDefault("Method", "");
        if (method.equals("PostazioneCompleta")) {
            byte[] station = file("stations/" + q.get("CodiceBeacon") + ".json");
            return station != null ? station : "{\"nomePostazione\":null}".getBytes(StandardCharsets.UTF_8);
        }
        if (!method.equals("GetLastImageById") && !method.equals("GetM7ImageById") || q.get("Postazione") == null)
            return null;
        File[] images = new File(root, "Share/" + q.get("Postazione")).listFiles();
        File last = null;
        for (File image : images == null ? new File[0] : images)
            if (last == null || image.lastModified() > last.lastModified())
                last = image;
        String json = last == null ? "{\"succeeded\":\"false\",\"file\":\"\",\"exception\":\"\"}"
                : "{\"succeeded\":\"true\",\"file\":\"" + BASE + "Share/" + q.get("Postazione") + "/"
                + last.getName() + "\",\"exception\":\"\"}";
        return json.getBytes(StandardCharsets.UTF_8);
    }

    /** The news feed: news.txt holds "days from today|title|category|link|description" lines (no days: no date). */
    private static byte[] rss() throws IOException {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
                + "<title>News</title><link>" + BASE + "</link><description>News</description>\n");
        for (String line : Files.readAllLines(new File(root, "news.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", 5);
            if (f.length < 5)
                continue;
            String author = "";
            if (!f[0].trim().isEmpty()) {
                Calendar date = Calendar.getInstance();
                date.add(Calendar.DATE, Integer.parseInt(f[0].trim()));
                author = "<author>" + day.format(date.getTime()) + "</author>";
            }
            xml.append("<item><title>").append(f[1]).append("</title><category>").append(f[2])
                    .append("</category><link>").append(f[3]).append("</link><description>").append(f[4])
                    .append("</description>").append(author).append("</item>\n");
        }
        return xml.append("</channel></rss>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return q;
    }
}
