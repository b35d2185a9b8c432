/*
 * Builds share data for one content item or for a list of items. Each constructor first fills
 * contentId and contentType, either directly or from a one-element parameter list, and then calls
 * setupShareText. That method composes description and message from localized templates, the
 * signed-in user's name and institution, and creates the share counter and the content_share URL
 * request. Callers then attach options through the add methods, most of which build an option from
 * contentId, ownerName or the parameter list; group options are skipped in attainment style.
 * prepareShare fetches a link only when the list is null or holds at most one item.
 */
package app.share;

import android.app.Activity;
import android.text.TextUtils;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.MyInstitution;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.ConfigManager;
import com.quanevan.tyty.common.tools.UpdateShareCount;
import com.quanevan.tyty.common.tools.share.ShareParamter;

import java.util.ArrayList;
import java.util.List;

import app.session.UserSession;
import callback.BooleanFinishListener;
import resource.SkinUtils;

public class ContentShare extends BaseShare {

    public String contentId;
    public eAgcType agcType;
    public String ownerName;

    /**
     * Created by setupShareText in every constructor; prepareShare sets its platform before each
     * request, so the same object is reused across channels.
     */
    private ShareUrlArgu urlArgu;
    /**
     * May be null. addBatchShare and addBatchPageShare create a one-item list when it is null and
     * contentId is set, which changes what reset, prepareShare and the list-based add methods do
     * afterwards.
     */
    private List<ShareParamter> paramters;

    public static final int DESCRIPTION_L_YIN = R.string.description_l_yin;
    public static final int DESCRIPTION_S_PIN_SHARE = R.string.description_s_pin_share;
    public static final int DESCRIPTION_C_ZUO_CHUANG_SHARE = R.string.description_c_zuo_chuang_share;
    public static final int DESCRIPTION_ZDY = R.string.description_zdy;

    /**
     * contentId and contentType are taken from the list only when it has exactly one entry. With
     * zero or several entries both fields stay null, and setupShareText builds the counter and the
     * URL request with a null id.
     */
    public ContentShare(List<ShareParamter> params, String fileName, String bookTitle, String ownerName, eContentType contentType, String typeStr, boolean playImage, String img) {
        paramters = params;

        if (paramters != null && paramters.size() == 1) {
            ShareParamter paramter = paramters.get(0);
            this.contentId = paramter.mContentId;
            this.contentType = paramter.mContentType;
        }

        setupShareText(fileName, bookTitle, ownerName, contentType, typeStr, playImage, img);
    }

