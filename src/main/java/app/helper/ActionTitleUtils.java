/*
 * Turns a main-screen item's action type into the title text shown for it. getItemTitle prefers
 * the item's own second title and otherwise falls back to getDefaultTitle. getDefaultTitle maps
 * each handled enum value to a string resource and resolves it through SkinUtils. A few cases read
 * AppBootstrap.userSession, so the result can differ by the signed-in role, and the session must
 * be set before those types are asked for. Types without a case, and a null type, yield an empty
 * string.
 */
package app.helper;

import android.text.TextUtils;

import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import resource.SkinUtils;

public class ActionTitleUtils {

    /**
     * Picks a resource id in the switch and resolves it once at the end; the one case that needs
     * two strings builds the title itself and leaves the id at zero.
     */
    public static String getDefaultTitle(eMainItemActionType actionType) {
        String title = "";
        // The null check has to come first, because switching on a null enum throws a
        // NullPointerException.
        if (actionType == null) {
            LSLogUtils.dAli("eMainItemActionType getDefaultTitle  actionType ==null ");
            return "";
        }

        // Zero means no resource was chosen; any enum value without a case keeps it, so the method
        // returns the empty title.
        int titleResId = 0;
        switch (actionType) {
            case memorizeWords:
                titleResId = R.string.title_memory_word;
                break;
            // dubing and realDialogue share one resource, so both show the same text.
            case dubing:
                titleResId = R.string.description_sppy;
                break;
            case realDialogue:
                titleResId = R.string.description_sppy;
                break;
            case actionAISparring://人机对练
                titleResId = R.string.title_aidlian;
                break;
            case examPaper:
                // Students get their own exam-paper title; every other role gets the general one.
                if (AppBootstrap.userSession.isStudent()) {
                    titleResId = R.string.description_exampaper_library_stu;
                } else {
                    titleResId = R.string.description_exampaper_library;
                }
                break;

            case RAZ:
                titleResId = R.string.title_raz;
                break;
            case NGBook:
                titleResId = R.string.description_amer_natio_geo_read_simple;
                break;
            case classBook:
                titleResId = R.string.description_class_metrial_area;
                break;
            case readArea:
                // Managers and content managers get the same title; all other users get
                // description_ydq.
                if (AppBootstrap.userSession.isManager()) {
                    titleResId = R.string.descritpion_read_area_manager;
                } else if (AppBootstrap.userSession.isContentManager()) {
                    titleResId = R.string.descritpion_read_area_manager;
                } else {
                    titleResId = R.string.description_ydq;
                }
                break;
            case publicContent:
                titleResId = R.string.button_tbxjc;
                break;
            case syncTeachMaterial:
                titleResId = R.string.button_main_syncMaterial;
                break;

            case allContent:
                titleResId = R.string.description_all_metrial_area;
                break;

            case dictation:
                titleResId = R.string.button_dictate;
                break;
            case championBook:
                titleResId = R.string.title_champion_book;
                break;
            case hulalaBook:
                titleResId = R.string.title_hulala_content;
                break;


            //创作课
            case createWork:
                titleResId = R.string.description_czzp;
                break;

            case creationCourseware:
                titleResId = R.string.description_creation_courseware;
                break;

            case school_common_course:
                // Joins the two resolved strings with no separator, so "A" and "B" give "AB";
                // titleResId stays zero, so the check below does not overwrite this title.
                title = String.format("%s%s",
                    SkinUtils.getString(R.string.button_school_course),
                    SkinUtils.getString(R.string.description_teacher_see)
                );
                break;
            case school_common_materail:
                titleResId = R.string.button_school_muisc;
                break;

            case schoolCourseware:
                titleResId = R.string.title_school_courseware_store;
                break;


            case levelTest:
                titleResId = R.string.button_level_test;
                break;

            case metronome:
                titleResId = R.string.button_metronome;
                break;

            case haiMaCourse:
                titleResId = R.string.button_hmkt;
                break;
            case contour:
                titleResId = R.string.button_main_contour;
                break;


            case English:
                titleResId = R.string.title_english;
                break;
            case Chinese:
                titleResId = R.string.title_chinese;
                break;
            case Mathematical:
                titleResId = R.string.title_mathematical;
                break;
            case Mentalarithmetic:
                titleResId = R.string.title_mentalarithmetic;
                break;

            case employeeCount://员工管理
                titleResId = R.string.title_yggl;
                break;
            case studentCount://学员数量
                titleResId = R.string.title_xygl;
                break;
            case classes:
                titleResId = R.string.button_bjgl;
                break;

            case course:
                titleResId = R.string.title_course_manage;
                break;

            // statistics has no body and falls through to cluesManage, so both show title_yxxy.
            case statistics://运营线索
            case cluesManage:
                titleResId = R.string.title_yxxy;
                break;

            case renewWarning://续费预警
                titleResId = R.string.title_xfyj;
                break;

            case followToday:
                titleResId = R.string.title_follow_today;
                break;
            case followManage:
                titleResId = R.string.title_follow_manage;
                break;
            case amuseLearn:
                titleResId = R.string.title_amuse_learn;
                break;
            case bigCat:
                titleResId = R.string.title_big_cat;
                break;
            //美术课
            case palette:
                titleResId = R.string.button_wsxhj;
                break;
            case greatPicture:
                titleResId = R.string.great_peoplepicture;
                break;

            case aiReadTogether:
                titleResId = R.string.title_ai_read_together;
                break;


            case HaiMaKnight:
                titleResId = R.string.button_hmqsxl;
                break;
            case messageCenter:
                titleResId = R.string.button_x_xi;
                break;
            case mainSetting:
                titleResId = R.string.button_s_zhi;
                break;

        }
        // Only a chosen id is resolved, which keeps the empty default for unmatched types and
        // keeps the composed school_common_course title.
        if (titleResId != 0) {
            title = SkinUtils.getString(titleResId);
        }

        return title;
    }


    /**
     * A null item gives an empty string. Otherwise getItemTitle2 is used unless it is null or
     * empty (TextUtils.isEmpty covers both), and then the default title of the module action type
     * is used, which may itself be empty.
     */
    public static String getItemTitle(SubassemblyBean item) {
        String itemTitle = "";
        if (item != null) {
            itemTitle = item.getItemTitle2();
            if (!TextUtils.isEmpty(itemTitle)) {
                return itemTitle;
            } else {
                return getDefaultTitle(item.getModuleActionType());
            }
        }
        return itemTitle;
    }


}
