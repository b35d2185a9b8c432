/*
 * Public-field model of an institution's settings: identity, branding images, location, contact
 * data, trial and payment details, and a long run of boolean switches for individual features.
 * Nothing in the class computes anything, so any field left unset keeps its Java default: null
 * references, false flags and zero numbers. Branch and campus fields tie an institution to a
 * parent, and instExtendConfig carries further settings in a type of its own.
 */
package com.quanevan.service.user.model;

import com.quanevan.common.app.eCustomerProductType;
import com.quanevan.common.app.eCustomerTrainingType;
import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.InstExtendConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SInstitution {
    public String id;
    public String code;
    public String qrCode;
    public String logoUrl;
    public String title;
    public String shortTitle;
    /**
     * Plain doubles that default to 0.0 when unset, so a missing location cannot be told apart
     * from the point at 0,0.
     */
    public double longitude;
    public double latitude;
    public double distance;
    public String company;
    public String operateName;
    public String userId;
    public eLan[] lans;
    public String shortUrl;
    public String trialStartDate;
    public String trialEndDate;
    public String parentId;
    public int chatType;
    public String mobile;
    public String email;
    public String homeUrl;
    public String groupId;
    public boolean isInstPayment;
    public boolean isTytyPayment;

    public String unpayDuration;
    public String desc;

    public boolean hasRegCode;
    public boolean hasApply;
    public boolean hasStore;
    public boolean hasFriend;
    public boolean hasShareQq;
    public boolean hideBookShare;
    public boolean hasApp;
    public boolean hasOnlineUsers;
    public boolean hasTrial;
    public boolean hasSmartClassroom;
    public boolean hasPageAudio;
    public boolean supportRaz;
    public boolean hasPublicTextbooks;
    /**
     * The three rating counts are plain ints with no range checks in this class.
     */
    public int rateThumb;
    public int rateStar;
    public int rateFlower;
    public boolean hasFlower;
    public boolean hasShareFlower;
    public boolean hasPaidBook;
    public boolean standByEnglish;
    public eCustomerProductType customerProductType;
    public String tytyPaymentAdUrl;
    public boolean hasDubbingCategory;
    public String adImgUrl;

    /**
     * Defaults to 0 when no limit is set.
     */
    public int liveStudentUpperLimit;
    public boolean hasLiveHD;
    public boolean hasDubbing;
    public boolean hasProhibitLive;
    public boolean hasExaminationPaper;
    public String wxAppId;

    public boolean showAi;
    /**
     * A plain int whose 0, 1 and 2 codes match the constants declared at the end of this class.
     */
    public int assessType;
    public String subjectModel;
    public String themeColor;
    public String bgImgUrl;
    public String instMomentCoverUrl;

    public String wechatProgTitle;
    public String wechatProgUrl;
    public String adUrl;
    public String adQrCodeUrl;

    public boolean canLive;
    public boolean hasUseTytyLive;

    public String smsMobile;

    public int campusCount;
    /**
     * Stays null unless set. Together with the parent name and logo fields below, it is the only
     * link to a parent that this class keeps.
     */
    public String branchParentId;
    /** The name and logo of the branch's parent institution (the campus screens show them). */
    public String branchParentName;
    public String branchParentLogoUrl;
    public boolean trialOnShare;
    public boolean hasHiddenBill;

    public boolean hasLogoChange;
    public boolean hasLevelTest;
    public String wcProgAddQrCodeUrl;
    public boolean showNationalGeographic;

    public eCustomerTrainingType customerTrainingType;
    public boolean showTeacherComment;
    public boolean hasAiAutoRecTask;

    public boolean hasUgc;

    public boolean canTeacherArrangeCourse;
    public boolean showMobile;

    public boolean showStudentTel;
    public boolean supportRememberWord;

    public String courseType;

    /**
     * Nested settings object that stays null until assigned, so read it only after a null check.
     */
    public InstExtendConfig instExtendConfig;
    /** Whether the institution hides the "my content" shelf from its users. */
    public boolean hasMyContent;
    /** Whether the institution's students take tests in answer mode. */
    public boolean isAnswerMode;
    /** The QR code of the institution's mini program. */
    public String personalSmallProgramUrl;
    /** How many days a payment may be late. */
    public int daysDelayPayment;

    /**
     * Retained only in source, so it cannot be read by reflection at runtime. It declares no
     * members and only marks values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ASSESSTYPE {
    }
    /**
     * The three codes are consecutive ints starting at 0, the same scale that the assessType
     * comment in StartupResponse uses.
     */
    public static final int EVALUATE_SPEECH = 0;//评测
    public static final int RECONGNIZE_SPEECH = 1;//识别
    public static final int EVALUATE_UNSUPPORT = 2;//不测不识别


}
