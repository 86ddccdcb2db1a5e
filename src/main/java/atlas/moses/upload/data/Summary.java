package atlas.moses.upload.data;

import org.json.JSONObject;

/**
 * The server's summary of one reply: whether it holds a usable page, and which page it is.
 */
public final class Summary {
    public boolean valid;
    public int page;

    static Summary parse(JSONObject json) {
        Summary summary = new Summary();
        summary.valid = json.optBoolean("valid");
        summary.page = json.optInt("page");
        return summary;
    }
}
