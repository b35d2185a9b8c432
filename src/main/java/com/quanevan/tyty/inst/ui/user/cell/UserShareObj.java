/*
 * Holds one row of a user's share list, filled from an SShare by bindShare, which copies its
 * fields and marks the row as a share. The description shows a reviewed label or "-". It checks
 * the review fields of the SShare first and then those of a story, which must already be assigned
 * before bindShare for it to count.
 */
package com.quanevan.tyty.inst.ui.user.cell;

import android.text.TextUtils;

import com.quanevan.service.media.model.SStory;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

public class UserShareObj {

    public UserShareType shareType;

    public SShare share;

    public SStory story;

    public String snapshotUrl;

    public String shareId;

    public String title;

    public String date;

    public boolean hasReview;

    public String description;

    /**
     * value must not be null, because its fields are read before anything is checked.
     */
    public void bindShare(SShare value) {
        share = value;
        this.snapshotUrl = value.snapshotUrl;
        this.shareId = value.shareId;
        this.title = value.title;
        this.date = value.date;

        // Any one of four signs counts as a review: a review object, or a non-empty text, audio or
        // postil comment id. With none of them, the story fallback below decides.
        hasReview = share.review != null || !TextUtils.isEmpty(share.textReviewId) || !TextUtils.isEmpty(share.audioReviewId) || !TextUtils.isEmpty(share.postilCommentId);
        if (hasReview) {
            description = SkinUtils.getString(R.string.description_ydp);
        } else {
            // This fallback only needs a story id to be non-null, so an empty id counts here,
            // unlike the share checks above. With no story assigned, the description is "-".
            if (story != null && (story.textReviewId != null || story.audioReviewId != null || story.postilCommentId != null)) {
                description = SkinUtils.getString(R.string.description_ydp);
            } else {
                description = "-";
            }
        }
        this.shareType = UserShareType.share;
    }

    public enum UserShareType {
        share,
        story,
    }
}
