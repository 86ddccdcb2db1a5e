package com.pelvabex.cleaner.whitelist;

/**
 * Bean used for adapter
 */
public final class WhiteListItem {

    /**
     * Toggled by item clicks; new items always start unchecked.
     */
    public boolean checked;
    public String packageName;
}
