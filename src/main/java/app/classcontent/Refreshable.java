package app.classcontent;

/**
 * Implemented by views that can reload their content when asked.
 */
public interface Refreshable {
    void refresh();
}
