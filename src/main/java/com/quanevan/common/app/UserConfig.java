package com.quanevan.common.app;

import android.content.Context;
import android.text.TextUtils;

import com.quanevan.common.config.ConfigBase;

/**
 * The signed-in account as every request sends it: token, user id, institution code and the
 * server the user belongs to. Stored in preferences so a restart keeps the session.
 */
public class UserConfig extends ConfigBase {

    public String token;
    public String userId;
    public String userName;
    public String mobile;
    public String institutionCode;
    public String serverIdUser;
    /** A label for logs, "institution-nickname-username". */
    public String description;
    public boolean isShowTransText = true;
    public boolean hasUserWaterMark;
    /** The id of the temporary admin account: signing in as "admin" + adminId takes the admin way in. Saved with the rest; nothing in the app sets it yet. */
    public String adminId;

    public UserConfig(Context context) {
        super(context);
        load();
    }

    /**
     * Records a signed-in user and saves it.
     */
    public void login(String userId, String mobile, String userName, String token, String institutionCode, String description) {
        this.userId = userId;
        this.mobile = mobile;
        this.userName = userName;
        this.token = token;
        this.institutionCode = institutionCode;
        this.description = description;
        save();
    }

    public boolean isUserLogined() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
    }

    /**
     * Forgets the user and the token; the institution and server stay for the next sign-in.
     */
    public void logout() {
        token = null;
        userId = null;
        userName = null;
        mobile = null;
        description = null;
        save();
    }
}
