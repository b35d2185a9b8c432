package app.skin.attr;

/**
 * Names of the view attributes a skin can change.
 */
public final class SkinAttrs {
    public static final String BACKGROUND = "background";
    public static final String DRAWABLE = "background";
    public static final String TEXT_COLOR = "textColor";
    public static final String TEXT = "text";
    public static final String SRC = "src";

    private SkinAttrs() {
    }
}
