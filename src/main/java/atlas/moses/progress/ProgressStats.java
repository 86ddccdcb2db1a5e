/*
 * Mutable holder for per-item progress stats, tagged with a string fixed at construction.
 */
package atlas.moses.progress;

public final class ProgressStats {
    private final String tag;
    public int flags;
    public long duration;
    public int clicks;
    public int position;
    public String title;
    public String imageUrl;

    public ProgressStats(String str) {
        tag = str;
    }
}
