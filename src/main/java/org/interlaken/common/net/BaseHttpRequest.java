package org.interlaken.common.net;

import org.apache.http.HttpEntity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

/**
 * A POST of a built body to one URI, tried up to {@link #MAX_TRIES} times until the server's answer
 * can be parsed. Subclasses collect what to send ({@link #prepareItems()}; nothing is sent when it
 * gives 0), build the body, parse the answer into an error code, and hear the result.
 */
public abstract class BaseHttpRequest {
    public static final int MAX_TRIES = 2;

    /** The outcome: errorCode is parseResponse's answer, or -1 when no answer could be read. */
    public static final class Result {
        public final ConnectionInfo connection = new ConnectionInfo();
        public int tryCount;
        public int errorCode = -1;
    }

    private final String uri;

    protected BaseHttpRequest(String uri) {
        this.uri = uri;
    }

    protected abstract int prepareItems();

    protected abstract HttpEntity buildBody();

    protected abstract int parseResponse(InputStream in);

    protected abstract void handleResult(Result result);

    /** Sends the request on the calling thread; the error code, or 0 when there was nothing to send. */
    public final int execute() {
        if (uri == null || uri.length() == 0 || prepareItems() <= 0) {
            return 0;
        }
        Result result = new Result();
        HttpEntity body = buildBody();
        while (result.tryCount < MAX_TRIES) {
            result.tryCount++;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(uri);
                long start = System.currentTimeMillis();
                result.connection.ip = InetAddress.getByName(url.getHost()).getHostAddress();
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                conn.connect();
                result.connection.connectTime = System.currentTimeMillis() - start;
                OutputStream out = conn.getOutputStream();
                body.writeTo(out);
                out.close();
                if (conn.getResponseCode() == 200) {
                    InputStream in = conn.getInputStream();
                    result.errorCode = parseResponse(in);
                    in.close();
                    result.connection.requestTime = System.currentTimeMillis() - start;
                    break;
                }
            } catch (Exception e) {
                result.errorCode = -1;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        handleResult(result);
        return result.errorCode;
    }
}
