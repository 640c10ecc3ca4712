// Part of the site's stand-in server (not the real site): listens on 127.0.0.1:80 (http) and :443 (https) for every host
// name the app uses (stubs/site/hosts) and dispatches on the path alone. Operations are the Op subclasses of this package.
package site;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Server implements HttpHandler {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private final Map<String, List<Op>> ops = new HashMap<>();

    /** Once per JVM: a system property marks it, as each Robolectric sandbox loads its own copy of this class. */
    public static synchronized void start() {
        if (System.getProperty("standin.started") != null) return;
        try {
            Server handler = new Server();
            ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "site-standin");
                t.setDaemon(true);
                return t;
            });
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            http.createContext("/", handler);
            http.setExecutor(pool);
            http.start();
            String keystore = System.getProperty("standin.keystore");
            if (keystore != null) {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keystore)) {
                    ks.load(in, PASSWORD);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, PASSWORD);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", handler);
                https.setExecutor(pool);
                https.start();
            } else {
                System.err.println("[site] no -Dstandin.keystore: https (443) is not served");
            }
            System.setProperty("standin.started", "1");
        } catch (Exception e) {
            throw new IllegalStateException("site stand-in server did not start", e);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0) System.setProperty("standin.keystore", args[0]);
        start();
        System.out.println("[site] stand-in server on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    private Server() throws Exception {
        for (Class<?> c : classesOfThisPackage()) {
            if (Op.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
                Op op = (Op) c.getDeclaredConstructor().newInstance();
                for (String path : op.paths) {
                    List<Op> l = ops.computeIfAbsent(path, k -> new ArrayList<>());
                    if (op.choosy()) l.add(0, op); else l.add(op);
                }
            }
        }
    }

    /** The classes beside this one, from a class directory or a jar. */
    private static List<Class<?>> classesOfThisPackage() throws Exception {
        List<String> names = new ArrayList<>();
        URL url = Server.class.getResource("Server.class");
        if ("jar".equals(url.getProtocol())) {
            Enumeration<JarEntry> en = ((JarURLConnection) url.openConnection()).getJarFile().entries();
            while (en.hasMoreElements()) {
                String n = en.nextElement().getName();
                if (n.startsWith("site/") && n.indexOf('/', 5) < 0) names.add(n.substring(5));
            }
        } else {
            for (String n : new File(url.toURI()).getParentFile().list()) names.add(n);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            if (n.endsWith(".class") && n.indexOf('$') < 0) {
                classes.add(Class.forName("site." + n.substring(0, n.length() - 6), true, Server.class.getClassLoader()));
            }
        }
        return classes;
    }

    /** The path with the request's w ("/anketa.php?w=komentarai"), else the exact path, else the longest registered prefix
     * ending in "/" ("/" alone catches the rest); of the groups there, the first that accepts the request. */
    private Op find(Req q) {
        String path = q.path;
        List<Op> l = ops.get(path + "?w=" + q.p("w"));
        if (l == null) l = ops.get(path);
        for (int i = path.lastIndexOf('/'); l == null && i >= 0; i = path.lastIndexOf('/', i - 1)) {
            l = ops.get(path.substring(0, i + 1));
        }
        if (l != null) for (Op op : l) if (op.accepts(q)) return op;
        return null;
    }

    @Override
    public void handle(HttpExchange x) {
        try {
            Req q = new Req(x);
            Op op = find(q);
            synchronized (Store.db) {
                q.user = Store.db.auth(q, false);
                if (op == null) q.notFound(); else op.handle(q);
            }
            q.send();
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                JsonObject o = new JsonObject();
                o.addProperty("error", 500);
                o.addProperty("loginned", false);
                byte[] b = o.toString().getBytes("UTF-8");
                x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                x.sendResponseHeaders(500, b.length);
                x.getResponseBody().write(b);
            } catch (Exception ignored) {
            }
        } finally {
            x.close();
        }
    }
}
