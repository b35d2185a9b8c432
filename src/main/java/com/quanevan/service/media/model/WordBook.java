/*
 * Plain serializable word book record: identity, word count, its list of Gate entries and learning
 * state, plus completed and selected flags.
 */
package com.quanevan.service.media.model;

import java.io.Serializable;
import java.util.List;

public class WordBook implements Serializable {
    public int id;
    public String title;
    public String snapshotUrl;
    public int wordsCount;
    public List<Gate> gates;

    public eLearnStatus learnStatus;    //学习状态
    public String wordBookType;         //单词词库类型
    public String wordBookDictType;     //词库字典类型
    public String gateType;             //词库结构
    public boolean completed;           //是否完成
    public boolean selected;            //是否选择
    public String instId;
}
