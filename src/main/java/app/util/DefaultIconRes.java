/*
 * Maps a numeric content type to the drawable id of a placeholder icon. When AppRuntime's
 * showTypedDefaultIcons flag is off, every type gets the common icon. When it is on, codes 101
 * through 121 each select their own drawable and any other code falls back to the common icon. get
 * and of return the same lookup.
 */
package app.util;

import com.quanevan.common.R;
import com.quanevan.common.app.AppRuntime;

public class DefaultIconRes {

    public static int getDefaultIconRes(int type){
        // The common icon is both the answer when the flag is off and the fallback for unlisted
        // codes, because the switch has no default branch.
        int defaultIconRes = R.drawable.ls_default_common_icon;
        // The flag is read on every call, so a change in AppRuntime.instance takes effect at the
        // next lookup.
        if(!AppRuntime.instance.showTypedDefaultIcons) return defaultIconRes;
        switch (type){
            case 101://班级
                defaultIconRes = R.drawable.ls_default_class_icon;
                break;
            case 102://奖项
                defaultIconRes = R.drawable.ls_default_prize_icon;
                break;
            case 103://排行榜
                defaultIconRes = R.drawable.ls_default_ranking_icon;
                break;
            case 104://积分
                defaultIconRes = R.drawable.ls_default_integral_icon;
                break;
            case 105://教材
                defaultIconRes = R.drawable.ls_default_teaching_material_icon;
                break;
            case 106://群组
                defaultIconRes = R.drawable.ls_default_group_icon;
                break;
            case 107://收藏
                defaultIconRes = R.drawable.ls_default_collection_icon;
                break;
            case 108://朋友
                defaultIconRes = R.drawable.ls_default_friends_icon;
                break;
            case 109://班级公告
                defaultIconRes = R.drawable.ls_default_notice_icon;
                break;
            case 110://班级动态
                defaultIconRes = R.drawable.ls_default_news_icon;
                break;
            case 111://字帖
                defaultIconRes = R.drawable.ls_default_bookmark_icon;
                break;
            case 112://作品
                defaultIconRes = R.drawable.ls_default_works_icon;
                break;
            case 113://作业
                defaultIconRes = R.drawable.ls_default_homework_icon;
                break;
            case 114://其他动态
                defaultIconRes = R.drawable.ls_other_news_icon;
                break;
            case 115://评论
                defaultIconRes = R.drawable.ls_default_comments_icon;
                break;
            case 116://装扮
                defaultIconRes = R.drawable.ls_default_dress_up_icon;
                break;
            case 117://字卡课程
                defaultIconRes = R.drawable.ls_word_default_teaching_material_icon;
                break;
            case 118://历史对话课程
                defaultIconRes = R.drawable.ls_talk_history_default;
                break;
            case 119://统计图为空
                defaultIconRes = R.drawable.ls_live_statistical_empty;
                break;
            case 120://听写图标
                defaultIconRes = R.drawable.img_dictation_default;
                break;
            case 121://Qpai
                defaultIconRes = R.drawable.ls_default_qpai_icon;
                break;
        }
        // Example: with the flag on, 105 returns the teaching-material drawable and 200 returns
        // the common icon; with the flag off, both return the common icon.
        return defaultIconRes;
    }

    /**
     * get and of give the same result as getDefaultIconRes for every input.
     */
    public static int get(int type) {
        return getDefaultIconRes(type);
    }

    public static int of(int type) {
        return getDefaultIconRes(type);
    }
}
