/*
 * Callback that receives three integer results in one call.
 */
package app.attainment.books;

public interface ThreeIntListener {
    void onThreeIntResult(int num1, int num2, int num3);
}
