package atlas.moses.command;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

import atlas.moses.core.AtlasCore;
import org.interlaken.common.utils.IoUtils;
import org.interlaken.common.util.NameUtils;

/**
 * {@link atlas.moses.command.TriggerCommand} loader
 */
@SuppressWarnings("unchecked")
public final class CommandLoader {


    /**
     * Serializes loads within this class so two callers never read the file at once.
     */
    private static final Object lock = new Object();

    /**
     * Load existed commands from disk file.
     *
     * @param callWith  the user's context.
     * @return  the loaded commands.
     */
    public static HashMap<String, TriggerCommand> loadCommands(Context callWith, AtlasCore atlas) {

        HashMap<String, TriggerCommand> commands = null;
        ObjectInputStream ois = null;
        // Returns null when the file is missing or on any open, read or cast failure.
        synchronized (lock) {
            try {
                // One file per AtlasCore name, under the app's files dir, named from atlas.name
                // plus "cmd".
                File file = new File(callWith.getFilesDir(), NameUtils.toFileName(callWith, atlas.name + "cmd"));
                if (!file.exists()) {
                    return null;
                }
                ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
                // Unchecked cast: key and value types are not verified, so a wrong entry type
                // surfaces only when a value is used.
                commands = (HashMap<String, TriggerCommand>) ois.readObject();
            } catch (Exception ignored) {
            } finally {
                IoUtils.closeQuietly(ois);
            }
        }
        return commands;
    }

}
