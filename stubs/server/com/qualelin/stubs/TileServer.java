// Stand-in for the street-view tile server: plain placeholder JPEG tiles over HTTP.
package com.qualelin.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves GET /{tileDir}{cityCode}/{imageId}-{T}-{n}-{level}-{row}-{col}.jpg on 127.0.0.1:843, the
 * tile port the SDK builds into its addresses (a port below 1024: binding it needs root). Every
 * such address gets a plain JPEG: a whole image (level 0) is 256x190 for DMI (T = B) and 512x256
 * for panoramas, a tile 256x256 (512x512 for D and G); the colour tells the data type apart and
 * is darker for tiles. Anything else is 404. Starting it again in the same JVM does nothing; when
 * another process already listens on the port, that one is used.
 */
public class TileServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 843;
    private static final String STARTED = "stubs.tileserver.started";
    private static final Pattern TILE = Pattern.compile(".*/[^/]+-([B-G])-(\\d)-(\\d+)-(\\d+)-(\\d+)\\.jpg");

    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    Matcher m = TILE.matcher(exchange.getRequestURI().getPath());
                    if (!"GET".equals(exchange.getRequestMethod()) || !m.matches()) {
                        exchange.sendResponseHeaders(404, -1);
                        exchange.close();
                        return;
                    }
                    byte[] jpeg = tile(m.group(1).charAt(0), Integer.parseInt(m.group(3)));
                    exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                    exchange.sendResponseHeaders(200, jpeg.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(jpeg);
                    out.close();
                }
            });
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
        } catch (IOException e) {
            if (!inUse(PORT)) {
                throw new IllegalStateException("cannot serve tiles on " + HOST + ":" + PORT, e);
            }
            // Another JVM on this machine (a runner or a test run) already serves the stand-in.
        }
        System.setProperty(STARTED, "true");
    }

    static boolean inUse(int port) {
        try {
            new java.net.Socket(HOST, port).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static byte[] tile(char type, int level) throws IOException {
        int w;
        int h;
        if (level == 0) {
            w = type == 'B' ? 256 : 512;
            h = type == 'B' ? 190 : 256;
        } else {
            w = h = (type == 'D' || type == 'G') ? 512 : 256;
        }
        Color[] colours = {new Color(200, 80, 60), new Color(60, 140, 200), new Color(80, 170, 90),
                new Color(210, 170, 50), new Color(150, 90, 190), new Color(90, 180, 180)};
        Color colour = colours[type - 'B'];
        if (level > 0) {
            colour = colour.darker();
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
