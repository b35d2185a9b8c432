// Stand-in for ShareSDK: a sharing and sign-in platform (WeChat, QQ, ...). No platform service or client app is here: sign-in and user info are refused, and no client is found.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * authorize and showUser report onError to the listener; isClientValid answers false.
 */
public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** What to share: the fields the share dialog fills in. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setUrl(String url) {
            params.put("url", url);
        }

        public String getUrl() {
            return (String) params.get("url");
        }

        @Override
        public String toString() {
            return params.toString();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformDb db;
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        if (db == null) {
            db = new PlatformDb(getName());
        }
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether to sign in through the platform's own app; there is none here. */
    public void SSOSetting(boolean disable) {
    }

    public boolean isAuthValid() {
        return false;
    }

    /** No client app of the platform is installed here. */
    public void isClientValid(ShareSDKCallback<Boolean> callback) {
        handler.post(() -> callback.onCallback(false));
    }

    public void authorize() {
        refuse(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        refuse(ACTION_USER_INFOR);
    }

    private void refuse(int action) {
        handler.post(() -> {
            if (listener != null) {
                listener.onError(this, action, new IllegalStateException(getName() + " sign-in is not available"));
            }
        });
    }
}
