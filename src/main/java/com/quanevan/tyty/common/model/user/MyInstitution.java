package com.quanevan.tyty.common.model.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quanevan.service.social.model.InstExtendConfig;
import com.quanevan.service.user.model.SInstitution;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The signed-in user's institution, as the server last reported it, kept in preferences so the
 * app starts with it before the next refresh.
 */
public class MyInstitution extends SInstitution {

    private static final String PREFS = "MyInstitution";
    private static final String KEY = "institution";

    private final transient Context context;
    /** A message the institution shows once in a web pop-up. */
    public String webPopupMessage;

    public MyInstitution(Context context) {
        this.context = context.getApplicationContext();
        instExtendConfig = defaultExtendConfig();
    }

    /**
     * The extended settings' own defaults, for an institution whose reply or saved copy has none
     * (readers such as the leave rules take the settings as always there). Kept in this
     * institution's preferences with it, so it holds no context of its own.
     */
    private static InstExtendConfig defaultExtendConfig() {
        return new InstExtendConfig(null);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Restores the institution saved earlier, if any. */
    public void load() {
        String json = prefs().getString(KEY, null);
        if (!TextUtils.isEmpty(json)) {
            copyFields(new Gson().fromJson(json, SInstitution.class));
        }
    }

    public void save() {
        SInstitution copy = new SInstitution();
        copyInto(this, copy);
        prefs().edit().putString(KEY, new Gson().toJson(copy)).apply();
    }

    /** Forgets the institution, in memory and in preferences. */
    public void clear() {
        copyFields(new SInstitution());
        webPopupMessage = null;
        prefs().edit().remove(KEY).apply();
    }

    /** Takes every field of the institution the server returned. */
    public void fromSInstitution(SInstitution institution) {
        if (institution != null) {
            copyFields(institution);
        }
    }

    private void copyFields(SInstitution source) {
        copyInto(source, this);
        if (instExtendConfig == null) {
            instExtendConfig = defaultExtendConfig();
        }
    }

    private static void copyInto(SInstitution source, SInstitution target) {
        for (Field field : SInstitution.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(target, field.get(source));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void setWebPopupMessage(String message) {
        this.webPopupMessage = message;
    }

    /** Not a branch campus of another institution. */
    public boolean isMainSchool() {
        return TextUtils.isEmpty(branchParentId);
    }

    /** Speech is scored (evaluated or recognised) for this institution. */
    public boolean canEvaluate() {
        return assessType != EVALUATE_UNSUPPORT;
    }

    /** The institution bought the quality-advanced product (the server's product type "qualityAdvanced"). */
    public boolean isQualityAdvanced() {
        return customerProductType != null && "qualityAdvanced".equals(customerProductType.name());
    }

    /** The institution's activity centre is open (on unless its extended config turns it off). */
    public boolean isOpenActivityCenter() {
        return instExtendConfig == null || instExtendConfig.openActivityCenter;
    }

    /** Lesson translations are shown (on unless the institution's extended config turns them off). */
    public boolean isHasShowLessonTranslation() {
        return instExtendConfig == null || instExtendConfig.hasShowLessonTranslation;
    }

    /** The institution uses the smart-classroom (ZhiHui) version. */
    public boolean isInstToZhiHui() {
        return hasSmartClassroom;
    }

    public boolean hasPaymentUrl() {
        return !TextUtils.isEmpty(tytyPaymentAdUrl);
    }

    /** Keeps a new theme colour for the institution. */
    public void saveThemeColor(String themeColor) {
        this.themeColor = themeColor;
        save();
    }
}
