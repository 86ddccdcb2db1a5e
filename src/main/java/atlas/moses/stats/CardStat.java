package atlas.moses.stats;

/**
 * One card's stat record: which card was shown or clicked and where it came from.
 */
public final class CardStat {
    public final String name;
    public String source;
    public String category;
    public String strategy;
    public String tag;
    public String contentId;
    public int action;

    public CardStat(String name) {
        this.name = name;
    }
}
