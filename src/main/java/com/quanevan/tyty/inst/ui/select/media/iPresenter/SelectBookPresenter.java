/*
 * Builds the tab set of a book and material picker screen from three inputs: a Parameter passed in
 * the launching Intent, the app-wide subject and user configuration in AppBootstrap, and the
 * groups the current user belongs to. readIntent is the entry point. It stores the Parameter, adds
 * the first tabs, then starts an asynchronous group request. Only when that request reports back
 * does setupSubjectActions add the class-content tab and the remaining tabs, then select the first
 * one. QiPei builds take a separate, shorter path through initQiPeiPage that ends the same way,
 * with module tabs and selection of tab 0 after the group result.
 */
package com.quanevan.tyty.inst.ui.select.media.iPresenter;

import app.view.MainPageView;

import android.content.Intent;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.CustomNoveltyConfigResponse;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.apppages.model.eMainModuleRangeType;
import com.quanevan.service.apppages.model.eMainModuleRoleType;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ErrorMessages;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.UserConfig2;
import com.quanevan.tyty.common.tools.ConfigManager;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonsAddToPlayerlist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import ui.subview.UISubviewBase;

import callback.BooleanFinishListener;

/**
 * The presenter keeps the Parameter and the Intent in fields because the group-request callbacks
 * read them long after readIntent has returned. readIntent must therefore run before any of the
 * private setup methods.
 */
public class SelectBookPresenter extends BasePresenter<MainPageView> {

    /**
     * Switches the presenter reads to decide which tabs appear. It is Serializable so it can
     * travel as the showKey Intent extra that readIntent reads back. Most tabs need both their
     * flag here and the matching feature in subjectModelConfig.
     */
    public static class Parameter implements Serializable {
        public boolean justCategories;

        /**
         * Passed to loadGroups as the useLink flag. When the user has exactly one group, it picks
         * the link tab over the plain class-content tab.
         */
        public boolean hasClassLesson;
        public boolean removeSchoolBookItem;//去除学校课本的项目
        /**
         * No constructor sets this, so it stays false unless assigned directly. When true, with
         * dubbing support and no dubbing task, the UGC panel opens at index 0.
         */
        public boolean hasSelfDubbing;//包含自然配音
        /**
         * Only decides whether the record-works tab may follow the favorites tab. The favorites
         * tab is added either way when hasFavContent is on.
         */
        public boolean hasRecordShow;
        public boolean hasSelfmade;//包含自制课本
        /**
         * Outside QiPei, true replaces the whole non-dubbing tab block with a single
         * public-material check. It also forces the dubbing tab where supported, opens the UGC
         * panel at index 2 and hides the creation courseware tab.
         */
        public boolean isDubbingTask;//是否是配音模式
        public boolean hasDubbing;//是否显示配音选项卡
        public boolean hasPublicMetrial;//包含优课内容
        public boolean hasLiveContent;//包含直播课
        public boolean hasRecordProduct;//包含录音作品
        /**
         * The constructors take this as hasCourseWare or hasAgcTypeTab. It gates the school
         * courseware tab, which requestGroupList can add again, the creation courseware tab and,
         * in QiPei, the micro-lesson creation tab.
         */
        public boolean hasAgcTypeTab = true;//包含校本课件页面的一堆类型，比如全部校本课件。

        /**
         * The all-content tab in readIntent needs this flag plus a principal or admin role, a
         * non-Product11 build and school content.
         */
        public boolean showSchoolMateral = true;//是否显示学校资料的选项卡
        public boolean showBookArea = true;
        public boolean hasNGbook = true;//综合绘本
        public boolean hasNGbookExplain = false;//讲解绘本
        public boolean hasNGbookInterestingGuide = false;//趣味引导绘本
        public boolean hasBigCat = true;//大猫阅读的功能
        public boolean HaiMaKnight = true;
        public boolean hasAiReadTogether = true;
        public boolean isShowChimpionWithTaskType = true;//任务类型时筛选
        public boolean isShowHashulalaWithTaskType = true;//任务类型时筛选
        public boolean hasHMBook;
        public boolean hasMusic;//包含歌谱
        public boolean hasMusicTeach; // 包含实课教学
        public boolean hasChinese = true; // 包含语文教材
        public boolean hasEnglish = true; // 包含英语教材
        /**
         * Both factory methods at the end of the presenter set this to false, so their Parameters
         * never add the mathematics tab.
         */
        public boolean hasMathematical = true; // 包含数学教材
        public boolean hasAmuseLearnBook = true; // 包含快乐学习
        public boolean hasLoveWithWord = true; // 愿爱与文
        public boolean hasArtKnowledge=true; //艺术赏析
        public boolean hasCalligraphyAppreciation=true;//书法赏析
        public boolean hasCompanionTraining=true;//书法陪写
        public boolean hasSynchronousWord=true;//同步回写
        public boolean hasHardPenCalligraphy=true;//硬笔书法
        public boolean hasSoftPenCalligraphy=true;//软笔书法
        public boolean hasChineseAndEnglishScripts=true;//中英剧本
        public boolean hasDramaAppreciation=true;//戏剧赏析
        public boolean hasDramaGradingTextbooks=true;//戏剧分级
        public boolean hasAestheticEduClassroom=true;//美育课堂
        /**
         * Adds the series-courses tab only outside dubbing tasks and only when the subject has
         * series courses.
         */
        public boolean hasSmartClassBook = false; // 包含智慧课堂
        public boolean hasLectureBook;//包含云学讲教材
        /**
         * Only checked for null; the presenter never passes the id itself to the view.
         */
        public String lectureId;
        /**
         * readIntent forces this to true when fromTeachFlow is set, except in QiPei, which returns
         * before that step.
         */
        public boolean hasRecentHistory;
        public boolean hasAttainment = true;
        public boolean hasExaminationPaper = false;
        /**
         * Set only by readIntent, when the ActiveOriginKey extra is listenTrain; otherwise the
         * value carried in the serialized Parameter is kept.
         */
        public boolean fromListen;
        public String eFrom;
        public boolean fromTeachFlow;
        /**
         * Leaves every flag at its declared default: fields initialised to true start on, all
         * others start off, and both strings are null.
         */
        public Parameter() {

        }

