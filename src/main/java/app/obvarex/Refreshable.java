/*
 * Contract for anything that can be asked to refresh itself.
 */
package app.obvarex;

public interface Refreshable {
    void refresh();
}
