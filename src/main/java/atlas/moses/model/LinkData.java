package atlas.moses.model;

/**
 * The data structure that packs all information of a link
 */
public final class LinkData {
    public String label;
    /**
     * onLinkClick opens this url in the in-app web view.
     */
    public String url;
}