        /**
         * Delegates to the nine-argument constructor with justCategories and hasDubbing false and
         * both hasPublicMetrial and hasRecordProduct true.
         */
        public Parameter(boolean hasClassLesson, boolean removeSchoolBookItem, boolean hasRecordShow, boolean hasSelfmade, boolean isDubbingTask) {
            this(false, hasClassLesson, removeSchoolBookItem, hasRecordShow, hasSelfmade, isDubbingTask, false, true, true);
        }

        /**
         * Same defaults as the five-argument form, plus hasCourseWare, which is stored in
         * hasAgcTypeTab.
         */
        public Parameter(boolean hasClassLesson, boolean removeSchoolBookItem, boolean hasRecordShow, boolean hasSelfmade, boolean isDubbingTask, boolean hasCourseWare) {
            this(false, hasClassLesson, removeSchoolBookItem, hasRecordShow, hasSelfmade, isDubbingTask, false, true, true, hasCourseWare);
        }
        
        /**
         * Adds hasRecentHistory on top of the six-argument form.
         */
        public Parameter(boolean hasClassLesson, boolean removeSchoolBookItem, boolean hasRecordShow, boolean hasSelfmade, boolean isDubbingTask, boolean hasCourseWare, boolean hasRecentHistory) {
            this(false, hasClassLesson, removeSchoolBookItem, hasRecordShow, hasSelfmade, isDubbingTask, false, true, true, hasCourseWare, hasRecentHistory);
        }

        /**
         * Sets the nine given flags, while hasAgcTypeTab keeps its default of true. Setting
         * showSchoolMateral and showBookArea to true here matches their initialisers.
         */
        public Parameter(boolean justCategories, boolean hasClassLesson, boolean removeSchoolBookItem, boolean hasRecordShow, boolean hasSelfmade, boolean isDubbingTask, boolean hasDubbing, boolean hasPublicMetrial, boolean hasRecordProduct) {
            this.justCategories = justCategories;
            this.hasClassLesson = hasClassLesson;
            this.removeSchoolBookItem = removeSchoolBookItem;
            this.hasRecordShow = hasRecordShow;
            this.hasSelfmade = hasSelfmade;
            this.isDubbingTask = isDubbingTask;
            this.hasDubbing = hasDubbing;
            this.hasPublicMetrial = hasPublicMetrial;
            this.hasRecordProduct = hasRecordProduct;
            this.showSchoolMateral = true;
            this.showBookArea = true;
        }

        /**
         * Same as the nine-argument form, with hasCourseWare copied into hasAgcTypeTab.
         */
        public Parameter(boolean justCategories, boolean hasClassLesson, boolean removeSchoolBookItem, boolean hasRecordShow, boolean hasSelfmade, boolean isDubbingTask, boolean
                hasDubbing, boolean hasPublicMetrial, boolean hasRecordProduct, boolean hasCourseWare) {
            this.justCategories = justCategories;
            this.hasClassLesson = hasClassLesson;
            this.removeSchoolBookItem = removeSchoolBookItem;
            this.hasRecordShow = hasRecordShow;
            this.hasSelfmade = hasSelfmade;
            this.isDubbingTask = isDubbingTask;
            this.hasDubbing = hasDubbing;
            this.hasPublicMetrial = hasPublicMetrial;
            this.hasRecordProduct = hasRecordProduct;
            this.hasAgcTypeTab = hasCourseWare;
            this.showSchoolMateral = true;
            this.showBookArea = true;
        }


        /**
         * Same as the ten-argument form, and also sets hasRecentHistory; the seven-argument
         * constructor ends up here.
         */
        public Parameter(boolean justCategories, boolean hasClassLesson, boolean removeSchoolBookItem, boolean hasRecordShow, boolean hasSelfmade, boolean isDubbingTask, boolean
                hasDubbing, boolean hasPublicMetrial, boolean hasRecordProduct, boolean hasCourseWare, boolean hasRecentHistory) {
            this.justCategories = justCategories;
            this.hasClassLesson = hasClassLesson;
            this.removeSchoolBookItem = removeSchoolBookItem;
            this.hasRecordShow = hasRecordShow;
            this.hasSelfmade = hasSelfmade;
            this.isDubbingTask = isDubbingTask;
            this.hasDubbing = hasDubbing;
            this.hasPublicMetrial = hasPublicMetrial;
            this.hasRecordProduct = hasRecordProduct;
            this.hasAgcTypeTab = hasCourseWare;
            this.showSchoolMateral = true;
            this.showBookArea = true;
            this.hasRecentHistory = hasRecentHistory;
        }