    /**
     * The first argument is inserted as the last template argument and kept as ownerName; the
     * second is stored as title and decides whether the logo path becomes imageUrl.
     */
    private void setupShareText(String bookUrl, String bookCover, String actorName, eContentType contentType, String typeStr, boolean playImage, String img) {
        this.message = bookUrl;
        this.title = bookCover;
        this.ownerName = bookUrl;

        UserSession userSession = AppBootstrap.userSession;
        MyProfile myProfile = userSession.profile;
        // Only null falls back, first to the nickname and then to the username; an empty string
        // such as the list constructor passes is used as it is.
        if (actorName == null) {
            actorName = myProfile.nickname;
            if (actorName == null) {
                actorName = myProfile.username;
            }
        }
        MyInstitution institution = userSession.institution;
        // With no institution, institutionTitle is null and is handled like an empty title, which
        // selects the two-argument templates.
        String institutionTitle = institution != null ? institution.title : null;

        // The two show types use the course-show templates and explanation message; every other
        // type uses the product templates, where playImage picks the _tea variants and the
        // courseware message.
        if (contentType == eContentType.EduShow || contentType == eContentType.AgcShow) {
            if (!TextUtils.isEmpty(institutionTitle)) {
                this.description = String.format(SkinUtils.getString(R.string.description_share_courseshow_enq_3s), institutionTitle, actorName, bookUrl);
            } else {
                this.description = String.format(SkinUtils.getString(R.string.description_share_courseshow_enq_2s), actorName, bookUrl);
            }
            this.message = String.format(SkinUtils.getString(R.string.message_share_explain), actorName, bookUrl, typeStr);
        } else {
            if (!TextUtils.isEmpty(institutionTitle)) {
                // agcType is read here, so constructors that take it must assign it before calling
                // this method. In this branch music_score and tutorial replace typeStr with a
                // localized label; for example tutorial together with an institution title fills
                // the four-argument template with the description_course text.
                if (agcType == eAgcType.music_score) {
                    typeStr = SkinUtils.getString(R.string.description_music);
                } else if (agcType == eAgcType.tutorial) {
                    typeStr = SkinUtils.getString(R.string.description_course);
                }
                this.description = String.format(SkinUtils.getString(playImage ? R.string.description_share_product_enq_4s_tea : R.string.description_share_product_enq_4s), institutionTitle, actorName, typeStr, bookUrl);
            } else {
                this.description = String.format(SkinUtils.getString(playImage ? R.string.description_share_product_enq_2s_tea : R.string.description_share_product_enq_2s), actorName, bookUrl);
            }

            String fightFormat;
            if (playImage) {  //课件
                fightFormat = SkinUtils.getString(R.string.message_share_courseware);
            } else {
                fightFormat = SkinUtils.getString(R.string.message_share_production);
            }
            this.message = String.format(fightFormat, actorName, bookUrl, typeStr);
        }

        // When a cover is given, imageUrl is left unset.
        if (TextUtils.isEmpty(bookCover)) {
            this.imageUrl = AppBootstrap.appRuntime.logoPath;
        }

        // The counter uses the contentType argument, while urlArgu uses the field, which the list
        // constructors set only from a one-item list.
        shareCounter = new UpdateShareCount(contentType, contentId, img);
        urlArgu = new ShareUrlArgu(contentId, this.contentType, eShareUrlType.content_share);
    }

    /**
     * Passes empty strings for every text, so no name fallback happens and the templates are
     * filled with empty actor, name and type values.
     */
    public ContentShare(eContentType contentType, List<ShareParamter> params, eAgcType agcType) {
        paramters = params;
        if (params != null && params.size() == 1) {
            ShareParamter paramter = paramters.get(0);
            this.contentId = paramter.mContentId;
            this.contentType = paramter.mContentType;
        }

        this.agcType = agcType;

        this.setupShareText("", "", "", contentType, "", false, "");
    }

    /**
     * Every group-option method returns early when this is false, that is, when the subject config
     * is in attainment style.
     */
    private boolean isNotAttainmentStyle() {
        return !AppBootstrap.subjectModelConfig.isAttainmentStyle();
    }

    /**
     * Delegates to the contentId constructor: the first argument becomes contentId, the second
     * becomes the inserted name, and playImage is fixed at false.
     */
    public ContentShare(String fileName, String apply, String bookTitle, String ownerName, eContentType contentType, String typeStr, String img) {
        this(fileName, apply, bookTitle, ownerName, contentType, typeStr, false, img);
    }

    public ContentShare(String contentId, String fileName, String bookTitle, String ownerName, eContentType contentType, String typeStr, boolean playImage, String img) {
        this.contentType = contentType;
        this.contentId = contentId;
        setupShareText(fileName, bookTitle, ownerName, contentType, typeStr, playImage, img);
    }

    /**
     * agcType is assigned before setupShareText so that the institution branch can replace
     * typeStr.
     */
    public ContentShare(String contentId, String fileName, String bookTitle, String ownerName, eContentType contentType, String typeStr, boolean playImage, String img, eAgcType agcType) {
        this.contentType = contentType;
        this.contentId = contentId;
        this.agcType = agcType;

        setupShareText(fileName, bookTitle, ownerName, contentType, typeStr, playImage, img);
    }

