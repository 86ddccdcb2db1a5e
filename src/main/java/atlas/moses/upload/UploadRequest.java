package atlas.moses.upload;

import atlas.moses.core.AtlasCore;
import atlas.moses.upload.data.RequestState;
import atlas.moses.upload.data.Response;
import atlas.moses.upload.data.Summary;

import com.lanvavik.libzurich.request.RequestParams;
import com.taldario.fw.callback.DefaultCallback;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One feed request. The page asked for follows the last reply's page, or is 0 on a forced refresh
 * or when there is no last reply. An accepted reply is stored in the settings file, where
 * FeedbackConfigLoader reads it, and handed to the callback if one is set.
 */
public final class UploadRequest extends RequestParams {
    final String url;
    final String params;
    final Summary summary;
    final RequestState state;
    final DefaultCallback callback;
    final AtlasCore core;

    public UploadRequest(String url, String params, Summary summary, RequestState state, DefaultCallback callback, AtlasCore core) {
        this.url = url;
        this.params = params;
        this.summary = summary;
        this.state = state;
        this.callback = callback;
        this.core = core;
    }

    public static boolean isValid(Response response) {
        return response != null && response.summary != null && response.summary.valid;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("product", params);
        json.put("name", core.name);
        json.put("key", core.flowFactory.getCacheKey());
        json.put("more", state.loadMore);
        json.put("page", state.forceRefresh || summary == null ? 0 : summary.page + 1);
        return json;
    }

    @Override
    public final boolean parseResponse(JSONObject json) {
        Response response = new Response();
        response.parse(json);
        if (!isValid(response)) {
            return false;
        }

        File file = FeedbackUtils.getSettingsFile(core.context.getApplicationContext(), core);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(json.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }

        if (callback != null) {
            callback.onResponse(response.status, null, response);
        }
        return true;
    }
}
