package com.quanevan.service.common.model;

/**
 * 绑定内容的类型
 */
public enum eBindType {
    Public_Book,//公共绘本
    Champion_Book,//满分绘本
    Hulala_Book,
    Chinese_WordsBook,//语文生字
    Excellent_Course,//精选课程
}
