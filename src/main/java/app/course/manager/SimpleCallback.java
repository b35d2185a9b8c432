/*
 * Callback with no arguments and no result, invoked through call().
 */
package app.course.manager;

public interface SimpleCallback {
    void call();
}
