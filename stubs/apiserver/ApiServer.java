// Stand-in for the app's backend, which cannot be had: a small HTTP server (JDK only) on
// 127.0.0.1 that answers the paths of ApiUrls from in-memory state seeded from seed.json. Every
// reply is JSON {"code","status","message","data"}; an unknown path gets HTTP 404 with a non-zero
// code. Uploaded files are served back under files/<id>; the seed's pictures (plain placeholders
// in apiserver/static/) under static/; a web page that an ad links to (web/<name>) as a plain page
// with the ad's name and picture.
//
// In a test or launcher: ApiServer server = new ApiServer(); server.start(0); then point the app
// at server.getBaseUrl(); server.stop() at the end. Alone:
// java -cp <classes> apiserver.ApiServer [port]   (or -Dwvn.api.port=..., default 18080)
package apiserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ApiServer {

    public static final String PORT_PROPERTY = "wvn.api.port";
    public static final int DEFAULT_PORT = 18080;
    /** Set to true to log each request on standard output. */
    public static final String VERBOSE_PROPERTY = "wvn.api.verbose";

    private final Store store;
    private final Routes routes = new Routes();
    private HttpServer server;
    private ExecutorService executor;
    private int port = -1;

    /** A server over the state in seed.json. */
    public ApiServer() {
        this(Store.fromSeed());
    }

    /** A server over the given state. */
    public ApiServer(Store store) {
        this.store = store;
        registerAll(routes);
    }

    /** Every area adds its routes here. */
    static void registerAll(Routes routes) {
        StartRoutes.register(routes);
        AccountRoutes.register(routes);
        ResumeRoutes.register(routes);
        // after the résumé's part of sso/workers/info, so that the job tab's home info goes past it
        JobsRoutes.register(routes);
        EnrollRoutes.register(routes);
        ClockRoutes.register(routes);
        CircleRoutes.register(routes);
        WalletRoutes.register(routes);
        MessageRoutes.register(routes);
        WebRoutes.register(routes);
        ServiceRoutes.register(routes);
    }

    /**
     * Binds 127.0.0.1 and starts answering.
     *
     * @param port the port, or 0 for any free one
     * @return the bound port
     */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started on " + this.port);
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "apiserver");
                t.setDaemon(true);
                return t;
            }
        });
        s.setExecutor(executor);
        s.start();
        server = s;
        this.port = s.getAddress().getPort();
        store.rebase(getBaseUrl());
        return this.port;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** The bound port, -1 before start. */
    public synchronized int getPort() {
        return port;
    }

    /** "http://127.0.0.1:PORT/", the address to give the app as its API base. */
    public synchronized String getBaseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public Store getStore() {
        return store;
    }

    public Routes getRoutes() {
        return routes;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = Routes.normalize(URLDecoder.decode(rawPath(exchange.getRequestURI()), "UTF-8"));
            if (path.startsWith("files/") && "GET".equalsIgnoreCase(exchange.getRequestMethod())) {
                serveFile(exchange, path.substring("files/".length()));
                return;
            }
            if (path.startsWith("static/") && serveStatic(exchange, path)) {
                return;
            }
            if (path.startsWith("web/") && serveAdPage(exchange, path)) {
                return;
            }
            Reply reply;
            String body;
            byte[] requestBody = readBody(exchange);
            synchronized (store) {
                try {
                    Map<String, Object> params = RequestReader.read(exchange.getRequestURI().getRawQuery(),
                            exchange.getRequestHeaders(), requestBody, store);
                    Session session = session(exchange.getRequestHeaders(), params, path);
                    Route route = routes.find(path, params);
                    reply = route == null ? Reply.notFound(path) : route.handle(params, session, store);
                    if (reply == null) {
                        reply = Reply.error("route gave no reply: /" + path);
                    }
                } catch (IllegalArgumentException e) {
                    reply = Reply.fail(400, "请求格式错误: " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = Reply.error("服务器错误: " + e);
                }
                // written under the lock, since data may hold live rows
                body = reply.toJson();
            }
            if (Boolean.getBoolean(VERBOSE_PROPERTY)) {
                System.out.println("[apiserver] " + exchange.getRequestMethod() + " /" + path + " -> " + body);
            }
            send(exchange, reply.httpStatus, "application/json;charset=UTF-8",
                    body.getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * The path as sent, without the query; a path starting with "//" (a base address joined to a
     * path with a leading slash) keeps its first segment, which URI would read as a host.
     */
    private static String rawPath(URI uri) {
        String s = uri.toString();
        int cut = s.indexOf('?');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        cut = s.indexOf('#');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        if (s.startsWith("http://") || s.startsWith("https://")) {
            int slash = s.indexOf('/', s.indexOf("//") + 2);
            s = slash < 0 ? "/" : s.substring(slash);
        }
        return s;
    }

    private Session session(Headers headers, Map<String, Object> params, String path) {
        String token = headers.getFirst("token");
        if (isBlank(token)) {
            token = headers.getFirst("Authorization");
            if (token != null && token.regionMatches(true, 0, "Bearer ", 0, 7)) {
                token = token.substring(7);
            }
        }
        if (isBlank(token)) {
            token = headers.getFirst("access_token");
        }
        if (isBlank(token)) {
            token = Params.first(params, "token", "access_token");
        }
        token = isBlank(token) ? null : token.trim();
        return new Session(token, AccountRoutes.userForToken(store, token), getBaseUrl(), path);
    }

    private void serveFile(HttpExchange exchange, String id) throws IOException {
        byte[] bytes;
        Map<String, Object> row;
        synchronized (store) {
            row = store.findOne("files", "id", id);
            bytes = row == null ? null : store.fileBytes(Store.asLong(row.get("id"), -1));
        }
        if (bytes == null) {
            send(exchange, 404, "application/json;charset=UTF-8",
                    Reply.notFound("files/" + id).toJson().getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, String.valueOf(row.get("contentType")), bytes);
    }

    /** A placeholder picture of apiserver/static/ on the class path; false when there is none. */
    private boolean serveStatic(HttpExchange exchange, String path) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream(path);
        if (in == null) {
            return false;
        }
        try {
            send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Store.readAll(in));
        } finally {
            in.close();
        }
        return true;
    }

    /** The page of the ad that links to this address (its name and picture); false when none does. */
    private boolean serveAdPage(HttpExchange exchange, String path) throws IOException {
        final String url = getBaseUrl() + path;
        String page = null;
        synchronized (store) {
            for (Map<String, Object> ad : store.select("adverts", a -> url.equals(a.get("attach")))) {
                page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + ad.get("name") + "</title></head><body><h3>"
                        + ad.get("name") + "</h3><img src=\"" + ad.get("content") + "\" alt=\"\"></body></html>";
            }
        }
        if (page == null) {
            return false;
        }
        send(exchange, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        try {
            return Store.readAll(in);
        } finally {
            in.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // No kept-alive connections: a client must not reuse one across a restart of the server.
        exchange.getResponseHeaders().set("Connection", "close");
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        String given = args.length > 0 ? args[0] : System.getProperty(PORT_PROPERTY);
        if (given != null && !given.trim().isEmpty()) {
            port = Integer.parseInt(given.trim());
        }
        final ApiServer server = new ApiServer();
        server.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                server.stop();
            }
        }));
        System.out.println(server.getBaseUrl());
    }
}
