/*
 * Sends a form-encoded POST and streams a 2xx response body into a caller-supplied stream,
 * returning whether that copy happened.
 */
package com.lanvavik.launcher.config;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.interlaken.common.net.SimpleHttpClient;
import org.interlaken.common.utils.FileUtils;

public final class HttpPoster {
    /**
     * Returns true only when the status is between 200 and 299 and a content stream exists and is
     * copied fully. Non-2xx statuses, a missing entity, thrown exceptions and Errors all return
     * false. A copy that fails partway may leave partial data in os.
     */
    public static boolean postForm(String postUrl, byte[] postData, OutputStream os) {
        boolean succeed = false;

        HttpEntity entity = null;
        SimpleHttpClient client = new SimpleHttpClient();
        client.setTimeouts(5 * 1000, 30 * 1000);
        HttpPost request = new HttpPost(postUrl);
        ByteArrayEntity body = new ByteArrayEntity(postData);
        body.setContentType("application/x-www-form-urlencoded");
        request.setEntity(body);
        try {
            HttpResponse response = client.execute(request);
            StatusLine statusObj = response.getStatusLine();
            if (statusObj != null) {
                int statusCode = statusObj.getStatusCode();
                if (statusCode >= 200 && statusCode < 300) {
                    entity = response.getEntity();

                    // Copy the response body into the output stream
                    InputStream is = entity.getContent();
                    if (is != null) {
                        FileUtils.copyStream(is, os);
                        succeed = true;

                        is.close();
                    }
                }
            }
        } catch (Exception ignored) {
        } catch (Error error) {
        } finally {
            // Runs on every path: the client is shut down and any entity content is consumed, with
            // errors there ignored.
            client.shutdown();
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (Exception ignored) {
                }
            }
        }

        return succeed;
    }
}
