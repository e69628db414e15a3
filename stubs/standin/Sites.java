// Stand-in sites (webapi.allegro.pl, www.gumtree.pl, olx.pl can't be had): one HTTP server
// (gumtree and olx, told apart by Host header or path) and one HTTPS server (Allegro WebAPI),
// both on 127.0.0.1, computing every reply from the listings file (see Listing) and the request.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class Sites {

    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool;

    private Sites(HttpServer http, HttpsServer https, ExecutorService pool) {
        this.http = http;
        this.https = https;
        this.pool = pool;
    }

    /** Starts the sites on 127.0.0.1 ports 80 (http) and 443 (https). */
    public static Sites start(File listings, File keystore, String password)
            throws IOException, GeneralSecurityException {
        return start(listings, keystore, password, 80, 443);
    }

    /**
     * Starts the sites. listings is read at once (to fail early) and again for every request;
     * keystore is a PKCS12 file whose key (same password) serves https.
     */
    public static Sites start(File listings, File keystore, String password, int httpPort, int httpsPort)
            throws IOException, GeneralSecurityException {
        Listing.read(listings, "");
        char[] secret = password.toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keystore);
        try {
            store.load(in, secret);
        } finally {
            in.close();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, secret);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-sites");
                t.setDaemon(true);
                return t;
            }
        });
        HttpServer http = null;
        HttpsServer https = null;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
            http.createContext("/", new Guarded(new Feeds(listings)));
            http.setExecutor(pool);
            // started at once: stopping a server that never started does not free its port
            http.start();
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", new Guarded(new Allegro(listings)));
            https.setExecutor(pool);
            https.start();
        } catch (IOException | RuntimeException ex) {
            if (http != null) {
                http.stop(0);
            }
            pool.shutdownNow();
            throw ex;
        }
        return new Sites(http, https, pool);
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    /** Usage: java standin.Sites listings-file keystore.p12 password [http-port https-port] */
    public static void main(String[] args) throws Exception {
        if (args.length != 3 && args.length != 5) {
            System.err.println("usage: java standin.Sites listings-file keystore.p12 password [http-port https-port]");
            System.exit(2);
        }
        int httpPort = args.length == 5 ? Integer.parseInt(args[3]) : 80;
        int httpsPort = args.length == 5 ? Integer.parseInt(args[4]) : 443;
        final Sites sites = start(new File(args[0]), new File(args[1]), args[2], httpPort, httpsPort);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                sites.stop();
            }
        });
        System.out.println("stand-in sites: http on 127.0.0.1:" + httpPort + " (www.gumtree.pl, olx.pl), https on 127.0.0.1:"
                + httpsPort + " (webapi.allegro.pl); listings " + args[0]);
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Answers what a handler throws with 500 and its message, and always ends the exchange. */
    private static final class Guarded implements HttpHandler {
        private final HttpHandler handler;

        Guarded(HttpHandler handler) {
            this.handler = handler;
        }

        public void handle(HttpExchange exchange) throws IOException {
            try {
                handler.handle(exchange);
            } catch (Exception ex) {
                try {
                    send(exchange, 500, "text/plain", "stand-in error: " + ex);
                } catch (IOException ignored) {
                    // headers were already sent
                }
            } finally {
                exchange.close();
            }
        }
    }

    /** Sends a UTF-8 body, gzipped when the request accepts gzip. */
    static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.toLowerCase().contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream zip = new GZIPOutputStream(zipped);
            zip.write(bytes);
            zip.close();
            bytes = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The request body as UTF-8 text. */
    static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /**
     * The query's parameters, decoded as UTF-8 ('+' is a space); raw non-ASCII bytes in the
     * request line are taken as UTF-8 too.
     */
    static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> result = new HashMap<String, String>();
        if (rawQuery == null) {
            return result;
        }
        String raw = new String(rawQuery.getBytes("ISO-8859-1"), "UTF-8");
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return result;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
