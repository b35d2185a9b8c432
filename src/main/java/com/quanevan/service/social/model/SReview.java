package com.quanevan.service.social.model;

import com.quanevan.service.social.model.evaluatecenter.VerdictImg;
import java.io.Serializable;
import java.util.List;

public class SReview extends SReviewArgu implements Serializable {
    public PostilBean postil;
    public String comment;
    public String commentUrl;
    public List<SReviewPhoto> reviewPhotos;
    public String breakpoint;
    public List<VerdictImg> imagesOfVerdict;
    public List<VerdictImg> audiosOfVerdict;
    public List<VerdictImg> videosOfVerdict;

    public List<VerdictImg> getImagesOfVerdict() {
        return imagesOfVerdict;
    }

    public List<VerdictImg> getAudiosOfVerdict() {
        return audiosOfVerdict;
    }

    public List<VerdictImg> getVideosOfVerdict() {
        return videosOfVerdict;
    }
}
