/*
 * Reads a text file from the app's assets or from the file system into one string, and converts
 * JSON with two shared Gson instances that turn null into null.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsonFileUtils {
    private static Gson gsonReader = new Gson();
    private static Gson gsonWriter = new Gson();

    //读取assets或本地路径下的文件内容
    public static String readAssetOrFile(Context context, String filePath, boolean isAsset) {
        StringBuilder result = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            // isAsset chooses AssetManager.open, whose path is relative to the assets folder, or a
            // FileInputStream on a file-system path; try-with-resources closes the stream either
            // way.
            try (InputStream inputStream = isAsset ? am.open(filePath) : new FileInputStream(filePath)) {
                //获取文件的字节流
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");    //设置读取格式为utf-8
                BufferedReader bufReader = new BufferedReader(inputStreamReader);
                String line = "";
                while ((line = bufReader.readLine()) != null) {
                    // readLine removes line terminators and nothing is put back, so the lines are
                    // joined end to end; for example, "a" and "b" give "ab".
                    result.append(line);
                }
                bufReader.close(); //一定要关闭
            }
        } catch (IOException e) {
            // An IOException, such as a missing file, is printed, and whatever was read up to that
            // point is returned: "" if opening failed, never null.
            e.printStackTrace();
        }
        return result.toString();
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (json == null) return null;
        // Input that is not null but is invalid JSON throws from Gson here; unlike
        // GsonUtils.fromJson, it is not caught.
        return gsonReader.fromJson(json, classOfT);

    }

    public static String toJson(Object object) {
        if (object == null) return null;
        return gsonWriter.toJson(object);
    }
}
