/*
 * Stores, reads and clears web entrance values in a single preference group named "entrance".
 * saveEntrances writes five values under keys spelled like its parameters. getEntrance reads any
 * key from that group, so lookups must use those exact key strings, and clear empties the whole
 * group.
 */
package app.util;

import android.content.Context;

import com.quanevan.common.config.PreferenceHelper;

public class EntranceConfig {

    public static String getEntrance(Context context, String entranceKey)
    {
        return PreferenceHelper.getStringValue(context, "entrance", entranceKey);
    }

    public static void saveEntrances(Context context, String webClassroomPracticeEnter,
                                     String webPunchPracticeEnter, String webAllExercisesEnter,
                                     String webAmendPracticeEnter, String webAddExerciseEnter)
    {
        PreferenceHelper.putStringValue(context, "entrance",
                "webClassroomPracticeEnter", webClassroomPracticeEnter);
        PreferenceHelper.putStringValue(context, "entrance",
                "webPunchPracticeEnter", webPunchPracticeEnter);
        PreferenceHelper.putStringValue(context, "entrance",
                "webAllExercisesEnter", webAllExercisesEnter);
        PreferenceHelper.putStringValue(context, "entrance",
                "webAmendPracticeEnter", webAmendPracticeEnter);
        PreferenceHelper.putStringValue(context, "entrance",
                "webAddExerciseEnter", webAddExerciseEnter);
    }

    /**
     * 清除入口地址
     *
     */
    public static void clear(Context context){
        PreferenceHelper.clearPrefs(context, "entrance");
    }
}
