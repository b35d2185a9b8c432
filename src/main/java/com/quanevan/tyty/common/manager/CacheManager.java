package com.quanevan.tyty.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.provider.table.eCacheAssetType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.selrotro.AssetCacheCleaner;

/**
 * Keeps the index of cached assets (downloaded files and the like) in least-recently-used order.
 * When the cached files grow past the configured maximum, the oldest assets are handed back to
 * the cleaner of their type to be deleted. The index is kept in preferences across starts.
 */
public class CacheManager {

    private static final String PREFS = "CacheManager";
    private static final String KEY = "assets";

    private static class Asset {
        final eCacheAssetType type;
        final String id;
        final String path;

        Asset(eCacheAssetType type, String id, String path) {
            this.type = type;
            this.id = id;
            this.path = path;
        }
    }

    /** Access-ordered, so the first entry is the least recently used. */
    private final LinkedHashMap<String, Asset> assets = new LinkedHashMap<>(16, 0.75f, true);
    private final List<AssetCacheCleaner> cleaners = new ArrayList<>();

    private static String keyOf(eCacheAssetType type, String id) {
        return type + ":" + id;
    }

    public synchronized void registerCleaner(AssetCacheCleaner cleaner) {
        if (!cleaners.contains(cleaner)) {
            cleaners.add(cleaner);
        }
    }

    public synchronized void addAsset(eCacheAssetType type, String id, String path) {
        assets.put(keyOf(type, id), new Asset(type, id, path));
        trim();
        save();
    }

    /** Marks the asset as just used, so it is evicted last. */
    public synchronized void touchAsset(eCacheAssetType type, String id) {
        assets.get(keyOf(type, id));
    }

    public synchronized void removeAsset(eCacheAssetType type, String id) {
        if (assets.remove(keyOf(type, id)) != null) {
            save();
        }
    }

    /** Bytes taken by the cached assets' files. */
    public synchronized long getCacheSize() {
        long size = 0;
        for (Asset asset : assets.values()) {
            size += sizeOf(new File(asset.path));
        }
        return size;
    }

    private static long sizeOf(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += sizeOf(child);
                }
            }
            return size;
        }
        return file.length();
    }

    /** Empties every registered cache and the index. */
    public synchronized void clearAll() {
        for (AssetCacheCleaner cleaner : new ArrayList<>(cleaners)) {
            cleaner.clear();
        }
        assets.clear();
        save();
    }

    /** Evicts the least recently used assets while the cache is over its maximum size. */
    private void trim() {
        long max = AppBootstrap.appConfig != null ? AppBootstrap.appConfig.maxCacheSize : 0;
        if (max <= 0) {
            return;
        }
        Iterator<Map.Entry<String, Asset>> it = assets.entrySet().iterator();
        while (getCacheSize() > max && it.hasNext()) {
            Asset oldest = it.next().getValue();
            it.remove();
            for (AssetCacheCleaner cleaner : cleaners) {
                cleaner.clearAsset(oldest.type, oldest.id);
            }
        }
    }

    private SharedPreferences prefs() {
        Context context = AppBootstrap.appContext;
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Restores the index saved by an earlier run. */
    public synchronized void load() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        assets.clear();
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                eCacheAssetType type = eCacheAssetType.valueOf(item.getString("type"));
                String id = item.getString("id");
                assets.put(keyOf(type, id), new Asset(type, id, item.getString("path")));
            }
        } catch (JSONException | IllegalArgumentException e) {
            assets.clear();
        }
    }

    private void save() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (Asset asset : assets.values()) {
                array.put(new JSONObject().put("type", asset.type.name()).put("id", asset.id).put("path", asset.path));
            }
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString(KEY, array.toString()).apply();
    }
}
