package atlas.moses.view;

/**
 * Sizes of one flow, measured when the flow is attached and shared by its views and holders.
 */
public final class AtlasLayoutArgs {
    public int topInset;
    public int headerTopInset;
    public int headerHeight;
    public int statusBarHeight;
    public int screenHeight;
    public int screenMaxSide;
    public int toolbarHeight;
    public int cornerRadius;
    public int screenWidth;
    public int horizontalPadding;
    public int imageHeight;
    public int cardMargin;
    public int cardMarginTop;
    public int shadowRadius;
    public int selectedPosition;
    public int cardSpacing;
    public int height;
    public int width;
    public int headlineOffset;
    public int navigationBottom;
    public int borderWidth;
    public int maxOffset;
    public int minOffset;
    public boolean nonStandardHeight;

    public AtlasLayoutArgs() {
    }
}
