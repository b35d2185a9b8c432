package com.quanevan.tyty.common.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

/**
 * Checks of user input and of the device, and removal of files the app no longer needs.
 */
public class ValidationUtils {

    private ValidationUtils() {
    }

    /** Non-empty and only the digits 0-9. */
    public static boolean isDigitsOnly(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    /** A typed 1-based position: the trimmed text as a number, or -1 where it is no whole number that fits an int. */
    public static int parsePosition(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A whole number, without sign. */
    public static boolean isNumeric(String text) {
        return isDigitsOnly(text);
    }

    /** A number, whole or with a decimal part. */
    public static boolean isNumber(String text) {
        return text != null && text.trim().matches("\\d+(\\.\\d+)?");
    }

    /** Equal texts; a null equals nothing, so two items without an id (or url) are not the same. */
    public static boolean contentEquals(CharSequence a, CharSequence b) {
        return a != null && TextUtils.equals(a, b);
    }

    /** 6 to 20 characters, none of them a space. */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("\\S{6,20}");
    }

    /**
     * Checks an account sign-in: the account name (sample accounts excepted) and the password,
     * telling the user what is wrong.
     */
    public static boolean checkAccountInput(Context context, String username, String password, boolean isSample) {
        if (!isSample && !AppUtils.checkLoginName(context, username)) {
            return false;
        }
        return AppUtils.checkPasswordValid(context, password);
    }

    /** Deletes a file, or a folder with everything in it. A missing path is left alone. */
    public static void deletePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteRecursively(new File(path));
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** Deletes the log folder the Tencent live and IM libraries leave in the app's files. */
    public static void deleteTencentLogs(Context context) {
        File external = context.getExternalFilesDir(null);
        if (external != null) {
            deleteRecursively(new File(external, "log/tencent"));
        }
        deleteRecursively(new File(context.getFilesDir(), "log/tencent"));
    }

    /** The device runs ARM code. */
    public static boolean supportsArmAbi() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm")) {
                return true;
            }
        }
        return false;
    }

    /** The virtual machine runs on an ARM processor. */
    public static boolean isArmArchitecture() {
        String arch = System.getProperty("os.arch", "");
        return arch.startsWith("arm") || arch.startsWith("aarch64");
    }

    /** A device with neither an accelerometer nor Bluetooth, such as a TV box. */
    public static boolean lacksSensorAndBluetooth(Context context) {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        boolean hasSensor = sensors != null && sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
        boolean hasBluetooth = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
        return !hasSensor && !hasBluetooth;
    }
}
