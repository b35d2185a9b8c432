/*
 * Describes a lesson for the share sheet. Each constructor fills the inherited share fields
 * (description, message, title, image and share counter) from either a Lesson object or loose
 * lesson values, plus the current user session, and prepares a ShareUrlArgu of type lesson_share.
 * prepareShare later stamps the chosen platform onto that argument and asks the base class to
 * request the share URL, forwarding the outcome to the caller's callback.
 */
package app.share;

import android.app.Activity;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.user.MyInstitution;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.EncryptUtils;
import com.quanevan.tyty.common.tools.UpdateShareCount;
import callback.BooleanFinishListener;
import resource.SkinUtils;

import java.net.URLEncoder;
import java.util.List;

public class LessonShare extends BaseShare {

    /**
     * Built once per instance and reused across share attempts; prepareShare only resets its
     * platform before each request.
     */
    private final ShareUrlArgu shareUrlArgu;

    /**
     * Reads the session profile directly, so a profile must be present; the institution may be
     * null.
     */
    public LessonShare(Lesson lesson, boolean hasGroup) {
        this.shareUrlArgu = new ShareUrlArgu(lesson.getLessonId(), lesson.getContentType(), eShareUrlType.lesson_share);

        MyProfile myProfile = AppBootstrap.userSession.profile;
        String plainPassword = String.format("%s,%s", myProfile.userId, lesson.getLessonId());
        String encryPassword = EncryptUtils.encrypt(plainPassword);
        String pwd = String.format("L%sS", URLEncoder.encode(encryPassword));

        MyInstitution myInstitution = AppBootstrap.userSession.institution;
        String instTitle = null;
        if (myInstitution != null) {
            instTitle = myInstitution.title;
        }
        String nickName = myProfile.nickname;
        // Falls back to the username only when nickname is null; an empty nickname is kept as it
        // is.
        if (nickName == null) {
            nickName = myProfile.username;
        }
        String lessonTitle = lesson.getTitle();

        // Picks the template. With no institution title, the two-placeholder text gets nickname
        // and lesson title; otherwise the three-placeholder text gets the institution title first,
        // then nickname and lesson title.
        if (instTitle == null || instTitle.isEmpty()) {
            this.description = String.format(SkinUtils.getString(R.string.description_share_lesson_enq_2s), nickName, lessonTitle);
        } else {
            this.description = String.format(SkinUtils.getString(R.string.description_share_lesson_enq_3s), instTitle, nickName, lessonTitle);
        }

        this.message = lesson.getTitle();
        this.imageUrl = null;
        // In both constructors, title holds the lesson cover URL and imageUrl is left null.
        this.title = lesson.getCoverUrl();

        // A group share option is added only when hasGroup is set; it carries the lesson id and
        // title as EduLesson content.
        if (hasGroup) {
            addShareItem(new ShareGroupOption(SkinUtils.getString(R.string.description_b_ji_ban), eContentType.EduLesson, lesson.getLessonId(), lesson.getTitle()));
        }

        // The counter is keyed by both the media id and the lesson id.
        this.shareCounter = new UpdateShareCount(lesson.getMediaId(), lesson.getLessonId());
    }


    /**
     * Produces the same fields as the Lesson constructor, but the content type is fixed to
     * EduLesson and the extra share items come from the caller. A null list adds none, and items
     * are added in list order.
     */
    public LessonShare(String mediaId, String lessonId, String lessonTitle, String coverUrl, List<ShareItem> otherShareItems) {
        this.shareUrlArgu = new ShareUrlArgu(lessonId, eContentType.EduLesson, eShareUrlType.lesson_share);

        MyProfile myProfile = AppBootstrap.userSession.profile;
        String plainPassword = String.format("%s,%s", myProfile.userId, lessonId);
        String encryPassword = EncryptUtils.encrypt(plainPassword);
        String pwd = String.format("L%sS", URLEncoder.encode(encryPassword));

        MyInstitution myInstitution = AppBootstrap.userSession.institution;
        String instTitle = null;
        if (myInstitution != null) {
            instTitle = myInstitution.title;
        }
        String nickName = myProfile.nickname;
        if (nickName == null) {
            nickName = myProfile.username;
        }

        if (instTitle == null || instTitle.isEmpty()) {
            this.description = String.format(SkinUtils.getString(R.string.description_share_lesson_enq_2s), nickName, lessonTitle);
        } else {
            this.description = String.format(SkinUtils.getString(R.string.description_share_lesson_enq_3s), instTitle, nickName, lessonTitle);
        }

        this.message = lessonTitle;
        this.imageUrl = null;
        this.title = coverUrl;
        if (otherShareItems != null) {
            for (ShareItem shareItem : otherShareItems) {
                addShareItem(shareItem);
            }
        }
        this.shareCounter = new UpdateShareCount(mediaId, lessonId);
    }

    /**
     * Must run before sharing so the URL argument matches the platform; isContinue from the URL
     * request is passed to the callback unchanged.
     */
    @Override
    public void prepareShare(Activity activity, final String mediaUrl, final ShareCallback callback) {
        shareUrlArgu.resetPlatform(mediaUrl);
        requestShareUrl(activity, shareUrlArgu, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isContinue) {
                callback.onFinish(isContinue);
            }
        });
    }

    @Override
    public void reset() {
    }
}
