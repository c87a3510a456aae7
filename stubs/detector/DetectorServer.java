/*
 * Stand-in for the nudity detector service (POST api/nsfw-detector) that DeepAiClient calls, which
 * can't be had here and which no served package can replace. A small HTTP server on this machine:
 * it takes the multipart part "image", decodes it and answers {"output": {"nsfw_score": s}}, s being
 * the share of skin-coloured pixels; a body that is not an image gets 400.
 * Start: java -cp target/classes detector.DetectorServer [port], then run the app with
 * -Ddeepai.base.url=http://127.0.0.1:<port>
 */
package detector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class DetectorServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Detector listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/nsfw-detector", DetectorServer::detect);
        server.start();
        return server;
    }

    private static void detect(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        BufferedImage image = null;
        if ("POST".equals(exchange.getRequestMethod()) && contentType.contains("boundary="))
            image = ImageIO.read(new ByteArrayInputStream(imagePart(body, contentType.substring(contentType.indexOf("boundary=") + 9))));
        if (image == null) {
            reply(exchange, 400, "{\"error\": \"The image could not be read\"}");
        } else {
            reply(exchange, 200, "{\"output\": {\"nsfw_score\": " + skinShare(image) + "}}");
        }
    }

    /** The bytes of the part named "image", or none. */
    private static byte[] imagePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int name = text.indexOf("name=\"image\"");
        if (name < 0)
            return new byte[0];
        int start = text.indexOf("\r\n\r\n", name) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        return start < 4 || end < 0 ? new byte[0] : Arrays.copyOfRange(body, start, end);
    }

    private static double skinShare(BufferedImage image) {
        int skin = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                int spread = Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
                if (r > 95 && g > 40 && b > 20 && spread > 15 && r - g > 15 && r > b)
                    skin++;
            }
        }
        return (double) skin / (image.getWidth() * image.getHeight());
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
