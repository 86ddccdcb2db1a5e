package atlas.moses;

/**
 * Constants shared by the atlas card flow.
 */
public final class AtlasConstants {
    /** The style id, also used as the size of the flow's image cache (bytes). */
    public static final int DEFAULT_STYLE_ID = 8 * 1024 * 1024;
}
