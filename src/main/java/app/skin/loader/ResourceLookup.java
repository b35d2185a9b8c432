package app.skin.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.skin.core.SkinObserver;
import loader.LoadCallback;
import solid.ren.skinlibrary.loader.eTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the app's resources through the loaded skin packages. A skin package is an apk whose
 * resources have the app's names: a resource asked for by id is looked up by its name in the
 * skin (texts in the text theme, pictures in the image theme, the rest in the base theme) and
 * falls back to the app's own. Screens attach as observers and are told when a skin is loaded or
 * cleared.
 */
public class ResourceLookup {

    /** One loaded skin package. */
    public static class ThemeSlot {
        public String packageName;
        public String path;
        public Resources resources;

        void clear() {
            packageName = null;
            path = null;
            resources = null;
        }
    }

    private static final ResourceLookup INSTANCE = new ResourceLookup();

    public final ThemeSlot defaultTheme = new ThemeSlot();
    public final ThemeSlot textTheme = new ThemeSlot();
    public final ThemeSlot imageTheme = new ThemeSlot();

    private final List<SkinObserver> observers = new ArrayList<>();
    private Context context;
    private boolean usingDefaultTheme = true;
    private boolean loadRequested;
    private int runningLoads;

    public static ResourceLookup getInstance() {
        return INSTANCE;
    }

    /** Set once at start-up with the application. */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    // ---- observers ----

    public void attach(SkinObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void detach(SkinObserver observer) {
        observers.remove(observer);
    }

    public void notifyThemeChanged() {
        for (SkinObserver observer : new ArrayList<>(observers)) {
            observer.onThemeUpdate();
        }
    }

    // ---- loading ----

    public void setUsingDefaultTheme(boolean usingDefaultTheme) {
        this.usingDefaultTheme = usingDefaultTheme;
    }

    /** Marks a chain of skin loads as under way, before its first package is loaded. */
    public void startLoading() {
        loadRequested = true;
    }

    public boolean isLoading() {
        return loadRequested || runningLoads > 0;
    }

    /** Loads the skin package at path into the slot of theme, then tells the callback. */
    public void loadSkin(eTheme theme, String path, final LoadCallback callback) {
        loadRequested = false;
        runningLoads++;
        new ThemeLoadTask(this, theme, new LoadCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess() {
                runningLoads--;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String message) {
                runningLoads--;
                if (callback != null) {
                    callback.onError(message);
                }
            }
        }).execute(path);
    }

    /** Drops every loaded skin; the app's own resources are used again. */
    public void clearSkin() {
        defaultTheme.clear();
        textTheme.clear();
        imageTheme.clear();
        usingDefaultTheme = true;
        loadRequested = false;
        notifyThemeChanged();
    }

    // ---- names and ids ----

    /** The app's resources (ids are the app's, so lookups by id go here). */
    public Resources getResources() {
        return context == null ? null : context.getResources();
    }

    public String getResourceName(int resId) {
        return context.getResources().getResourceEntryName(resId);
    }

    /** The id of the app's string named key, or 0. */
    public int getIdentifier(String key) {
        return context.getResources().getIdentifier(key, "string", context.getPackageName());
    }

    /** Whether the text skin or the app has a string named key. */
    public boolean hasResource(String key) {
        return skinId(textTheme, key, "string") != 0 || getIdentifier(key) != 0;
    }

    // ---- values by id: the skin's value of the same name, else the app's ----

    public String getString(int resId) {
        String name = getResourceName(resId);
        int id = skinId(textTheme, name, "string");
        if (id != 0) {
            return textTheme.resources.getString(id);
        }
        return context.getResources().getString(resId);
    }

    /** The string named key, from the text skin or the app; "" when neither has it. */
    public String getString(String key) {
        int id = skinId(textTheme, key, "string");
        if (id != 0) {
            return textTheme.resources.getString(id);
        }
        int appId = getIdentifier(key);
        return appId != 0 ? context.getResources().getString(appId) : "";
    }

    public int getColor(int resId) {
        String name = getResourceName(resId);
        int id = skinId(defaultTheme, name, "color");
        if (id != 0) {
            return ResourcesCompat.getColor(defaultTheme.resources, id, null);
        }
        return ContextCompat.getColor(context, resId);
    }

    public ColorStateList getColorStateList(int resId) {
        String name = getResourceName(resId);
        int id = skinId(defaultTheme, name, "color");
        if (id != 0) {
            return ResourcesCompat.getColorStateList(defaultTheme.resources, id, null);
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    public Drawable getDrawable(int resId) {
        String name = getResourceName(resId);
        String type = context.getResources().getResourceTypeName(resId);
        ThemeSlot slot = imageTheme.resources != null ? imageTheme : defaultTheme;
        int id = skinId(slot, name, type);
        if (id != 0) {
            return ResourcesCompat.getDrawable(slot.resources, id, null);
        }
        return ContextCompat.getDrawable(context, resId);
    }

    // ---- values by a skin key (such as "theme_name" or "prefix_name"), else by id ----

    public int getSkinColor(int resId, String key) {
        int id = skinId(defaultTheme, key, "color");
        if (id != 0) {
            return ResourcesCompat.getColor(defaultTheme.resources, id, null);
        }
        int appId = appId(key, "color");
        return appId != 0 ? ContextCompat.getColor(context, appId) : getColor(resId);
    }

    public ColorStateList getSkinColorStateList(int resId, String key) {
        int id = skinId(defaultTheme, key, "color");
        if (id != 0) {
            return ResourcesCompat.getColorStateList(defaultTheme.resources, id, null);
        }
        int appId = appId(key, "color");
        return appId != 0 ? ContextCompat.getColorStateList(context, appId) : getColorStateList(resId);
    }

    public Drawable getSkinDrawable(int resId, String key) {
        String type = context.getResources().getResourceTypeName(resId);
        ThemeSlot slot = imageTheme.resources != null ? imageTheme : defaultTheme;
        int id = skinId(slot, key, type);
        if (id != 0) {
            return ResourcesCompat.getDrawable(slot.resources, id, null);
        }
        int appId = appId(key, type);
        return appId != 0 ? ContextCompat.getDrawable(context, appId) : getDrawable(resId);
    }

    public String getSkinString(int resId, String key) {
        int id = skinId(textTheme, key, "string");
        if (id != 0) {
            return textTheme.resources.getString(id);
        }
        int appId = getIdentifier(key);
        return appId != 0 ? context.getResources().getString(appId) : getString(resId);
    }

    /** The base skin's status bar colour (its colorPrimaryDark), or -1 when it sets none. */
    public int getStatusBarColor() {
        int id = skinId(defaultTheme, "colorPrimaryDark", "color");
        return id != 0 ? ResourcesCompat.getColor(defaultTheme.resources, id, null) : -1;
    }

    private int skinId(ThemeSlot slot, String name, String type) {
        if (usingDefaultTheme || slot.resources == null || TextUtils.isEmpty(slot.packageName)
                || TextUtils.isEmpty(name)) {
            return 0;
        }
        return slot.resources.getIdentifier(name, type, slot.packageName);
    }

    private int appId(String name, String type) {
        return TextUtils.isEmpty(name) ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
