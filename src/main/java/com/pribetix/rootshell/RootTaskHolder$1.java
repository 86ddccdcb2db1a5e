package com.pribetix.rootshell;

import com.ultron.rv3.shell.RootShell;

/**
 * Asks su for root (su shows its grant prompt) and records the answer.
 */
public final class RootTaskHolder$1 implements Runnable {
    private final RootTaskHolder holder;
    private final RootShell shell;

    public RootTaskHolder$1(RootTaskHolder holder, RootShell shell) {
        this.holder = holder;
        this.shell = shell;
    }

    @Override
    public void run() {
        boolean granted = false;
        try {
            granted = shell.hasRoot();
        } catch (Exception e) {
        }
        holder.onRootResult(granted);
    }
}
