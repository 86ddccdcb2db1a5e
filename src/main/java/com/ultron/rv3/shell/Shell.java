package com.ultron.rv3.shell;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * A command shell: each command runs in a fresh process of the given binary ("sh" or "su").
 */
public class Shell {
    public final String binary;

    public Shell(String binary) {
        this.binary = binary;
    }

    /**
     * Runs the command and returns its exit code, or -1 when the shell can't be started.
     * The first output line goes to out[0] when out is given.
     */
    public int run(String command, String[] out) {
        Process process = null;
        try {
            process = new ProcessBuilder(binary).redirectErrorStream(true).start();
            OutputStream os = process.getOutputStream();
            os.write((command + "\nexit\n").getBytes("UTF-8"));
            os.flush();
            os.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            if (out != null && out.length > 0) {
                out[0] = line;
            }
            while (reader.readLine() != null) {
                // drain
            }
            return process.waitFor();
        } catch (Exception e) {
            return -1;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
