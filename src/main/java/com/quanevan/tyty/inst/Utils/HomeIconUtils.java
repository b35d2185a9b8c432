package com.quanevan.tyty.inst.Utils;

import android.graphics.drawable.Drawable;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * The icons that the home page's menu items show while their own icon (from the server) loads, or
 * when they have none: one per kind of item, and the home page's default for the rest.
 */
public class HomeIconUtils {

    /**
     * The placeholder icon of an item with the given action; big is true for the large card cells,
     * which take the same icons.
     */
    public static Drawable getHomeIcon(eMainItemActionType actionType, boolean big) {
        int iconRes = R.drawable.ls_homepage_default;
        if (actionType != null) {
            switch (actionType) {
                case creationCourseware:
                case mineCommonMaterail:
                    iconRes = R.drawable.ls_main_creation_courseware_default_icon_portrait;
                    break;
                case mineCommonCourse:
                case backgroundMakeCourse:
                    iconRes = R.drawable.ls_main_background_make_course_default_icon_portrait;
                    break;
                case teacherShareContent:
                    iconRes = R.drawable.ls_main_teacher_share_content_default_icon_portrait;
                    break;
                case educationalCentre:
                    iconRes = R.drawable.ls_main_educational_centre_default_icon;
                    break;
                case personalized:
                    iconRes = R.drawable.ls_main_perssonalized_default_icon;
                    break;
                case marketCentre:
                    iconRes = R.drawable.ls_main_market_centre_default_icon;
                    break;
                case dataStatistics:
                    iconRes = R.drawable.ls_main_data_statistic_default_icon;
                    break;
                default:
                    break;
            }
        }
        return SkinUtils.getDrawable(iconRes);
    }
}
