/*
 * Stand-in for the HTTP endpoints the app posts to (AB settings, stats, log and crash uploads),
 * which cannot be had here: a small server on 127.0.0.1. The app's hosts are pointed at it by the
 * JVM's network settings: their names resolve to this machine (jdk.net.hosts.file, made by the
 * build), and socksProxyHost/socksProxyPort (set when it starts), which every socket of this
 * process honours, bring each connection here, so none leaves the machine whatever host or
 * address the code names. It speaks SOCKS5, then HTTP/1.1, over TLS except on the ports of the
 * app's http URLs (80, 6890), with the certificate the build makes (target/localhost.p12, which
 * the JVM's javax.net.ssl.trustStore setting trusts). Each path is answered by its endpoint
 * (HttpEndpoints); other paths get 404.
 */
package host.http;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class LocalHttp {

    /** One request as the endpoint sees it. */
    public static final class Request {
        public String method;
        public String host;
        public String path;
        public String query;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public byte[] body;
    }

    /** An endpoint's answer. */
    public static final class Response {
        final int status;
        final String type;
        final byte[] body;
        /** Where a redirect (3xx) sends the client. */
        String location;

        public Response(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final int[] PLAIN_PORTS = {80, 6890};
    private static LocalHttp instance;

    private final Map<String, Function<Request, Response>> endpoints = new ConcurrentHashMap<>();
    private final ServerSocket server;
    private final SSLContext tls;

    /** Starts the server once per process and points the process's connections at it. */
    public static synchronized LocalHttp start() throws Exception {
        if (instance == null) {
            instance = new LocalHttp();
            HttpEndpoints.register(instance);
            System.setProperty("socksProxyHost", "127.0.0.1");
            System.setProperty("socksProxyPort", String.valueOf(instance.server.getLocalPort()));
            // the app's hosts resolve to 127.0.0.1, which the JVM otherwise connects to directly
            System.setProperty("socksNonProxyHosts", "");
        }
        return instance;
    }

    private LocalHttp() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "local-http");
        accept.setDaemon(true);
        accept.start();
    }

    void on(String path, Function<Request, Response> endpoint) {
        endpoints.put(path, endpoint);
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "local-http-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            // SOCKS5: no authentication, then CONNECT to the host and port the app asked for
            if (in.readUnsignedByte() != 5) {
                return;
            }
            in.skipBytes(in.readUnsignedByte());
            out.write(new byte[]{5, 0});
            in.readUnsignedByte();
            in.readUnsignedByte();
            in.readUnsignedByte();
            int type = in.readUnsignedByte();
            String host;
            if (type == 3) {
                byte[] name = new byte[in.readUnsignedByte()];
                in.readFully(name);
                host = new String(name, StandardCharsets.US_ASCII);
            } else {
                byte[] address = new byte[type == 1 ? 4 : 16];
                in.readFully(address);
                host = InetAddress.getByAddress(address).getHostAddress();
            }
            int port = in.readUnsignedShort();
            out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
            out.flush();
            boolean plain = false;
            for (int p : PLAIN_PORTS) {
                plain |= p == port;
            }
            if (plain) {
                exchange(in, out, host);
            } else {
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(s, host, port, true);
                secure.setUseClientMode(false);
                exchange(new DataInputStream(secure.getInputStream()), secure.getOutputStream(), host);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** HTTP/1.1 requests on one connection, until it closes. */
    private void exchange(DataInputStream in, OutputStream out, String target) throws IOException {
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            Request request = new Request();
            String[] parts = line.split(" ");
            request.method = parts[0];
            String uri = parts[1];
            String header;
            while ((header = readLine(in)) != null && !header.isEmpty()) {
                int colon = header.indexOf(':');
                request.headers.put(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
            }
            request.host = request.headers.getOrDefault("Host", target).replaceFirst(":\\d+$", "");
            int q = uri.indexOf('?');
            request.path = q < 0 ? uri : uri.substring(0, q);
            request.query = q < 0 ? "" : uri.substring(q + 1);
            request.body = readBody(in, request.headers);
            Function<Request, Response> endpoint = endpoints.get(request.path);
            Response response = endpoint != null ? endpoint.apply(request) : new Response(404, "text/plain", "no such endpoint");
            System.err.println("[http] " + request.method + " " + request.host + request.path + " -> " + response.status
                    + (response.location != null ? " " + response.location : ""));
            out.write(("HTTP/1.1 " + response.status + " " + (response.status == 200 ? "OK" : "Not Found") + "\r\n"
                    + (response.location != null ? "Location: " + response.location + "\r\n" : "")
                    + "Content-Type: " + response.type + "\r\nContent-Length: " + response.body.length + "\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.write(response.body);
            out.flush();
        }
    }

    private static byte[] readBody(DataInputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                byte[] chunk = new byte[size];
                in.readFully(chunk);
                body.write(chunk);
                readLine(in);
            }
            readLine(in);
        } else {
            byte[] all = new byte[Integer.parseInt(headers.getOrDefault("Content-Length", "0"))];
            in.readFully(all);
            body.write(all);
        }
        return body.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8.name());
    }
}
