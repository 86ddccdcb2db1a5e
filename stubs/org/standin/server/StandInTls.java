package org.standin.server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The HTTPS side of the stand-in server, for the servers whose URLs the app's code writes with
 * "https://" (feedback, upgrade). It listens on 127.0.0.1 at {@link #port()} (by default
 * {@link #DEFAULT_PORT}, the port the app's .prop assets name) with a
 * self-signed certificate for 127.0.0.1 made once by the JDK's keytool, and makes this JVM's
 * HTTPS clients trust that certificate besides the usual ones.
 */
public final class StandInTls {

    public static final int DEFAULT_PORT = 18766;
    private static final char[] PASS = "standin".toCharArray();

    private static HttpsServer server;

    private StandInTls() {
    }

    /** The HTTPS server, started on first use. */
    public static synchronized HttpsServer server() throws IOException {
        if (server == null) {
            try {
                prepareJsse();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keyStoreFile())) {
                    keys.load(in, PASS);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                kmf.init(keys, PASS);
                SSLContext serverContext = SSLContext.getInstance("TLS", "SunJSSE");
                serverContext.init(kmf.getKeyManagers(), null, null);

                SSLContext clientContext = SSLContext.getInstance("TLS", "SunJSSE");
                clientContext.init(null, new TrustManager[]{trustAlso(keys)}, null);
                HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());

                int port = port();
                HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                s.setHttpsConfigurator(new HttpsConfigurator(serverContext));
                s.start();
                server = s;
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return server;
    }

    /** The port: the setting "standin.tlsport", else the stand-in server's port + 1. */
    public static int port() {
        return Integer.getInteger("standin.tlsport",
                Integer.getInteger("standin.port", StandInServer.DEFAULT_PORT) + 1);
    }

    /**
     * Serves path with handler on the HTTPS side (replacing an earlier handler of the path). When
     * the HTTPS side can't start, the reason is printed and the plain server goes on without it.
     */
    public static synchronized void handle(String path, com.sun.net.httpserver.HttpHandler handler) {
        HttpsServer s;
        try {
            s = server();
        } catch (IOException e) {
            System.err.println("[standin] no HTTPS side for " + path + ": " + e);
            return;
        }
        try {
            s.removeContext(path);
        } catch (IllegalArgumentException e) {
            // no handler yet
        }
        s.createContext(path, handler);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The JDK's TLS sets up its named groups once per JVM, through the first security provider that
     * offers EC parameters. Robolectric puts Conscrypt first (at once or later, per test), which
     * can't take the binary-field curves, and that setup would fail for good; so it is done here,
     * without Conscrypt if it is there (it is put back in its place).
     */
    private static void prepareJsse() throws Exception {
        java.security.Provider[] providers = java.security.Security.getProviders();
        java.util.List<Integer> removed = new java.util.ArrayList<Integer>();
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getClass().getName().startsWith("org.conscrypt.")) {
                java.security.Security.removeProvider(providers[i].getName());
                removed.add(i);
            }
        }
        try {
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(null, null, null);
            ctx.createSSLEngine();
        } finally {
            for (int i : removed) {
                java.security.Security.insertProviderAt(providers[i], i + 1);
            }
        }
    }

    private static File keyStoreFile() throws IOException, InterruptedException {
        File file = new File(System.getProperty("java.io.tmpdir"), "standin-tls-" + System.getProperty("user.name") + ".p12");
        if (!file.isFile()) {
            File keytool = new File(System.getProperty("java.home"), "bin/keytool");
            Process p = new ProcessBuilder(keytool.getPath(), "-genkeypair", "-alias", "standin",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1",
                    "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", new String(PASS), "-keypass", new String(PASS))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor() != 0 || !file.isFile()) {
                throw new IOException("keytool could not make " + file);
            }
        }
        return file;
    }

    /** The JDK's default trust plus the stand-in's own certificate. */
    private static X509TrustManager trustAlso(KeyStore own) throws Exception {
        TrustManagerFactory ownTmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        ownTmf.init(own);
        TrustManagerFactory defTmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        defTmf.init((KeyStore) null);
        final X509TrustManager ownTm = (X509TrustManager) ownTmf.getTrustManagers()[0];
        final X509TrustManager defTm = (X509TrustManager) defTmf.getTrustManagers()[0];
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                defTm.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                try {
                    ownTm.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    defTm.checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return defTm.getAcceptedIssuers();
            }
        };
    }
}
