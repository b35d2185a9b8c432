package com.quanevan.service.utils;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * 日志工具: every method writes one line through android.util.Log, under a tag that names the
 * channel (live, whiteboard, IM, upload...). The message is a format string with its arguments;
 * arguments that the format does not use are appended after it.
 */
public class LSLogUtils {
    public static final String TAG = "LSLog";

    public static String format(Object msg, Object... args) {
        String text = String.valueOf(msg);
        if (args == null || args.length == 0) {
            return text;
        }
        if (text.indexOf('%') >= 0) {
            try {
                return String.format(text, args);
            } catch (IllegalFormatException e) {
                // falls through: the text is kept as it is, with the arguments after it
            }
        }
        StringBuilder sb = new StringBuilder(text);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }

    public static void d(Object msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void e(Object msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void dTag(String tag, Object msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    /** Logs that are meant for the remote (Aliyun) log as well as logcat. */
    public static void dAli(Object msg, Object... args) {
        Log.i(TAG + "_Ali", format(msg, args));
    }

    public static void dTagAli(String tag, Object msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void dLive(Object msg, Object... args) {
        Log.d(TAG + "_Live", format(msg, args));
    }

    public static void dLiveTag(String tag, Object msg, Object... args) {
        Log.d(TAG + "_Live_" + tag, format(msg, args));
    }

    public static void dTwb(Object msg, Object... args) {
        Log.d(TAG + "_Twb", format(msg, args));
    }

    public static void dTwbTag(String tag, Object msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void dTim(Object msg, Object... args) {
        Log.d(TAG + "_Tim", format(msg, args));
    }

    public static void dTimTag(String tag, Object msg, Object... args) {
        Log.d(TAG + "_Tim_" + tag, format(msg, args));
    }

    public static void dUpload(Object msg, Object... args) {
        Log.d(TAG + "_Upload", format(msg, args));
    }

    public static void dSimple(Object msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void smartClassroom(Object msg, Object... args) {
        Log.d(TAG + "_SmartClassroom", format(msg, args));
    }

    /** 埋点: the name of a tracked action. */
    public static void point(Object msg, Object... args) {
        Log.i(TAG + "_Point", format(msg, args));
    }

    public static void record(Object msg, Object... args) {
        Log.w(TAG + "_Record", format(msg, args));
    }

    public static void evaluate(Object msg, Object... args) {
        Log.w(TAG + "_Evaluate", format(msg, args));
    }

    public static void logicError(String where, Object msg, Object... args) {
        Log.e(TAG + "_Logic", where + ": " + format(msg, args));
    }

    public static void financeError(Object msg, Object... args) {
        Log.e(TAG + "_Finance", format(msg, args));
    }
}
