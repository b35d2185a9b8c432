/*
 * Turns Android permission strings into the text for the permission popup: a comma-joined list of
 * localized group names, and a block of Chinese explanation lines. Both builders walk the array in
 * order. They map fine and coarse location to one location group and read and write storage to one
 * storage group, and they treat camera, microphone and phone state separately; any other
 * permission string adds nothing. Each builder keeps a local list, so a group appears once, at the
 * position of its first occurrence.
 */
package app.permission.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.permission.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionTextUtils {


    /**
     * Returns one explanation line per recognised group, in first-seen order, each starting with
     * two tabs and ending in CRLF. For example, {CAMERA, WRITE_EXTERNAL_STORAGE,
     * READ_EXTERNAL_STORAGE} yields the camera line and then a single storage line. An empty array
     * yields an empty string. A null array throws NullPointerException in the loop, and so does a
     * null element, because a switch on a null String throws.
     */
    public static String buildPermissionDescriptions(String[] permissions){
        StringBuilder builder = new StringBuilder();


        List<String> foundPermissions = new ArrayList<>();
        for (String permission : permissions) {
            switch (permission) {
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                    // The check is on one key for the whole group, so fine and coarse location, or
                    // the same string repeated in the array, add the line only once.
                    if (!foundPermissions.contains("android.permission.ACCESS_FINE_LOCATION")) {
                        foundPermissions.add("android.permission.ACCESS_FINE_LOCATION");
                        builder.append("\t\t在使用过程中，本应用需要访问定位权限，用于为您识别商品库存、判断配送范围等功能。");
                        builder.append("\r\n");
                    }
                    break;
                case "android.permission.CAMERA":
                    // Camera, phone state and audio are keyed by the permission string itself, so
                    // only an exact repeat is skipped.
                    if (!foundPermissions.contains(permission)) {
                        foundPermissions.add(permission);
                        builder.append("\t\t在使用过程中，本应用需要访问获取相机权限，用于扫码、拍摄以进行行登录、上传图片等。");
                        builder.append("\r\n");
                    }
                    break;
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    // Read and write storage are both recorded under the READ key, so whichever
                    // comes first suppresses the other's line.
                    if (!foundPermissions.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                        foundPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
                        builder.append("\t\t在使用过程中，本应用需要读取\\修改或删除SD卡中的内容，用于更新头像、上传照片，保存图片/视频到相册，以及录音、下载课程课件等其他文件到本地。");
                        builder.append("\r\n");
                    }
                    break;
                case "android.permission.READ_PHONE_STATE":
                    if (!foundPermissions.contains(permission)) {
                        foundPermissions.add(permission);
                        builder.append("\t\t在使用过程中，本应用需要读取电话状态权限，用于推送类SDK来实现推送功能。");
                        builder.append("\r\n");
                    }
                    break;
                case "android.permission.RECORD_AUDIO":
                    if (!foundPermissions.contains(permission)) {
                        foundPermissions.add(permission);
                        builder.append("\t\t在使用过程中，本应用需要访问录音权限，用于微课创作和直播实时语音等功能。");
                        builder.append("\r\n");
                    }
                    break;
            }
        }
        return builder.toString();
    }

    /**
     * 显示权限名称
     *
     * @param context     上下文环境
     * @param permissions 一组权限
     * @return 显示权限名称组
     */
    public static String buildPermissionNames(Context context, String[] permissions) {

        // Unlike the descriptions, duplicates here are detected by the localized name returned
        // from getString. Two permissions whose resources give the same text therefore also
        // collapse into one entry.
        StringBuilder builder = new StringBuilder();
        List<String> foundPermissions = new ArrayList<>();
        for (String permission : permissions) {
            switch (permission) {
                case "android.permission.CAMERA": {
                    String item = context.getString(R.string.permission_name_camera);
                    if (!foundPermissions.contains(item)) {
                        foundPermissions.add(item);
                        builder.append(item);
                        builder.append(",");
                        break;
                    }
                    break;
                }

                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE": {
                    String item = context.getString(R.string.permission_name_storage);
                    if (!foundPermissions.contains(item)) {
                        foundPermissions.add(item);
                        builder.append(item);
                        builder.append(",");
                    }
                    break;
                }
                case "android.permission.RECORD_AUDIO": {
                    String item = context.getString(R.string.permission_name_microphone);
                    if (!foundPermissions.contains(item)) {
                        foundPermissions.add(item);
                        builder.append(item);
                        builder.append(",");
                    }
                    break;
                }
                case "android.permission.READ_PHONE_STATE": {
                    String item = context.getString(R.string.permission_name_phone);
                    if (!foundPermissions.contains(item)) {
                        foundPermissions.add(item);
                        builder.append(item);
                        builder.append(",");
                    }
                    break;
                }
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION": {
                    String item = context.getString(R.string.permission_name_location);
                    if (!foundPermissions.contains(item)) {
                        foundPermissions.add(item);
                        builder.append(item);
                        builder.append(",");
                    }
                    break;
                }
            }
        }

        // Every appended name is followed by a comma, so dropping the last character removes the
        // trailing one. For example, {RECORD_AUDIO, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION}
        // builds the microphone name, a comma, the location name and a comma, and the method
        // returns it without that final comma.
        String permissionGroupText = builder.toString();
        // With no recognised permission the builder stays empty and the method returns null rather
        // than an empty string, so callers must accept a null title.
        return !TextUtils.isEmpty(permissionGroupText) ? permissionGroupText.substring(0, permissionGroupText.length() - 1) : null;
    }
}
