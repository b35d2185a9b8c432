package app.classcontent;

/**
 * Implemented by views that can reload their content when asked; the same contract as
 * app.obvarex.Refreshable, so one listener serves the pages that take either.
 */
public interface Refreshable extends app.obvarex.Refreshable {
    void refresh();
}
