/*
 * Enumerates course task kinds, each with an int index, and offers static lookups for a default
 * cover drawable, a localized name and a color resource. Numbered constants take their number as
 * index (listen 0 through dubbing 11). getDefaultImageId and getTypeName accept null, while
 * getTypeColor needs a non-null type.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.R;

import resource.SkinUtils;

/**
 * 课程任务类型
 */
public enum eTaskType {
    // 未知
    unknown,

    // 所有
    all,

    // 听
    listen(0),

    // 读
    read(1),

    // 讲
    chatProduction(2),

    // 录音
    record(3),

    // 读单词
    word(4),

    // 拼单词
    spell(5),

    // 练习
    practice(6),

    // 自定义
    custom(7),

    // 视频
    video(8),

    //闯关
    exam(9),

    //考试
    examinationPaper(10),

    // 配音
    dubbing(11),

    // 本地习题册
    workbook,

    lecture,

    book,


    // 观看
    watchVideo;

    /**
     * The field initializer runs before either constructor, so 20 survives only for constants
     * declared without an argument, such as unknown, workbook and watchVideo.
     */
    public int index = 20;
    eTaskType() {
    }

    eTaskType(int val) {
        index = val;
    }

    public static int getDefaultImageId(eTaskType type){
        // Uses ==, so null falls through to the book portrait like any unlisted type.
        if (type == eTaskType.word) {
            return R.drawable.ls_word_cover;
        } else if (type == eTaskType.video || type == eTaskType.custom) {
            return R.drawable.ls_custom_task_cover;
        } else {
            return R.drawable.ls_book_default_portrait;
        }
    }

    /**
     * 获取类型名称
     * @param type 任务类型
     * @return 类型名称
     */
    public static String getTypeName(eTaskType type) {
        // Null gives an empty string; otherwise SkinUtils.getEnumText supplies the text.
        if(type != null) {
            return SkinUtils.getEnumText(type);
        } else {
            return "";
        }

    }

    /**
     * 获取类型颜色
     * @param type 类型
     * @return 颜色值
     */
    public static int getTypeColor(eTaskType type) {
        int id;

        switch (type) {
            case listen:
                id = R.color.ls_color_task_item_type_orange;
                break;
            case read:
                id = R.color.ls_color_task_item_type_green;
                break;
            case record:
            case dubbing:
                id = R.color.ls_color_task_item_type_purple;
                break;
            case word:
            case spell:
                id = R.color.ls_color_task_item_type_yellow;
                break;
            case video:
               id = R.color.ls_color_task_item_type_cyan;
                break;
            case watchVideo:
                id = R.color.ls_color_blue_watch_video;
                break;
            // Blue covers every unlisted type, for example chatProduction, practice, custom and
            // exam; record with dubbing and word with spell share colors.
            default:
                id = R.color.ls_color_task_item_type_blue;
                break;
        }

        return  id;
    }
}