        public void setHasLiveContent(boolean hasLiveContent) {
            this.hasLiveContent = hasLiveContent;
        }

        public void setHasSmartClassBook(boolean hasSmartClassBook) {
            this.hasSmartClassBook = hasSmartClassBook;
        }

        public void setHasLectureBook(boolean hasLectureBook) {
            this.hasLectureBook = hasLectureBook;
        }

        public void setLectureId(String lectureId) {
            this.lectureId = lectureId;
        }

        public void setFromTeachFlow(boolean fromTeachFlow) {
            this.fromTeachFlow = fromTeachFlow;
        }
        public void setHasExaminationPaper(boolean hasExaminationPaper) {
            this.hasExaminationPaper = hasExaminationPaper;
        }
        /**
         * Twelve-argument form that also fills the two music flags read by the sheet-music branch
         * of setupSubjectActions. hasRecentHistory stays false.
         */
        public Parameter(boolean justCategories, boolean hasClassLesson, boolean removeSchoolBookItem, boolean hasRecordShow, boolean hasSelfmade, boolean isDubbingTask, boolean
                hasDubbing, boolean hasPublicMetrial, boolean hasRecordProduct, boolean hasAgcTypeTab, boolean hasMusic, boolean hasMusicTeach) {
            this.justCategories = justCategories;
            this.hasClassLesson = hasClassLesson;
            this.removeSchoolBookItem = removeSchoolBookItem;
            this.hasRecordShow = hasRecordShow;
            this.hasSelfmade = hasSelfmade;
            this.isDubbingTask = isDubbingTask;
            this.hasDubbing = hasDubbing;
            this.hasPublicMetrial = hasPublicMetrial;
            this.hasRecordProduct = hasRecordProduct;
            this.hasAgcTypeTab = hasAgcTypeTab;
            this.showSchoolMateral = true;
            this.showBookArea = true;
            this.hasMusic = hasMusic;
            this.hasMusicTeach = hasMusicTeach;
        }
    }

    /**
     * Read from ActiveOriginKey and may be null; a null value leaves fromListen as the Parameter
     * carries it.
     */
    public eActiveOrigin activeOrigin;
    public Parameter parameter;
    public boolean isOnlySearchBook;

