package backend;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The harness setting that points the app's URLs at BackendServer without changing them: a
 * URLStreamHandlerFactory, installed once per JVM, whose http and https handler opens a plain
 * HttpURLConnection to http://127.0.0.1:PORT with the same path and query for every host under the
 * reserved .example domain (all the app's hosts). Other hosts keep the JDK's own handlers, so
 * whatever else runs in the JVM (e.g. Robolectric fetching its jars) is untouched. Volley's
 * HurlStack and Glide's HttpUrlFetcher both open their connections through url.openConnection().
 *
 * java.net comes from the JDK in every Robolectric sandbox, so the factory is one per JVM even when
 * this class is loaded once per sandbox; PORT is read from the System property backend.port at
 * each connection, which BackendServer.start() sets.
 */
public final class Routing {

    static URL http;
    static URL https;

    /** Installs the factory unless some class loader already did. BackendServer.start() calls it. */
    public static synchronized void install() {
        if (System.getProperty("backend.routing") != null) {
            return;
        }
        try {
            // Made before the factory exists, so they keep the JDK's handlers for reuse.
            http = new URL("http://127.0.0.1/");
            https = new URL("https://127.0.0.1/");
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        URL.setURLStreamHandlerFactory(protocol ->
                protocol.equals("http") || protocol.equals("https") ? new Local() : null);
        System.setProperty("backend.routing", "installed");
    }

    static class Local extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            if (url.getHost().endsWith(".example")) {
                String port = System.getProperty("backend.port");
                if (port == null) {
                    throw new IOException("BackendServer is not started");
                }
                return new URL(http, "//127.0.0.1:" + port + url.getFile()).openConnection();
            }
            // Same protocol as the base, so the base's (the JDK's) handler is kept.
            return new URL(url.getProtocol().equals("https") ? https : http, url.toExternalForm()).openConnection();
        }
    }
}
