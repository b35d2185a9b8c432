/*
 * Holds one vocabulary entry, with server fields, study-state flags and local marks, and doubles
 * as a list item for a multi-type adapter. getItemType returns type, which the constructors set:
 * TYPE_DEFAULT for ordinary words, or a caller-given type for rows built around adapterTitleTime.
 */
package com.quanevan.service.media.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class Word implements MultiItemEntity, Serializable {


    public static final int TYPE_TIME_TIME=1;

    public static final int TYPE_DEFAULT=0;
    public Word(){
        type=TYPE_DEFAULT;
    }
    public Word(int type,String adapterTitleTime){
        this.adapterTitleTime=adapterTitleTime;
        this.type=type;
    }
    /**
     * Type1
     */
    public String adapterTitleTime;


    public String word;
    public String sample;
    public String sampleChinese;
    public String sampleAudio;

    public String phonetic;//音标
    public String photourl;
    public String chinese;
    public String oneLineChinese;
    public int id;
    //可变动内容
    public String studyRound;
    public String latestWrongTime;

    public String reciteWordLexiconGraspJoinType;
    public String joinDate;
    public String dictionaryType;

    //能背诵新增字段
    public boolean KCXY;
    public boolean XCPX;
    public boolean TYXY;
    public boolean TKPX;
    public boolean TJXY;

    public boolean XCPXError;
    public boolean TKPXrror;

    public boolean answerError; //答题错误

    /**
     * Parses the stored string: null or empty returns 0 without parsing, and "3" returns 3. A
     * non-number such as "x" throws inside the try, the stack trace is printed, and the method
     * also falls back to 0.
     */
    public int getStudyRound() {
        try {
            if (!TextUtils.isEmpty(this.studyRound)) {
                return Integer.parseInt(this.studyRound);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    // 以下非网络需要标示
    public boolean check;

    public String audio;

    public String[] tenses;//词性

    public boolean hasGrasp;

    public boolean hasWrong;
    public boolean hasCollect;
    public int score;
    public String studyDate;
    public int type;

    /**
     * Read by the adapter library to choose the row layout; it is TYPE_DEFAULT (0) unless the
     * two-argument constructor set another value.
     */
    @Override
    public int getItemType() {
        return type;
    }


}
