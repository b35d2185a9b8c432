package com.quanevan.tyty.inst.ui.common.tools.solvent;

import com.quanevan.service.social.model.eQuestionType;

import java.io.Serializable;
import java.util.List;

/**
 * A question being answered or explained: its id, title, kind and original picture, and the
 * answer attached to it so far (photos, or a video with its thumbnail). isCreate is true for a new
 * explanation, false when an existing one is edited.
 */
public class Question implements Serializable {

    public String title;
    public String questionOriUrl;
    public String questionId;
    public eQuestionType questionType;
    public String videoPath;
    public String thumbnailPath;
    public List<String> imgPaths;
    public boolean isCreate = true;

    public Question() {
    }

    public Question(String title, String questionOriUrl, String questionId, eQuestionType questionType, String videoPath, String thumbnailPath, List<String> imgPaths) {
        this.title = title;
        this.questionOriUrl = questionOriUrl;
        this.questionId = questionId;
        this.questionType = questionType;
        this.videoPath = videoPath;
        this.thumbnailPath = thumbnailPath;
        this.imgPaths = imgPaths;
    }
}
