package atlas.moses.upload;

import atlas.moses.command.CommandFileCache;
import atlas.moses.core.AtlasCore;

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

    public FeedbackConfigLoader(AtlasCore client) {
        this(client, client.propFileName);
    }

    private FeedbackConfigLoader(AtlasCore client, String prop) {
        super(client.context.getApplicationContext(), prop);
        cacheKey = prop;
        cacheDir = client.name;
        config = client.propFile;
    }

    /**
     * Reads the cached settings file; returns empty settings if it is missing or unreadable.
     */
    public final FeedbackUtils.Settings load(AtlasCore client) {
        File cached = FeedbackUtils.getSettingsFile(appContext, client);
        FeedbackUtils.Settings settings = new FeedbackUtils.Settings();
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
