package atlas.moses.upload.data;

import atlas.moses.model.CardData;
import atlas.moses.model.LinkData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The feed server's reply as stored in the settings file: status 0 is a good reply, typedItems
 * and adItems are the cards of the page. Each card is a JSON object whose keys are CardData's
 * field names.
 */
public final class Response {
    public int status;
    public Summary summary;
    public List<CardData> typedItems = new ArrayList<>();
    public List<CardData> adItems = new ArrayList<>();

    public final void parse(JSONObject json) {
        status = json.optInt("status", -1);
        JSONObject s = json.optJSONObject("summary");
        summary = s == null ? null : Summary.parse(s);
        long now = System.currentTimeMillis();
        parseCards(json.optJSONArray("typedItems"), typedItems, now);
        parseCards(json.optJSONArray("adItems"), adItems, now);
    }

    private static void parseCards(JSONArray array, List<CardData> out, long now) {
        out.clear();
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                out.add(parseCard(o, now));
            }
        }
    }

    private static CardData parseCard(JSONObject o, long now) {
        CardData d = new CardData();
        d.id = o.optString("id", null);
        d.contentId = o.optString("contentId", null);
        d.adId = o.optString("adId", null);
        d.title = o.optString("title", null);
        d.subtitle = o.optString("subtitle", null);
        d.description = o.optString("description", null);
        d.iconUrl = o.optString("iconUrl", null);
        d.clickUrl = o.optString("clickUrl", null);
        d.type = o.optInt("type", -1);
        d.installed = o.optBoolean("installed");
        d.clicked = o.optBoolean("clicked");
        d.priority = o.optInt("priority");
        d.deepLink = o.optString("deepLink", null);
        d.imageUrl = o.optString("imageUrl", null);
        d.packageName = o.optString("packageName", null);
        d.rating = o.optInt("rating", 2);
        d.startHms = o.optString("startHms", null);
        d.endHms = o.optString("endHms", null);
        d.startMillis = o.optLong("startMillis");
        d.endMillis = o.optLong("endMillis");
        d.loadedAt = now;
        d.startTime = o.optString("startTime", null);
        d.endTime = o.optString("endTime", null);
        d.sortOrder = o.optInt("sortOrder");
        d.visible = o.optBoolean("visible");
        d.extra = o.optString("extra", null);
        d.ownerId = o.optString("ownerId", null);
        d.source = o.optString("source", null);
        d.category = o.optString("category", null);
        d.strategy = o.optString("strategy", null);
        d.tag = o.optString("tag", null);
        JSONArray links = o.optJSONArray("links");
        if (links != null) {
            d.links = new ArrayList<>();
            for (int i = 0; i < links.length(); i++) {
                JSONObject l = links.optJSONObject(i);
                if (l != null) {
                    LinkData link = new LinkData();
                    link.label = l.optString("label", null);
                    link.url = l.optString("url", null);
                    d.links.add(link);
                }
            }
        }
        return d;
    }
}
