/*
 * Callback that decides whether an integer index should be kept, by returning true.
 */
package app.pointread;

public interface IndexFilter {
    boolean accept(int i);
}