    /**
     * Always adds the option, typed Agc, with the caller's contentId and this share's ownerName.
     */
    public void addTeacherAgcShare(String contentAuthor, eContentType originalType, String contentId) {

        eContentType shareType = eContentType.Agc;

        addShareItem(new LessonShareOption(SkinUtils.getString(R.string.description_tbdyw), contentAuthor, originalType, this.ownerName, shareType, contentId));
    }

    /**
     * Returns without adding anything when the author or the original type is null; it passes both
     * the caller's id and this share's own contentId.
     */
    public void addTeacherShare(String contentAuthor, eContentType originalType, String contentId) {

        if (contentAuthor == null || originalType == null) {
            return;
        }

        addShareItem(new LessonShareOption(SkinUtils.getString(R.string.description_tbdyw), contentAuthor, originalType, this.ownerName, eContentType.AgcShow, contentId, this.contentId));
    }


    /**
     * EduShow variant that uses this share's contentId as the id and passes null as the second id.
     */
    public void addTeacherShareEdu(String contentAuthor, eContentType originalType) {

        if (contentAuthor == null || originalType == null) {
            return;
        }

        addShareItem(new LessonShareOption(SkinUtils.getString(R.string.description_tbdyw), contentAuthor, originalType, this.ownerName, eContentType.EduShow, this.contentId, null));
    }

    /**
     * The option's label comes from the configured title of the workShow main item.
     */
    public void addShowShare() {
        addShareItem(new RecordShareOption(contentType, contentId, ConfigManager.getItemTitle(eMainItemActionType.workShow)));
    }

    public void addAgcShowShare() {

        if (!isNotAttainmentStyle()) return;

        addShareItem(new ShareGroupOption(SkinUtils.getString(R.string.description_b_ji_ban), eContentType.AgcShow, contentId, this.ownerName));
    }

    public void addGroupShareAgc() {
        if (!isNotAttainmentStyle()) return;

        addShareItem(new ShareGroupOption(SkinUtils.getString(R.string.description_b_ji_ban), eContentType.Agc, contentId, this.ownerName, agcType));
    }

    public void addGroupShareDubbing() {
        if (!isNotAttainmentStyle()) return;

        addShareItem(new ShareGroupOption(SkinUtils.getString(R.string.description_b_ji_ban), eContentType.Dubbing, contentId, this.ownerName));
    }

    public void addGroupShareEdu() {
        if (!isNotAttainmentStyle()) return;

        addShareItem(new ShareGroupOption(SkinUtils.getString(R.string.description_b_ji_ban), eContentType.EduShow, contentId, this.ownerName));
    }

    /**
     * Needs the parameter list as well; it passes null type and id so that the option is built
     * from the list alone.
     */
    public void addGroupShareList() {
        if (paramters == null) return;
        if (!isNotAttainmentStyle()) return;

        addShareItem(new ShareGroupOption(SkinUtils.getString(R.string.description_b_ji_ban), null, null, paramters, agcType));
    }

    public void addGroupShareType(eContentType contentType) {
        if (!isNotAttainmentStyle()) return;

        addShareItem(new ShareGroupOption(SkinUtils.getString(R.string.description_b_ji_ban), contentType, contentId, this.ownerName, agcType));
    }

    /**
     * Same as addGroupShareType, but it also forwards the chosen group type.
     */
    public void addGroupShareTypeGroup(eContentType contentType, eShareGroupType shareGroupType) {
        if (!isNotAttainmentStyle()) return;

        addShareItem(new ShareGroupOption(SkinUtils.getString(R.string.description_b_ji_ban), contentType, contentId, this.ownerName, agcType, shareGroupType));
    }

    /**
     * Wraps the current id, ownerName and contentType in a fresh ShareParamter, so it works even
     * when no list was given.
     */
    public void addFriendShare() {
        ShareParamter paramter = new ShareParamter(contentId, ownerName, contentType);
        addShareItem(new FriendShareOption(SkinUtils.getString(R.string.description_hyls), paramter, true, true, true));
    }

