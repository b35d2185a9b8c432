package ui.subview;

/**
 * Holds subviews so they can be released together.
 */
public interface SubviewCollection {
    void addSubview(UISubviewBase subview) ;

    void releaseAll();

    int size();
}
