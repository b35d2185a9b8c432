/*
 * JSON conversion through Gson, building a new Gson on each call. fromJson returns null for empty
 * input or when parsing fails. toJson and toJsonList write null fields explicitly and return "" if
 * serialization throws. fromJsonList reads a JSON array element by element.
 */
package app.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GsonUtils {

    public static <T> T fromJson(String json, Class<T> classOfT) {
        // TextUtils.isEmpty treats null and "" alike, so both return null without building a Gson.
        if (!TextUtils.isEmpty(json)) {
            GsonBuilder builder = new GsonBuilder();

            Gson gson = builder.create();
            try {
                return gson.fromJson(json, classOfT);
            } catch (Exception e) {
                // Any failure, malformed JSON included, is printed and becomes null, so a caller
                // cannot tell bad input from empty input.
                e.printStackTrace();
                return null;
            } finally {
            }
        } else {
            return null;
        }

    }

    public static <T> String toJson(T object) {
        // A null object throws NullPointerException here, before serialization; toJsonList has no
        // such check, and Gson writes a null list as the text null.
        Objects.requireNonNull(object);
        GsonBuilder builder = new GsonBuilder();
        // serializeNulls writes a null field as "name":null rather than leaving it out.
        builder.serializeNulls();
        Gson gson = builder.create();
        try {
            String string = "";
            try {
                string = gson.toJson(object);
                return string;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } finally {
        }

    }

    public static <T> String toJsonList(List<T> object) {
        GsonBuilder b = new GsonBuilder();
        b.serializeNulls();
        Gson a = b.create();
        try {
            String string = "";
            try {
                string = a.toJson(object);
                return string;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } finally {
        }
    }

    public static <T> List<T> fromJsonList(String json, Class<T> classOfT) {
        List<T> list = new ArrayList<>();
        JsonParser parser = new JsonParser();
        // Nothing is caught here: malformed JSON throws, and a root that is not an array makes
        // getAsJsonArray throw IllegalStateException.
        JsonElement element = parser.parse(json);
        JsonArray array = element.getAsJsonArray();
        for (JsonElement item : array) {
            T bean = new Gson().fromJson(item, classOfT);
            list.add(bean);
        }
        return list;
    }


}
