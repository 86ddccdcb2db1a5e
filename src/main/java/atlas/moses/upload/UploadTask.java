/*
 * Sends request params to a URL and maps the reply to 1 (accepted) or -1. The params are turned
 * into JSON, encrypted with KeyUtils.getKey(), encoded, then URL-encoded as UTF-8.
 * flowFactory.writeCache receives the URL and these bytes and writes the reply into a byte stream.
 * The reply is parsed as JSON and judged by params.parseResponse.
 */
package atlas.moses.upload;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import atlas.moses.core.AtlasCore;

import com.lanvavik.libzurich.request.RequestParams;

import org.interlaken.common.utils.CommonUtils;
import org.interlaken.common.utils.KeyUtils;
import org.json.JSONObject;

public final class UploadTask implements Callable<Integer> {
    /**
     * Single-thread executor shared by all tasks submitted to it, so uploads run one at a time in
     * submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    String url;
    final RequestParams params;
    private final AtlasCore client;

    public UploadTask(AtlasCore client, String url, RequestParams params) {
        this.client = client;
        this.url = url;
        this.params = params;
    }

    @Override
    public Integer call() throws Exception {
        return upload();
    }

    /**
     * execute upload operation
     */
    private Integer upload() throws Exception {
        ByteArrayOutputStream baos = null;

        try {
            String data = CommonUtils.encode(CommonUtils.encrypt(params.toJson().toString(), KeyUtils.getKey()));
            String result = URLEncoder.encode(data, "UTF-8");
            baos = new ByteArrayOutputStream();
            client.flowFactory.writeCache(url, result.getBytes(), baos);
            // toString decodes the reply bytes with the platform default charset.
            String response = baos.toString();
            // An empty reply, any exception (including invalid JSON) and a false parseResponse all
            // give -1. Only an accepted reply gives 1.
            if (TextUtils.isEmpty(response)) {
                return -1;
            }

            JSONObject json = new JSONObject(response);
            boolean accepted = params.parseResponse(json);
            return accepted ? 1 : -1;
        } catch (Exception ignored) {
            return -1;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception ignored2) {
                }
            }
        }
    }
}
