package com.sysaza.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend: the HTTPS hosts named in WebServiceHostCenter
 * (api., api0., apidev., node. and devnode.service.example), which can't be had here. This class
 * is the HTTP side: TLS with the build's self-signed certificate, request parsing (query, form,
 * multipart, JSON) and JSON answers; {@link Backend} does the work and keeps the state in memory.
 * The app reaches it through settings alone: -Djdk.net.hosts.file maps the host names to
 * 127.0.0.1 and -Djavax.net.ssl.trustStore trusts the certificate (see app/pom.xml).
 *
 * Start it as a program: java -cp ... com.sysaza.standin.StandInServer [port] (443 by default).
 * Settings: standin.keystore (PKCS12 holding the server key, password "changeit"; default
 * app/target/standin-server.p12) and standin.dir (this folder, with data/ and rsa-private.b64).
 */
public final class StandInServer {

    private final HttpsServer server;
    private final ExecutorService executor;
    private final Backend backend;

    private StandInServer(HttpsServer server, ExecutorService executor, Backend backend) {
        this.server = server;
        this.executor = executor;
        this.backend = backend;
    }

    /** Starts a server with a fresh, empty state on the standin.address setting (127.0.0.1 by default):port. */
    public static StandInServer start(int port) throws Exception {
        Backend backend = new Backend(findFile(System.getProperty("standin.dir"), "stubs/server", "../stubs/server"));
        HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        ExecutorService executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        StandInServer standIn = new StandInServer(server, executor, backend);
        server.createContext("/", standIn::serve);
        server.start();
        Backend.log("listening on https://" + server.getAddress().getHostString() + ":" + port);
        return standIn;
    }

    public Backend backend() {
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
    }

    private static File findFile(String given, String... candidates) {
        if (given != null) {
            return new File(given);
        }
        for (String c : candidates) {
            if (new File(c).exists()) {
                return new File(c);
            }
        }
        throw new IllegalStateException("not found: " + String.join(", ", candidates));
    }

    private static SSLContext sslContext() throws Exception {
        File file = findFile(System.getProperty("standin.keystore"), "app/target/standin-server.p12", "target/standin-server.p12");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        // The first TLS provider: under Robolectric that is Conscrypt, and the JDK's own TLS then
        // fails to start (its EC groups go through Conscrypt, which rejects some of them).
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange exchange) {
        try (HttpExchange ex = exchange) {
            byte[] body = readAll(ex.getRequestBody());
            Backend.Req req = new Backend.Req();
            req.path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            req.host = host == null ? "api.service.example" : host.replaceFirst(":443$", "");
            ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toUpperCase(), v.get(0)));
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), req.fields);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), req.fields);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), req);
            } else if (type.startsWith("application/json") && body.length > 0) {
                JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    req.fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
            Backend.Answer answer = backend.handle(req);
            byte[] out = answer.bytes != null ? answer.bytes
                    : new Gson().toJson(answer.json).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", answer.type);
            ex.sendResponseHeaders(answer.status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            Backend.log("failed: " + exchange.getRequestURI() + ": " + e);
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the answer was already under way
            }
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body: text parts become fields, parts with a file name files. */
    private static void parseMultipart(byte[] body, String boundary, Backend.Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            Map<String, String> disposition = new HashMap<>();
            String contentType = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    for (String param : line.split(";")) {
                        String[] kv = param.trim().split("=", 2);
                        if (kv.length == 2) {
                            disposition.put(kv[0], kv[1].replaceAll("^\"|\"$", ""));
                        }
                    }
                } else if (lower.startsWith("content-type:")) {
                    contentType = line.substring(13).trim();
                }
            }
            String name = disposition.get("name");
            if (disposition.containsKey("filename")) {
                req.files.put(name, new Backend.Part(disposition.get("filename"), contentType, data));
            } else if (name != null) {
                req.fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
