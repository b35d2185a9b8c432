/*
 * Reports that joining a group succeeded, or gives an error code and message.
 */
package app.im.callback;

public interface GroupJoinCallback {

    void onSuccess();

    void onError(int errorNum,String err_msg);

}
