package app.timing;

/**
 * Times one step: start when it begins, finish when it ends.
 */
public interface Tracker {
    void start();

    void finish();
}
