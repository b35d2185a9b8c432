/*
 * Tells a listener whether the user signature has expired or is still valid.
 */
package app.im.callback;

public interface UserSigExpiredCallback {

    void onUserSigExpired();

    void onSigValid();
}
