package ui.subview;

/**
 * Holds subviews so they can be released together.
 */
public interface SubviewCollection {
    void addSubview(UISubviewBase subview) ;

    void releaseAll();

    int size();

    /** Shows page over the current one. */
    void push(UISubviewBase page);

    void pushSubview(UISubviewBase page);

    void pushView(UISubviewBase page);

    void showSubview(UISubviewBase page);

    /** Closes the current page and shows the one below. */
    void goBack();

    void popSubview();

    void closeSubview();

    void close();

    void dismiss();

    void onExit();

    void w2();
}
