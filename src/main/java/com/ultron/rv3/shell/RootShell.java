package com.ultron.rv3.shell;

/**
 * The "su" shell. Root is granted when "id" answers uid=0.
 */
public class RootShell extends Shell {

    public RootShell(String suPath) {
        super(suPath);
    }

    public boolean hasRoot() {
        String[] out = new String[1];
        return run("id", out) == 0 && out[0] != null && out[0].startsWith("uid=0");
    }
}
