/*
 * Single completion callback carrying a success flag and a result object.
 */
package download2;

public interface ResultCallback<RESPONS_TYPE> {

    void onResult(boolean success, RESPONS_TYPE obj);
}
