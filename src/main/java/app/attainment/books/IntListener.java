/*
 * Callback interface that receives a single integer result from its caller.
 */
package app.attainment.books;

public interface IntListener {
    void onIntResult(int num);
}
