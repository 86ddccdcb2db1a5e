package atlas.moses.upload;

import android.content.Context;

import atlas.moses.core.AtlasCore;

import java.io.File;

/**
 * Where the feed server's last reply is kept: one file per AtlasCore name in the app's files dir.
 */
public final class FeedbackUtils {

    public static File getSettingsFile(Context context, AtlasCore client) {
        return new File(context.getFilesDir(), "atlas_" + client.name + ".json");
    }
}
