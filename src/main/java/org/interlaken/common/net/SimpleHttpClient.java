package org.interlaken.common.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

import java.io.IOException;

/**
 * One HTTP client for one exchange: set the timeouts, execute a request, then shut it down.
 */
public class SimpleHttpClient {

    private int connectTimeout = 15 * 1000;
    private int socketTimeout = 30 * 1000;
    private CloseableHttpClient client;

    /** Both in milliseconds. */
    public void setTimeouts(int connectTimeout, int socketTimeout) {
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        if (client == null) {
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(connectTimeout)
                    .setSocketTimeout(socketTimeout)
                    .build();
            // Plain http only: the TLS socket factory needs org.apache.http classes newer than the
            // ones the Android host supplies under the same names.
            client = HttpClientBuilder.create().setDefaultRequestConfig(config)
                    .setUserAgent(HttpUtil.getUserAgent())
                    .setConnectionManager(new BasicHttpClientConnectionManager(
                            RegistryBuilder.<ConnectionSocketFactory>create()
                                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                                    .build()))
                    .build();
        }
        return client.execute(request);
    }

    public void shutdown() {
        if (client != null) {
            try {
                client.close();
            } catch (IOException e) {
            }
            client = null;
        }
    }
}
