package com.quanevan.service.social.model;

public enum eCategoryType {
    /**
     * Field type of gson_CategoryArguCustom.CategoryArgu.categoryType, so these names reach the
     * request body.
     */
    book_inst,          //cs中的机构图书，有绑定
    book_inst_all,      //cs中的机构图书，无绑定
    book_public,        //cs中的公版图书
    exam_inst_all,      //cs中的测评
    exam_inst,          //cs中的机构测评
    music_inst_all,     //cs中的机构音乐
    courseware_inst_all,//cs中的机构课件，带标签属性
    creative_area_all,  //cs中创意专区
    word_book_school,   //cs中学校单词
    word_book_public,   //cs中系统单词
    word_book_set,      //bs中系统单词套
    dubbing_inst,      //cs中机构影视资料
    courseware_all,    //cs中的机构课件 不带标签  包括课件和关联库
    custom_classify,    //cs中的自定义分类
}