    /**
     * Expects the showKey extra to hold a Parameter, because its fields are read straight away.
     * Tabs added here come ahead of everything added in setupSubjectActions, which only runs once
     * loadGroups reports back.
     */
    @Override
    public void readIntent(Intent intent) {
        this.intent = intent;
        this.parameter = (Parameter) intent.getSerializableExtra("showKey");
        this.isFromAddJc = intent.getBooleanExtra("isFromAddJc", false);
        isOnlySearchBook = intent.getBooleanExtra("isOnlySearchBook", false);
        activeOrigin = (eActiveOrigin) intent.getSerializableExtra("ActiveOriginKey");
        // A null origin skips the check. listenTrain marks the Parameter so that later steps drop
        // the Hulala and champion tabs.
        if (activeOrigin != null) {
            if (activeOrigin == eActiveOrigin.listenTrain) {
                parameter.fromListen = true;
            }
        }

        // QiPei builds take their own path and return here. For them, fromTeachFlow does not force
        // recent history, and the role-based all-content tab is never offered.
        if (AppBootstrap.isQiPei()) {
            initQiPeiPage();
            return;
        }
        // Must run before the hasRecentHistory check just below, so a teach-flow launch always
        // gets the recent tab, added ahead of the lecture, live and all-content tabs.
        if (parameter.fromTeachFlow) {
            parameter.hasRecentHistory = true;
        }

        if (parameter.hasRecentHistory) { // 最新浏览记录功能
            getView().addRecentlyUsedTab();
        }
        // addLectureBookTab needs both the flag and a non-null lectureId, and a null id skips it
        // silently.
        if (parameter.hasLectureBook) { // 包含云学讲教材
            if (parameter.lectureId != null) {
                getView().addLectureBookTab();
            }
        }
        if (parameter.hasLiveContent) {
            getView().addLiveContentTab();
        }
        // All four conditions must hold. For example, an admin with showSchoolMateral false gets
        // no tab, and so does a principal on a Product11 build.
        if ((AppBootstrap.userSession.isPrincipal() || AppBootstrap.userSession.isAdmin())&& parameter.showSchoolMateral && !AppBootstrap.isProduct11() && AppBootstrap.subjectModelConfig.hasSchoolContent) {
                getView().addAllContentTab();
        }

        // hasClassLesson becomes useLink for the single-group case. The remaining tabs are only
        // built inside this callback, after the class-content tab from the group result has been
        // added.
        loadGroups(parameter.hasClassLesson, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean value) {
                setupSubjectActions();
            }
        });
    }

    /**
     * Kept so setupSubjectActions can inspect the kActivityLisstenerCreator extra after readIntent
     * has returned.
     */
    private Intent intent;
    private boolean isFromAddJc;
    /**
     * Runs once the first group request finishes. With sheet-music content it adds only the music
     * tabs and returns early, skipping the dubbing tab, the UGC panel, the subject tabs and the
     * final selectTabAt(0). Otherwise it walks the feature flags in a fixed order and ends by
     * loading modules, adding subject tabs and selecting the first tab.
     */
    private void setupSubjectActions() {
        if(AppBootstrap.subjectModelConfig.hasSheetMusicContent){
            if(parameter.hasMusic){
                getView().addAllContentTabTitled(resource.SkinUtils.getString(R.string.button_school_muisc)); // 学校歌谱
                // requestGroupList is asynchronous, so its group tab, and the courseware and
                // favorites tabs its callback adds, arrive after the "my" tab added on the next
                // line. With both music flags set, two requests run and each callback adds its own
                // tabs.
                requestGroupList();
                getView().addAllContentTabTitled(resource.SkinUtils.getString(R.string.button_my_muisc)); // 我的歌谱
            }
            if(parameter.hasMusicTeach){
                getView().addAllContentTabTitled(resource.SkinUtils.getString(R.string.button_school_course)); // 学校课程
                requestGroupList();
                getView().addAllContentTabTitled(resource.SkinUtils.getString(R.string.button_my_course)); // 我的课程
            }
            return;
        }
         // A dubbing task skips this whole block except for the public-material check in the else
         // branch.
         if (!parameter.isDubbingTask) {
            if (parameter.hasSmartClassBook) {
                if (AppBootstrap.subjectModelConfig.hasSeriesCourses()) {
                    getView().addSeriesCoursesTab();
                }
            }
            if (parameter.showBookArea) {
                if (AppBootstrap.subjectModelConfig.hasReadContent()) {
                    getView().addReadAreaTab();
                }
            }
            // The expand-material tab has no flag or config check and is added on every
            // non-dubbing launch that reaches this point.
            getView().addExpandMaterialTab();
            // Everything from here down to the attainment check applies only to the portrait app.
            if (AppBootstrap.isPortraitApp()) {
                if (AppBootstrap.subjectModelConfig.hasAiReadTogether()) {
                    if (parameter.hasAiReadTogether){
                        getView().addAiReadTogetherTab(); //（AI共读）
                    }
                }
                if (AppBootstrap.subjectModelConfig.hasBigCat()){
                    if (parameter.hasBigCat){
                        getView().addBigCatTab(); //（大猫阅读）
                    }
                }
                boolean canShowHaiMa = AppBootstrap.subjectModelConfig.hasHaiMaKnight();

                if (canShowHaiMa && parameter.HaiMaKnight) {
                    getView().addHaimaTrainingTab(); //（海马骑士团）
                }
                // hasHMBook has no initialiser and no constructor sets it, so this tab needs an
                // explicit assignment on the Parameter.
                if (parameter.hasHMBook && AppBootstrap.subjectModelConfig.hasHaiMa()) { // 海贝阅读
                    getView().addHaimaClassroomTab();
                }

                // The publicContent action visibility and the syncStudy area are alternatives,
                // while hasPublicMetrial and hasPublicContent are both required. For example,
                // hasPublicMetrial true with publicContent hidden, but a syncStudy area present
                // and subject support on, still gives the tab.
                if (parameter.hasPublicMetrial && (ConfigManager.isActionVisible(eMainItemActionType.publicContent) || ConfigManager.hasArea(eAreaType.syncStudy))
                        && AppBootstrap.subjectModelConfig.hasPublicContent()){ // 网络课程-》优课

                    getView().addPublicMaterialTab();
                }

                if (parameter.hasAmuseLearnBook && AppBootstrap.subjectModelConfig.hasAmuseLearn()) { // 快乐学习
                    // When the screen was opened to add lessons to a playlist, as the
                    // kActivityLisstenerCreator extra shows, the amuse-learn entry is left out.
                    if(!(intent.getSerializableExtra("kActivityLisstenerCreator") instanceof SelectLessonsAddToPlayerlist.Parameter)){
                        getView().handleItemAction(eMainItemActionType.amuseLearn);
                    }
                }
                if (parameter.hasLoveWithWord && AppBootstrap.subjectModelConfig.hasLoveWithWord()) { // 我与文
                    getView().handleItemAction(eMainItemActionType.loveWithWord);
                }
                // hasLoveWithWord gates all three love-word entries. Each sync entry passes its
                // own key to addPaidBookTypeTab.
                if (parameter.hasLoveWithWord && AppBootstrap.subjectModelConfig.hasLoveWordSyncClassroom2C()) { // 我与文同步课堂
                    getView().addPaidBookTypeTab("LoveWordSyncClassroom2C");
                }
                if (parameter.hasLoveWithWord && AppBootstrap.subjectModelConfig.hasLoveWordSyncClassexercises2C()) {
                    getView().addPaidBookTypeTab("LoveWordSyncClassexercises2C");
                }
                if (parameter.hasArtKnowledge && AppBootstrap.subjectModelConfig.hasArtKnowledge()) { // 艺术知识
                    getView().addPaidBookTypeTab("ArtKnowledge");
                }
                if (parameter.hasCalligraphyAppreciation && AppBootstrap.subjectModelConfig.hasCalligraphyAppreciation()) { // 书法赏析
                    getView().addPaidBookTypeTab("CalligraphyAppreciation");
                }
                if (parameter.hasCompanionTraining && AppBootstrap.subjectModelConfig.hasCompanionTraining()) { // 陪写训练
                    getView().addPaidBookTypeTab("CompanionTraining");
                }
                if (parameter.hasSynchronousWord && AppBootstrap.subjectModelConfig.hasSynchronousWord()) { // 回写课
                    getView().addPaidBookTypeTab("SynchronousWord");
                }
                if (parameter.hasHardPenCalligraphy && AppBootstrap.subjectModelConfig.hasHardPenCalligraphy()) { // 硬笔书法训练
                    getView().addPaidBookTypeTab("HardPenCalligraphy");
                }
                if (parameter.hasSoftPenCalligraphy && AppBootstrap.subjectModelConfig.hasSoftPenCalligraphy()) { // 软笔书法训练
                    getView().addPaidBookTypeTab("SoftPenCalligraphy");
                }
                if (parameter.hasChineseAndEnglishScripts && AppBootstrap.subjectModelConfig.hasChineseAndEnglishScripts()) { // 中英剧本训练
                    getView().addPaidBookTypeTab("ChineseAndEnglishScripts");
                }
                if (parameter.hasDramaAppreciation && AppBootstrap.subjectModelConfig.hasDramaAppreciation()) { // 戏剧赏析训练
                    getView().addPaidBookTypeTab("DramaAppreciation");
                }
                if (parameter.hasDramaGradingTextbooks && AppBootstrap.subjectModelConfig.hasDramaGradingTextbooks()) { // 戏剧分级训练
                    getView().addPaidBookTypeTab("DramaGradingTextbooks");
                }
                if (parameter.hasAestheticEduClassroom && AppBootstrap.subjectModelConfig.hasAestheticEduClassroom()) { // 美育课堂训练
                    getView().addPaidBookTypeTab("AestheticEduClassroom");
                }
                // The same extra is read again here. Only a SelectBookCreateHomework.Parameter
                // supplies a task type; any other value leaves parameter1 null.
                SelectBookCreateHomework.Parameter parameter1 = null;
                if(intent.getSerializableExtra("kActivityLisstenerCreator") instanceof SelectBookCreateHomework.Parameter){
                    parameter1=  (SelectBookCreateHomework.Parameter) intent.getSerializableExtra("kActivityLisstenerCreator");
                }
                // 录音/考试类任务不显示该项
                boolean isShowTaskType=true;
                if(parameter1!=null){
                    // A null taskType matches neither record nor exam, so it keeps the value true.
                    isShowTaskType=eTaskType.record==parameter1.taskType||eTaskType.exam==parameter1.taskType?false:true;
                }
                // Like amuse-learn and love-with-word, attainment is opened through
                // handleItemAction rather than a tab-adding call.
                if (parameter.hasAttainment && AppBootstrap.subjectModelConfig.hasAttainment() && isShowTaskType) {
                    getView().handleItemAction(eMainItemActionType.attainment);
                }
            } else {
                if (parameter.hasPublicMetrial && (ConfigManager.isActionVisible(eMainItemActionType.publicContent) || ConfigManager.hasArea(eAreaType.syncStudy))
                        && AppBootstrap.subjectModelConfig.hasPublicContent()) {
                    getView().addPublicMaterialTab();
                }
            }
        }
        // hasExaminationPaper is off by default and only turned on through setHasExaminationPaper,
        // so most launches skip this tab.
        if (AppBootstrap.subjectModelConfig.hasExaminationPaper() && parameter.hasExaminationPaper && ConfigManager.isActionVisible(eMainItemActionType.examPaper)) { // 试卷
            getView().addExamPaperTab();
        }
        // Either a dubbing task or the hasDubbing flag is enough, but the subject must support
        // dubbing.
        if (AppBootstrap.subjectModelConfig.hasDubbing()){
            if (parameter.isDubbingTask || parameter.hasDubbing) {
                getView().addDubbingTab();
            }
        }

        // Worked cases: a dubbing task with dubbing support gives 2. Self-dubbing without a
        // dubbing task gives 0. Without dubbing support the result is 1 whatever the flags say.
        // initQiPeiPage repeats the same choice.
        int tabIndex;
        if (parameter.isDubbingTask && AppBootstrap.subjectModelConfig.hasDubbing()) {
            tabIndex = 2;
        } else if (parameter.hasSelfDubbing && AppBootstrap.subjectModelConfig.hasDubbing()) {
            tabIndex = 0;
        } else {
            tabIndex = 1;
        }
        // The panel is created before the UGC tab below is considered, so it exists even when that
        // tab is not added.
        getView().createUgcPanel(tabIndex);

        // This is false when the subject config has hasMyContent. Otherwise it copies the
        // institution's hasMyContent, so the UGC tab can come from the institution even when the
        // subject config lacks it.
        boolean hidMyContent = AppBootstrap.subjectModelConfig.hasMyContent ? false : AppBootstrap.userSession.institution.hasMyContent;
        // 如果在配音，必须有配音权限
       boolean hidSelfDubbing = !parameter.isDubbingTask || AppBootstrap.userSession.institution.hasDubbing;

        // && binds tighter than ||, so this reads (hidMyContent, or not Product11 and hasMyContent
        // and hasSelfmade) and hidSelfDubbing. For example, subject hasMyContent false,
        // institution hasMyContent true and no dubbing task gives the tab even with hasSelfmade
        // false. In a dubbing task, the institution must also have dubbing.
        if ((hidMyContent || !AppBootstrap.isProduct11() && AppBootstrap.subjectModelConfig.hasMyContent &&
                parameter.hasSelfmade)
        && hidSelfDubbing) {
            getView().addUgcTab(SkinUtils.getString(R.string.button_htzzjc)); // 回天自制教材
        }
        // Listening launches skip both the Hulala and champion tabs, whatever their task-type
        // flags say.
        if (!parameter.fromListen) {
            if (AppBootstrap.subjectModelConfig.isHasHulala() && parameter.isShowHashulalaWithTaskType) {
                getView().addHulalaTab();
            }
            if (AppBootstrap.subjectModelConfig.hasChampionBook() && parameter.isShowChimpionWithTaskType) {
                getView().addChampionBookTab();
            }
        }
        //校本课件标签显示
        if (AppBootstrap.subjectModelConfig.hasSchoolCourseWare &&parameter.hasAgcTypeTab) {
            getView().addSchoolCoursewareTab();
        }
        // The last steps run in a fixed order: favorites and creation tabs, then module tabs,
        // subject tabs and arrow highlighting. Only after all of them is the first tab selected.
        setupFavoriteActions();
        loadModules();
        // 教材进中文/英文/数学
        setupSubjectViews();
        getView().bindTabArrowHighlight();
        getView().selectTabAt(0);
    }

    /**
     * The QiPei path ends here, adding the module tabs and then selecting tab 0.
     */
    private void showDefaultTabs() {
        loadModules();

        getView().selectTabAt(0);
    }

    /**
     * The flag is not used; every call simply reruns showDefaultTabs.
     */
    private void onClassLessonChanged(boolean hasClassLesson) {
        showDefaultTabs();
    }

    /**
     * Passes the caller's flag and listener through to onGroupsLoaded. This is how both readIntent
     * and initQiPeiPage continue after the request.
     */
    private void loadGroups(boolean hasLesson, BooleanFinishListener finishListener) {
        requestGroups(hasLesson, (b, e1) -> {
            onGroupsLoaded(hasLesson, finishListener, b, e1);
        });
    }
    /**
     * hideLoading is called both before and after the result is handled. The listener is always
     * told true, whether the request worked or not.
     */
    private void onGroupsLoaded(boolean hasLesson, BooleanFinishListener finishListener, GroupsResponse groupsResponse, Exception e) {
        getView().hideLoading();

        handleGroupsResultWithFlag(hasLesson, groupsResponse, e);

        getView().hideLoading();


        // Because true is passed on failure as well, the caller's remaining tab setup still runs
        // when the group request fails.
        finishListener.onFinish(true);
    }

    /**
     * One group sends its id to addClassContentLinkTabForGroup when useLink is set, and to addClassContentTabForGroup when it is
     * not. More than one group, or a failed request, calls addClassContentTabForGroups. A null or empty list does
     * nothing.
     */
    private void handleGroupsResultWithFlag(boolean useLink, GroupsResponse groupsResponse, Exception e) {
        if (ErrorMessages.handleResultWithDesc(getView(), groupsResponse, e, SkinUtils.getString(R.string.message_tst_hqbjsj))) {
            if (groupsResponse.groups != null && groupsResponse.groups.size() > 0) {
                if (groupsResponse.groups.size() == 1) {
                    if (useLink) {
                        getView().addClassContentLinkTabForGroup(groupsResponse.groups.get(0).id);
                    } else {
                        getView().addClassContentTabForGroup(groupsResponse.groups.get(0).id);
                    }
                } else if (groupsResponse.groups.size() > 1) {
                    getView().addClassContentTabForGroups(useLink);
                }
            }
        }else {
            getView().addClassContentTabForGroups(useLink);
        }
    }

    /**
     * hasLesson is not used here. Principals and admins go through the search call with an empty
     * search string and null, and everyone else through getAllMineGroupsV2. Both get the same 0
     * and 19 arguments, and the callback is handed straight to the service.
     */
    public void requestGroups(boolean hasLesson, ResponseCallback<GroupsResponse> callback) {
        if (AppBootstrap.userSession.isPrincipal() || AppBootstrap.userSession.isAdmin()) {
            ServiceRegistry.bannerService.getMineGroupsBySearchAndSid(0, 19, "", null, callback);
        }else{
            ServiceRegistry.bannerService.getAllMineGroupsV2(0, 19,  callback);
        }
    }

    /**
     * Used only by the sheet-music branch. Its callback adds the group tab, hides loading, then
     * adds the courseware and favorites tabs that the early return in setupSubjectActions would
     * otherwise leave out.
     */
    private void requestGroupList() {
        requestGroups(false, new ResponseCallback<GroupsResponse>() {
            @Override
            public void onResult(GroupsResponse groupsResponse, Exception e1) {
                handleGroupsResult(groupsResponse, e1);
                getView().hideLoading();
                if (AppBootstrap.subjectModelConfig.hasSchoolCourseWare && parameter.hasAgcTypeTab) {
                    getView().addSchoolCoursewareTab();
                }
                setupFavoriteActions();
            }
        });
    }

    /**
     * This has no link mode. One group goes to addClassContentTabForGroup, and several groups or a failed
     * request hide the loading indicator.
     */
    private void handleGroupsResult(GroupsResponse groupsResponse, Exception e) {
        if (ErrorMessages.handleResultWithDesc(getView(), groupsResponse, e, SkinUtils.getString(R.string.message_tst_hqbjsj))) {
            if (groupsResponse.groups != null && groupsResponse.groups.size() > 0) {
                if (groupsResponse.groups.size() == 1) {
                    getView().addClassContentTabForGroup(groupsResponse.groups.get(0).id);
                } else {
                    // Several groups get a single group-list tab rather than one tab per group.
                    getView().addClassContentGroupListTab();
                }
            }
        }else{
            // A failed request also falls back to the group-list tab.
            getView().addClassContentGroupListTab();
        }
    }

    // 自定义模块
    private void loadModules() {
        List<CustomConfigResponse.ModulesBean> moduleviewList = new ArrayList<>();
        CustomNoveltyConfigResponse customNoveltyConfigResponse = AppBootstrap.appRuntime.getNoveltyConfig();
        // Without full access and without the common main UI, modules come straight from the
        // user's config. A null userInfo leaves the list empty, so no module tabs are added.
        if (!AppBootstrap.isFullAccess() && !AppBootstrap.isCommonMainUIEnabled()) {
            UserConfig2 userConfig = AppBootstrap.appRuntime.userInfo;
            if (userConfig != null) {
                moduleviewList.addAll(userConfig.modules);
            }
        } else {
            // A null anywhere along template.areas leaves the list empty.
            if (customNoveltyConfigResponse != null && customNoveltyConfigResponse.template != null && customNoveltyConfigResponse.template.areas != null) {
                List<SubassemblyBean> subassemblyBeans = new ArrayList<>();
                for (int j = 0; j < customNoveltyConfigResponse.template.areas.size(); j++) {
                    AreasModel areasModel = customNoveltyConfigResponse.template.areas.get(j);
                    // Only these five material area types contribute; areas with null or empty
                    // subassemblys are skipped.
                    if (areasModel.areaType == eAreaType.MyMaterial ||
                            areasModel.areaType == eAreaType.schoolMaterial ||
                            areasModel.areaType == eAreaType.manage_expandMaterial ||
                            areasModel.areaType == eAreaType.tea_expandMaterial ||
                            areasModel.areaType == eAreaType.stu_expandMaterial) {
                        if (areasModel.subassemblys != null && !areasModel.subassemblys.isEmpty()) {
                            subassemblyBeans.addAll(areasModel.subassemblys);
                        }
                    }
                }
                for (int i = 0; i < subassemblyBeans.size(); i++) {
                    // isFullAccess is checked again because this branch is also reached when only
                    // isCommonMainUIEnabled is true. Full access uses the V4 factory and the other
                    // case the older factory, both with the teach range.
                    if (AppBootstrap.isFullAccess()) {
                        CustomConfigResponse.ModulesBean moduleConfig = CustomConfigResponse.ModulesBean.createEduCenterDataWithNewUiDataV4(subassemblyBeans.get(i), eMainModuleRangeType.teach);
                        moduleviewList.add(moduleConfig);
                    } else {
                        CustomConfigResponse.ModulesBean moduleConfig = CustomConfigResponse.ModulesBean.createEduCenterDataWithNewUiData(subassemblyBeans.get(i), eMainModuleRangeType.teach);
                        moduleviewList.add(moduleConfig);
                    }
                }
            }
        }
        for (CustomConfigResponse.ModulesBean iter : moduleviewList) {
            if (AppBootstrap.isQiPei()) {
            } else if (AppBootstrap.isFullAccess()) {
            } else {
                if (iter.moduleType == eMainModuleRoleType.all) {
                } else if (AppBootstrap.userSession.isPrincipal() || AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {

                    if (iter.moduleType == eMainModuleRoleType.manage) {
                    }
                } else if (AppBootstrap.userSession.isTeacher()) {
                    if (iter.moduleType == eMainModuleRoleType.teacher) {
                    }
                } else if (AppBootstrap.userSession.isSaler()) {
                    if (iter.moduleType == eMainModuleRoleType.saler) {
                    }
                }
            }

            //设置模块详情点击事件
            eMainItemActionType moduleActionType = iter.moduleActionType;
            // A module becomes a tab only when its action type equals one of these ten values, so
            // a null moduleActionType matches none.
            boolean isModuleDetailClick = moduleActionType == eMainItemActionType.actionFamousTeacherCourses
                                        || moduleActionType == eMainItemActionType.actionSalesStrategy
                                        || moduleActionType == eMainItemActionType.actionSellingSkills
                                        || moduleActionType == eMainItemActionType.actionTelemarketingSkills
                                        || moduleActionType == eMainItemActionType.actionThinkingManagement
                                        || moduleActionType == eMainItemActionType.actionCommunicationTechniques
                                        || moduleActionType == eMainItemActionType.actionTargetManagement
                                        || moduleActionType == eMainItemActionType.actionStressAndNegative
                                        || moduleActionType == eMainItemActionType.actionCommunityMarking
                                        || moduleActionType == eMainItemActionType.actionMarketingSkills;
            if (isModuleDetailClick ) {
                getView().addModuleTab(iter);
            }
        }

    }


    /**
     * Adds Chinese, mathematics and English tabs in that order, each needing both its Parameter
     * flag and subject support. All three flags default to true.
     */
    private void setupSubjectViews() {

        if (parameter.hasChinese && AppBootstrap.subjectModelConfig.hasChinese()) {
            getView().addChineseTab();
        }
        if (parameter.hasMathematical && AppBootstrap.subjectModelConfig.hasMathematical()) {
            getView().addMathematicsTab();
        }
        if (parameter.hasEnglish && AppBootstrap.subjectModelConfig.hasEnglish()) {
            getView().addEnglishTab();
        }
    }


    /**
     * Called at the end of the normal path and again from every requestGroupList callback.
     */
    private void setupFavoriteActions() {
        if (!AppBootstrap.isQiPei() && AppBootstrap.userSession.isInstUser() && AppBootstrap.subjectModelConfig.hasShareToOther) {
            getView().addTeacherShareTab();
        }
        UISubviewBase module;
        // QiPei and sales users get the tabbed favorites page, others the list page. The page is
        // created before the hasFavContent check, so it is built even when no favorites tab is
        // added.
        if (AppBootstrap.isQiPei() || AppBootstrap.userSession.isSaler()) {
            module = getView().createFavoritesTabPage();
        } else {
            module = getView().createFavoritesListPage();
        }
        if (AppBootstrap.subjectModelConfig.hasFavContent) {
            // Both branches add the favorites tab. hasRecordShow only opens the way for the
            // record-works tab, which also needs hasRecordProduct.
            if (parameter.hasRecordShow) {
                // 我的收藏
                getView().addPageTab(SkinUtils.getString(R.string.button_scnr_shou), module);
                // 录音作品
                if (parameter.hasRecordProduct) {
                    getView().addPageTab(SkinUtils.getString(R.string.button_lyzp), getView().createRecordWorksPage());
                }
            } else {
                getView().addPageTab(SkinUtils.getString(R.string.button_scnr_shou), module);
            }
        }

        // Unlike the school courseware check, this one also needs a QiPei build or an institution
        // user, and no dubbing task.
        if (parameter.hasAgcTypeTab && !parameter.isDubbingTask && (AppBootstrap.isQiPei() || AppBootstrap.userSession.isInstUser())) {
            getView().addCreationCoursewareTab();
        }
    }

    /**
     * Shorter setup for QiPei builds. It runs recent history, a module refresh, the live and
     * lecture tabs, the UGC panel and tab, micro-lesson creation and favorites, in that order. The
     * group request then adds the class-content tab before the module tabs and tab selection.
     */
    private void initQiPeiPage() {
        if (parameter.hasRecentHistory) { // 最新浏览记录功能
            getView().addRecentlyUsedTab();
        }
        getView().refreshModules();
        if (parameter.hasLiveContent) {
            // In QiPei the live-content tab is withheld in the portrait app; the normal path in
            // readIntent has no such check.
            if (!AppBootstrap.isPortraitApp()) {
                getView().addLiveContentTab();
            }
        }

        if (parameter.hasLectureBook) { // 包含云学讲教材
            if (parameter.lectureId != null) {
                getView().addLectureBookTab();
            }
        }

        int tabIndex;
        if (parameter.isDubbingTask && AppBootstrap.subjectModelConfig.hasDubbing()) {
            tabIndex = 2;
        } else if (parameter.hasSelfDubbing && AppBootstrap.subjectModelConfig.hasDubbing()) {
            tabIndex = 0;
        } else {
            tabIndex = 1;
        }
        getView().createUgcPanel(tabIndex);

        boolean hidMyContent = AppBootstrap.subjectModelConfig.hasMyContent ? false : AppBootstrap.userSession.institution.hasMyContent;
        // 如果在配音，必须有配音权限
        boolean hidSelfDubbing = !parameter.isDubbingTask || AppBootstrap.userSession.institution.hasDubbing;

        // Same rule as in setupSubjectActions, but the tab takes its title from button_htsc
        // instead of button_htzzjc.
        if ((hidMyContent || !AppBootstrap.isProduct11() && AppBootstrap.subjectModelConfig.hasMyContent &&
                parameter.hasSelfmade)
                && hidSelfDubbing) {
            getView().addUgcTab(SkinUtils.getString(R.string.button_htsc));
        }

        if (parameter.hasAgcTypeTab && !parameter.isDubbingTask) {
            getView().addMicroLessonCreationTab();
        }
        getView().addFavoritesTab();

        // The listener always receives true, and onClassLessonChanged ignores it. The module tabs
        // and tab selection wait for the group result.
        loadGroups(parameter.hasClassLesson, finished -> onClassLessonChanged(finished));
    }

    /**
     * Uses the nine-argument constructor with class lessons, school-book removal and self-made
     * books on and no dubbing. Record show is on except in QiPei, and public material and record
     * product follow the subject config. Recent history is then switched on and mathematics off,
     * while hasAgcTypeTab keeps its default of true.
     */
    public static Parameter createDefaultParameter() {
        Parameter parameter = new Parameter(false, true, true, !AppBootstrap.isQiPei(),
                true, false, false, AppBootstrap.subjectModelConfig.hasPublicContent(), AppBootstrap.subjectModelConfig.hasRecordingWork );
        parameter.hasRecentHistory = true;
        parameter.hasMathematical = false;
        return parameter;
    }

    /**
     * Identical to createDefaultParameter except that justCategories is true.
     */
    public static Parameter createFullParameter() {
        Parameter parameter = new Parameter(true, true,  true,  !AppBootstrap.isQiPei(),
                true, false, false, AppBootstrap.subjectModelConfig.hasPublicContent(), AppBootstrap.subjectModelConfig.hasRecordingWork);
        parameter.hasRecentHistory = true;
        parameter.hasMathematical = false;
        return parameter;
    }

}