    /**
     * Offered only when the subject config has school courseware; this variant passes the list,
     * which may be null.
     */
    public void addCoursewareShare() {
        if (AppBootstrap.subjectModelConfig.hasSchoolCourseWare) {
            addShareItem(new CoursewareShareItem(paramters, true));
        }
    }

    public void addCoursewareShareByContent() {
        if (AppBootstrap.subjectModelConfig.hasSchoolCourseWare) {
            addShareItem(new CoursewareShareItem(contentId, contentType, true));
        }
    }

    /**
     * Changes the ShareParamter objects themselves, and the list was stored by reference, so the
     * caller's list sees the new category as well; with no list this does nothing.
     */
    public void setCategoryType(eCategoryType categoryType) {
        if (paramters != null)
            for (ShareParamter item : paramters) {
                item.categoryType = categoryType;
            }
    }

    public void addParamsItem() {
        addShareItem(new MaterialShareOption(new ShareParamter(contentId, ownerName, contentType)));
    }

    public void addParamsShare() {
        if (paramters == null) return;
        addShareItem(new MaterialShareOption(paramters));
    }

    /**
     * Title choice: teacher share with showTeacher gives description_hyls, teacher share without
     * it gives description_h_you, and no teacher share gives description_l_shi whatever
     * showTeacher is.
     */
    public void addFriendOrClassShare(boolean hasTeacherShare, boolean showTeacher) {
        if (paramters == null) return;

        String shareTitle = hasTeacherShare && showTeacher
                ? SkinUtils.getString(R.string.description_hyls) : hasTeacherShare
                ? SkinUtils.getString(R.string.description_h_you) : SkinUtils.getString(R.string.description_l_shi);

        addShareItem(new FriendShareOption(shareTitle, null, paramters, hasTeacherShare, showTeacher, true));
    }

    /**
     * Builds a one-item list from contentId when none exists and leaves it in the field, so reset,
     * prepareShare and addGroupShareList then behave as for a one-item list; with neither a list
     * nor an id it adds nothing.
     */
    public void addBatchShare() {
        if (paramters == null) {
            if (contentId == null) return;
            ShareParamter paramter = new ShareParamter(contentId, ownerName, contentType, agcType);
            paramters = new ArrayList<>();
            paramters.add(paramter);
        }

        addShareItem(new SchoolCourseBatchShare(paramters));
    }

    /**
     * Same lazy list as addBatchShare, but it offers the music batch option.
     */
    public void addBatchPageShare() {
        if (paramters == null) {
            if (contentId == null) return;
            ShareParamter paramter = new ShareParamter(contentId, ownerName, contentType, agcType);
            paramters = new ArrayList<>();
            paramters.add(paramter);
        }
        addShareItem(new MusicBatchShare(paramters));
    }

    /**
     * Passes this share object itself to the option along with the id and type.
     */
    public void addPosterShare(String posterType) {
        addShareItem(new PosterShareOption(posterType, contentId, contentType, this));
    }

    @Override
    public void reset() {
        // Copy-link is offered only for one item whose type is not a folder or courseware group.
        // Empty and multi-item lists get none.
        if (paramters != null && (paramters.size() != 1 || paramters.get(0).mContentType.isFolerOrCoursewareGroup())) {
            return;
        }
        addShareItem(new CopyLinkOption());
    }

    @Override
    public void prepareShare(Activity activity, String channel, ShareCallback callback) {
        // Several items have no single link, so the call reports success without a request; a
        // null, empty or one-item list fetches the content_share address for the channel.
        if (paramters != null && paramters.size() > 1) {
            callback.onFinish(true);
        } else {
            urlArgu.resetPlatform(channel);
            requestShareUrl(activity, urlArgu, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean ok) {
                    callback.onFinish(ok);
                }
            });
        }
    }
}
