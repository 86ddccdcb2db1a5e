package atlas.moses.upload;

import atlas.moses.command.CommandFileCache;
import atlas.moses.core.AtlasCore;
import atlas.moses.upload.data.Response;

import com.lanvavik.libzurich.ConfigLoader;
import com.lanvavik.libzurich.utils.FileUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Loads feedback settings from the cached settings file of one AtlasCore instance.
 */
public final class FeedbackConfigLoader extends ConfigLoader {
    protected final CommandFileCache config;
    protected final String cacheDir;
    private final String cacheKey;
    /** The feed server's address, property "1" of the server prop file. */
    public final String url;
    /** The product id the server serves cards for. */
    public final String params;

    public FeedbackConfigLoader(AtlasCore client) {
        this(client, client.propFileName);
    }

    private FeedbackConfigLoader(AtlasCore client, String prop) {
        super(client.context.getApplicationContext(), prop);
        cacheKey = prop;
        cacheDir = client.name;
        config = client.propFile;
        url = properties.getProperty("1");
        params = client.flowFactory.getPropFileName();
    }

    /**
     * Reads the cached settings file; returns empty settings if it is missing or unreadable.
     */
    public final Response load(AtlasCore client) {
        File cached = FeedbackUtils.getSettingsFile(appContext, client);
        Response settings = new Response();
        try {
            String line = FileUtils.readString(cached);
            // A null read keeps the settings as constructed. Parse errors are swallowed, so
            // callers always get a non-null Settings.
            if (line != null) {
                settings.parse(new JSONObject(line));
            }
        } catch (Exception ignored) {
        }
        return settings;
    }
}
