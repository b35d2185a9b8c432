/*
 * Builds the home screen's menu as a list of ContentItem tiles, and routes taps on those tiles to
 * the matching screen. A caller constructs the presenter with its host BaseActivity, then calls
 * the add methods it needs; each call appends one tile (title, icon string, fallback drawable and
 * click listener) to the public entries list in call order. When a tile is tapped, its listener
 * records the click with ClickTracker and then calls an open or load method. Some of these start
 * an activity at once. Others first query a ServiceRegistry service and choose a screen from the
 * reply, such as how many papers came back or whether a bound content id is empty. Every path
 * reads from the shared activity field, and the two bind-book paths also show and hide the shared
 * loader dialog around their request.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.config.PreferenceHelper;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eApplyType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.media.model.LearningWordResponse;
import com.quanevan.service.media.model.WordBookTypesResponse;
import com.quanevan.service.media.model.WordBooksResponse;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.AmuseLearnCategoriesResponse;
import com.quanevan.service.social.model.BindBookResponse;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.LevelTestGradeListResponse;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.ProductionWithTaskResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.UrlEnterH5Reponse;
import com.quanevan.service.social.model.UserRecordResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eWorkcellEnterType;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.Remind;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ContourActivity;
import com.quanevan.tyty.inst.activity.CreationActivity;
import com.quanevan.tyty.inst.activity.LevelTestWebActivity;
import com.quanevan.tyty.inst.activity.MetronomeActivty;
import com.quanevan.tyty.inst.ui.LearnWord.LWordMainActivity;
import com.quanevan.tyty.inst.ui.Oxford.OxfordCoureseListActivity;
import com.quanevan.tyty.inst.ui.aisparring.AiActivity;
import com.quanevan.tyty.inst.ui.attainment.AttainmentModuleActivity;
import com.quanevan.tyty.inst.ui.attainment.MoreBookActivity;
import com.quanevan.tyty.inst.ui.books.dub.VideoDubbingSelectActivity;
import com.quanevan.tyty.inst.ui.course.CourseActivity;
import com.quanevan.tyty.inst.ui.course.CourseManagerActivity;
import com.quanevan.tyty.inst.ui.evaluatecenter.MeasureListActivity;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.MediaSourceDialogHelper;
import com.quanevan.tyty.inst.ui.intention.ClueManageActivity;
import com.quanevan.tyty.inst.ui.intention.trace.TraceManageActivity;
import com.quanevan.tyty.inst.ui.intention.trace.TraceTodayActivity;
import com.quanevan.tyty.inst.ui.leveltest.LevelTestActivity;
import com.quanevan.tyty.inst.ui.manage.EmployeeManageActivity;
import com.quanevan.tyty.inst.ui.manage.NewStuManageActivity;
import com.quanevan.tyty.inst.ui.ngbook.NGMainActivity_V2;
import com.quanevan.tyty.inst.ui.opw.ui.activity.CourseSeriesActivity;
import com.quanevan.tyty.inst.ui.realdialogue.RealDialoguectivity;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupToMetrial;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.warn.WarningListActivity;
import com.quanevan.tyty.inst.ui.word.GateDataLoader;
import com.quanevan.tyty.inst.ui.word.view.RememberWordsActivity;
import com.quanevan.tyty.qpinst.ui.books.BooksActivityPort;
import com.quanevan.tyty.qpinst.ui.books.CustomContentActivityPort;
import com.quanevan.tyty.qpinst.ui.books.SelfMadeActivityPort;
import com.quanevan.tyty.qpinst.ui.books.dub.VideoDubbingSelectPortActivity;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;
import com.quanevan.tyty.qpinst.ui.organizationSchema.OrganizationSchemaActivity_H;
import com.quanevan.tyty.qpinst.ui.organizationSchema.OrganizationSchemaActivity_V;

import callback.BooleanFinishListener;

import app.dialog5.CategoryDialog;

import java.util.ArrayList;
import java.util.List;

import app.dialog4.LoadingDialogManager;

import app.bookopen.BookOpener;

import app.obvarex.PaperSelectFragment;

import resource.SkinUtils;

import download2.ResultCallback;

import app.session.UserSession;

import app.selrotro.BookCache;

import app.helper.ClickThrottle;

import tracking.ClickTracker;

import app.util.EntranceConfig;
import app.util.ToastUtils;

import app.version.VersionSwitch;

/**
 * 首页菜单构造
 */

public class MainMenuPresenter {

    /**
     * Tiles in the order the add methods were called. Nothing checks for duplicates, so calling
     * the same add method twice gives two tiles. The list is public so the caller can read it once
     * it has added its entries.
     */
    public List<ContentItem> entries = new ArrayList<>();

    /**
     * Host screen used as the Context for every launch, toast, loading indicator and request
     * callback. It is set once in the constructor and never replaced here.
     */
    private BaseActivity activity;
    /**
     * Dialog shown only by openChineseDictation and openBindBook while their bind-book request is
     * pending. Other requests use the activity's own showLoadingOnUi and dismissLoading instead.
     */
    private LoadingDialogManager loader; // 点击按钮时用

    //是否有examFlag
    private boolean hasExamFlag = false;

    /**
     * The activity must be assigned before the loader is built, because getActivity reads that
     * field. The loader also takes the dialog factory held by AppRuntime.instance.
     */
    public MainMenuPresenter(BaseActivity baseActivity) {
        this.activity = baseActivity;
        this.loader = new LoadingDialogManager(getActivity(), AppRuntime.instance.loadingDialogFactory);
    }

    public BaseActivity getActivity() {
        return this.activity;
    }

    /**
     * Shares its target with addCourseManageEntry; the two tiles differ only in their fallback
     * drawable.
     */
    public void addCourseEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_default_teaching_load_fail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openCourseActivity();
            }
        }));
    }

    /**
     * The tile captures templateType and title. Nothing is fetched until the tile is tapped, so
     * the role and template type are read from the session and runtime at click time.
     */
    public void addTeachingManageEntry(String templateType, String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_teaching_manage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Asks the page service for the module's sub-data, passing the current role as a
                // string and the novelty config's template type. The reply arrives in the lambda
                // below.
                ServiceRegistry.pageService.getModuleSubData(templateType, AppBootstrap.userSession.profile.role.toString(), AppBootstrap.appRuntime.getNoveltyConfig().template.templateType, (managerModuleSubDataResponse, error) -> {
                    // The manager screen opens only when the handler reports success and the reply
                    // has at least one subassembly. A null or empty list leaves the user on the
                    // menu with no further message from this code.
                    if (ErrorHandler.handleResponse(getActivity(), managerModuleSubDataResponse, error, SkinUtils.getString(R.string.message_tst_get_data), false, true)) {
                        List<SubassemblyBean> resourceList = managerModuleSubDataResponse.subassemblys;
                        if (resourceList != null && resourceList.size() > 0) {
                            ContentManagerActivity.startWithResponse(getActivity(), managerModuleSubDataResponse, "teachmaterialmanagement", title);
                        }
                    }
                });
            }
        }));
    }

    /**
     * Opens the same manager screen as addTeachingManageEntry, with the same fixed key, but makes
     * no request first and passes only the title.
     */
    public void addTeachingManageEntry2(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_teaching_manage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ContentManagerActivity.startWithTitle(getActivity(), "teachmaterialmanagement", title);
            }
        }));
    }

    /**
     * Delegates to openBigCat, which throttles repeated taps and reuses the last saved big-cat
     * category when there is one.
     */
    public void addBigCatEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_big_cat, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openBigCat(title);
            }
        }));
    }

    /**
     * Collects the given word books on the server. Only after a reply the handler accepts does it
     * go on to load gate words. The list must hold at least one id, because the callback reads
     * ids.get(0).
     */
    public void addWordBooks(List<Integer> ids) {
        ServiceRegistry.wordService.collectWordBook(ids, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception error) {
                if (ErrorHandler.handleResponse(getActivity(), response, error, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
                    GateDataLoader gateDataLoader = new GateDataLoader(getActivity());
                    // Only the first id has its gate words loaded. Any further ids are collected
                    // but not preloaded here, and this code does not use the finish flag.
                    gateDataLoader.loadGateWords(ids.get(0), new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean flag) {

                        }
                    });
                }
            }

        });
    }

    /**
     * Delegates to openChildMath, which also throttles repeated taps.
     */
    public void addChildMathEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_child_mathematical_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openChildMath(title);
            }
        }));
    }

    public void addEnglishEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_child_english_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ClickThrottle.tryClick();
            }
        }));
    }

    /**
     * Opens a category dialog built from the Child_Chinese categories. Nothing opens if the
     * request fails or returns no categories.
     */
    public void addChineseEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_child_chinese_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showChineseCategories();
            }
        }));
    }

    public void addMentalArithmeticEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_child_mentalarithmetic_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ClickThrottle.tryClick();
            }
        }));
    }

    /**
     * isAgc is captured at build time and passed through to the material screen that openAlnoLio
     * picks, based on how many classes the user has.
     */
    public void addAlnoLioEntry(boolean isAgc, String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_teaching_material_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openAlnoLio(isAgc);
            }
        }));
    }

    public void addAllMaterialEntry(String title, String icon) {
        // Uses a lambda to onAllMaterialsClick, which records the click itself, so nothing is
        // tracked in the lambda.
        entries.add(new ContentItem(title, icon, R.drawable.ls_teaching_material_btn, v -> onAllMaterialsClick(title, v)));
    }

    public void addCreationEntry(String title, String icon) {
        // Builds with the five-argument ContentItem form. The extra boolean is true for users who
        // are neither teacher nor admin, and is computed once when the tile is added.
        entries.add(new ContentItem(title, icon, R.drawable.ls_create_btn_c, !AppBootstrap.userSession.isTeacherOrAdmin(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openCreation();
            }
        }));
    }

    public void addAttainmentEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_attainment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openAttainment();
            }
        }));
    }

    public void addClassManageEntry(String title, String icon) {
        // Tapping opens the class list through openGroupList. That list chooses its portrait or
        // landscape activity based on the app flavour.
        entries.add(new ContentItem(title, icon, R.drawable.ls_class_manage, v -> onClassManageClick(v)));
    }

    /**
     * Starts ContourActivity with a plain Intent and no extras, through startIntent so it uses the
     * stored host activity.
     */
    public void addContourEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_content_shaper, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                Intent intent = new Intent(getActivity(), ContourActivity.class);
                startIntent(intent);
            }
        }));
    }

    public void addMetronomeEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_content_metronome, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                MetronomeActivty.launch(getActivity());
            }
        }));
    }

    /**
     * This overload forwards an action type to the Oxford course list. The overload without an
     * action, further down, opens the Champion_Book bound book instead.
     */
    public void addOxfordEntry(String title, String icon, eMainItemActionType action) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_course_seriescourses, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openOxford(title, action);
            }
        }));
    }

    public void addCourseTypeEntry(String title, String icon) {
        // The icon is chosen once, from the subject current when the tile is built. Changing the
        // subject later does not change this tile's icon.
        SSubject ssubject = AppBootstrap.userSession.profile.getCurrentSubject();
        int icon_id;
        // courseType "science" gives the science icon. "english", any other value or a null
        // subject all fall through to the default series icon, so the english branch and the else
        // branch pick the same drawable.
        if (ssubject!= null&&eSubjectType.english.toString().equals(ssubject.courseType)) {
            icon_id = R.drawable.ls_course_seriescourses;
        } else if (ssubject!= null&&eSubjectType.science.toString().equals(ssubject.courseType)) {
            icon_id = R.drawable.science_ls_course_seriescourses;
        } else {
            icon_id = R.drawable.ls_course_seriescourses;
        }

        // The tap goes to onCourseSeriesClick, which records the click and opens the course series
        // with this title.
        entries.add(new ContentItem(title, icon, icon_id, v -> onCourseSeriesClick(title, v)));
    }

    public void addReadEntry(String title, String icon) {
        // Both read tiles end in openBooks. They differ only in which private click handler they
        // go through.
        entries.add(new ContentItem(title, icon, R.drawable.ls_read_btn_c, v -> onReadClick(v)));
    }

    public void addReadAltEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_read_btn_c, v -> onReadAltClick(v)));
    }

    public void addAiEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_english_talking_btn, v -> onAiClick(v)));
    }

    public void addAiGongduEntry(String title, String icon) {
        // The title is passed along so the reading screen opened through openRecordedBook can show
        // it.
        entries.add(new ContentItem(title, icon, R.drawable.ls_btn_aigongdu, v -> onAiGongduClick(title, v)));
    }

    public void addStudentManageEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_student_manage, v -> onStudentManageClick(v)));
    }

    public void addExamPaperEntry(String title, String icon) {
        // Tapping fetches the H5 entrance URLs first. The exam paper web page opens only if the
        // all-exercises URL is non-empty.
        entries.add(new ContentItem(title, icon, R.drawable.ls_exam_paper, v -> onExamPaperClick(v)));
    }

    public void addGreatPictureEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_great_picture, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openGreatPicture();
            }
        }));
    }

    /**
     * Same target as addCourseEntry, reached through openCourseActivity.
     */
    public void addCourseManageEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_course_manage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openCourseActivity();
            }
        }));
    }

    public void openCourseActivity() {
        // Opens the course screen with the fixed arguments 2, 4 and an empty string, whichever
        // tile triggered it.
        CourseActivity.startWithTab(getActivity(), 2, 4, "");
    }

    public void addTraceManageEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_follow_manage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openTraceManage();
            }
        }));
    }

    public void addClueManageEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_clues_manage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openClueManage();
            }
        }));
    }

    public void addTraceTodayEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_follow_today, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openTraceToday();
            }
        }));
    }

    /**
     * Starts the employee management screen directly, with no request and no role check in this
     * code.
     */
    public void addEmployeeEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_employee_manage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                EmployeeManageActivity.start(getActivity());
            }
        }));
    }

    public void addEnglishTalkingEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_english_talking_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openRealDialogue();
            }
        }));
    }

    /**
     * Opens the dubbing selector through openVideoDubbing, which picks between a landscape and a
     * portrait activity class.
     */
    public void addVoiceDubbingEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_voice_dubing_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openVideoDubbing();
            }
        }));
    }

    public void addNGEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_national_geographic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openNGBook(title);
            }
        }));
    }

    /**
     * The action's string form is the paper type sent to the server. The reply is handled by
     * onPaperByTypeLoaded with this title.
     */
    public void addLoveWordEntry(String title, String icon, eMainItemActionType action) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_love_with_word, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                loadPaperByType(title, action);
            }
        }));
    }

    public void addAmuseLearnEntry(String title, String icon, eMainItemActionType action) {
        entries.add(new ContentItem(title,
                icon, action == eMainItemActionType.amuseLearn ? R.drawable.ls_amuse_learn : R.drawable.ls_love_with_word, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The action is passed as the category query, so one builder serves both the
                // amuse-learn and love-with-word style tiles.
                loadAmuseLearnCategories(title, action);
            }
        }));
    }

    /**
     * Opens the Chinese dictation word screen for whatever book the user has bound as
     * Chinese_WordsBook.
     */
    public void addDictationEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_chinese_dictation, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openChineseDictation();
            }
        }));
    }

    public void addRazEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_to_raz, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // This tile opens no screen; it only shows the unsupported-function toast.
                showUnsupported();
            }
        }));
    }

    /**
     * 系列课程
     */
    private void onCourseSeriesClick(String title, View v) {
        // Click handlers of this kind are reached through lambdas in the add methods. They record
        // the click before opening the target, so tracking happens even if the launch then fails.
        ClickTracker.onClick(v);
        openCourseSeries(title);
    }

    private void onReadClick(View view) {
        ClickTracker.onClick(view);
        // Shares openBooks with onReadAltClick, so both read tiles open the same books screen.
        openBooks();
    }

    private void onReadAltClick(View view) {
        ClickTracker.onClick(view);
        openBooks();
    }

    private void onAiClick(View view) {
        ClickTracker.onClick(view);
        openAi();
    }

    private void onAiGongduClick(String title, View view) {
        ClickTracker.onClick(view);
        // The title reaches openRecordedBook under the fixed "ClownReadingHouse" records key.
        openAiReadTogether(title);
    }

    private void onStudentManageClick(View v) {
        ClickTracker.onClick(v);
        // Starts the student management screen with no data fetched first.
        NewStuManageActivity.start(getActivity());
    }

    private void onExamPaperClick(View v) {
        ClickTracker.onClick(v);
        // Defers to loadEnterUrl, which saves the entrance URLs before opening the web page.
        loadEnterUrl();
    }

    private void onAllMaterialsClick(String title, View v) {
        ClickTracker.onClick(v);
        // The title is passed on as the heading of the all-materials screen.
        openAllMaterials(title);
    }

    private void onOxfordClick(String title, eMainItemActionType action, View v) {
        ClickTracker.onClick(v);
        openOxford(title, action);
    }

    /**
     * A two-stage lookup. If the server reports more categories (hasmore), the category screen
     * opens. Otherwise the listed categories' books are fetched, and the number of papers decides
     * between opening a single paper and opening a list.
     */
    public void loadAmuseLearnCategories(final String title, final eMainItemActionType actionType) {
        // The loading indicator is dismissed when the categories arrive. The second, book request
        // runs without it.
        getActivity().showLoadingOnUi();
        // Holds the presenter so the nested anonymous callbacks can reach showShareOf. It is the
        // same object as MainMenuPresenter.this.
        final MainMenuPresenter base = this;
        ServiceRegistry.socialService.getAmuseLearnCategories(actionType, new ResponseCallback<AmuseLearnCategoriesResponse>() {
            @Override
            public void onResult(AmuseLearnCategoriesResponse amuseLearnCategoriesResponse, Exception error) {
                getActivity().dismissLoading();
                if (ErrorHandler.handleErrorWithMessage(getActivity(), amuseLearnCategoriesResponse, error, SkinUtils.getString(R.string.message_tst_hqfl))) {
                    // When hasmore is true, the whole categories reply is handed to
                    // AmuseLearnActivity and no books are fetched here.
                    if (amuseLearnCategoriesResponse.hasmore) {
                        AmuseLearnActivity.startWithCategories(getActivity(), amuseLearnCategoriesResponse);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        // Joins the category ids with commas and no trailing comma. For example,
                        // ids 3, 7 and 9 build "3,7,9": a comma follows index 0 and index 1, but
                        // not index 2, because size 3 equals i + 1 there. An empty list gives "".
                        for (int i = 0; i < amuseLearnCategoriesResponse.categories.size(); i++) {
                            sb.append(amuseLearnCategoriesResponse.categories.get(i).id);
                            if (amuseLearnCategoriesResponse.categories.size() != (i + 1)) {
                                sb.append(",");
                            }
                        }
                        // The comma-joined id string becomes the category filter. The numbers 0
                        // and 0 and the empty string are passed through as they stand.
                        ServiceRegistry.schoolService.getBooks(sb.toString(), 0, 0, "", new ResponseCallback<PapersResponse>() {
                            @Override
                            public void onResult(PapersResponse papersResponse, Exception error) {
                                if (ErrorHandler.handleErrorWithMessage(getActivity(), papersResponse, error, SkinUtils.getString(R.string.message_tst_hqkwxx))) {
                                    // Exactly one paper opens directly through showShareOf, or
                                    // shows a toast if that entry is null. More than one opens the
                                    // paper list with the title. Zero papers does nothing.
                                    if (papersResponse.papers.size() == 1) {
                                        Paper paper = papersResponse.papers.get(0);
                                        if (paper != null) {
                                            base.showShareOf(paper.toShare());
                                        } else {
                                            // The toast joins two string resources, the get-book
                                            // message and the failure message, with nothing
                                            // between them.
                                            String msg = SkinUtils.getString(R.string.message_tst_get_book) + SkinUtils.getString(R.string.message_tst_fail);
                                            ToastUtils.showToast(getActivity(), msg);
                                        }
                                    } else if (papersResponse.papers.size() > 1) {
                                        AmuseLearnActivity.startWithPapers(getActivity(), papersResponse, title);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public void loadPaperByType(String title, eMainItemActionType action) {
        // No loading indicator is shown here before the request. The title is captured so the
        // callback can label a multi-paper list.
        ServiceRegistry.socialService.getPapersByType(action.toString(), 0, 0, (papersResponse, error) -> onPaperByTypeLoaded(title, papersResponse, error));
    }

    private void onPaperByTypeLoaded(String title, PapersResponse papersResponse, Exception error) {
        // Dismisses the activity's loading indicator before inspecting the reply, so it closes on
        // failure too.
        getActivity().dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(getActivity(), papersResponse, error, SkinUtils.getString(R.string.message_tst_get_book))) {
            // One paper goes straight to showShareOf, and a null entry shows the two-part failure
            // toast instead. Two or more papers open PaidBookNoActivity. An empty list does
            // nothing.
            if (papersResponse.papers.size() == 1) {
                Paper paper = papersResponse.papers.get(0);
                if (paper == null) {
                    String msg = SkinUtils.getString(R.string.message_tst_get_book) + SkinUtils.getString(R.string.message_tst_fail);
                    ToastUtils.showToast(getActivity(), msg);
                    return;
                }
                showShareOf(paper.toShare());
            } else if (papersResponse.papers.size() > 1) {
                PaidBookNoActivity.start(getActivity(), papersResponse, title);
            }
        }
    }

    /**
     * Shows the loader, asks for the book bound as Chinese_WordsBook, and opens the word screen
     * for its contentId.
     */
    public void openChineseDictation() {
        if (loader != null) {
            loader.show(true);
        }
        ServiceRegistry.socialService.getBindBook(null, eBindType.Chinese_WordsBook, new ResponseCallback<BindBookResponse>() {
            @Override
            public void onResult(BindBookResponse bindBookResponse, Exception error) {
                // The loader is dismissed before the reply is checked, so it also closes when the
                // request fails.
                if (loader != null) {
                    loader.dismiss2();
                }
                // The empty message means the handler has no specific text to show if the request
                // fails.
                if (ErrorHandler.handleResponse(getActivity(), bindBookResponse, error, "", false, true)) {
                    LWordMainActivity.start(getActivity(), bindBookResponse.contentId);
                }
            }
        });
    }

    /**
     * Throttled, so a quick second tap is ignored when tryClick returns false. The fixed key
     * "NationalGeographic" selects the records to resume.
     */
    public void openNGBook(String title) {
        if (ClickThrottle.tryClick()) {
            openRecordedBook(eMainItemActionType.NGBook, "NationalGeographic", title);
        }
    }

    /**
     * Opens HaiMaActivity in all three outcomes. A success with at least one record resumes that
     * first record's media and lesson ids. A success with no records, or a failed request, starts
     * with empty ids.
     */
    public void openHaiMa() {
        if (ClickThrottle.tryClick()) {
            getActivity().showLoadingOnUi();
            ServiceRegistry.albumService.getPaidBookRecords("Hmketang_Book", new ResponseCallback<UserRecordResponse>() {
                @Override
                public void onResult(UserRecordResponse senseHeVideoPageResponses, Exception error) {
                    getActivity().dismissLoading();
                    // Uses handleError without a message, unlike most requests here. Its false
                    // branch still opens the screen, only without resume ids.
                    if (ErrorHandler.handleError(getActivity(), senseHeVideoPageResponses, error)) {
                        if (senseHeVideoPageResponses.records != null && senseHeVideoPageResponses.records.size() > 0) {
                            HaiMaActivity.start(getActivity(), senseHeVideoPageResponses.records.get(0).mediaId, senseHeVideoPageResponses.records.get(0).lessonId);
                        } else {
                            HaiMaActivity.start(getActivity(), "", "");
                        }
                    } else {
                        HaiMaActivity.start(getActivity(), "", "");
                    }
                }
            });
        }
    }

    /**
     * Shows a toast in every outcome that opens nothing: a rejected reply, a null or empty paper
     * list, or a single null paper. Two or more papers open the sections screen with a copy of the
     * list, and one non-null paper opens directly.
     */
    public void openChildMath(String title) {
        if (ClickThrottle.tryClick()) {
            ServiceRegistry.socialService.getPapersByType("Child_Mathematical", 0, 0, new ResponseCallback<PapersResponse>() {
                @Override
                public void onResult(PapersResponse papersResponse, Exception error) {
                    // The failure text is built once up front, so each of the three toast branches
                    // below shows the same joined message.
                    String msg = SkinUtils.getString(R.string.message_tst_get_book) + SkinUtils.getString(R.string.message_tst_fail);
                    if (!ErrorHandler.handleResponse(getActivity(), papersResponse, error, SkinUtils.getString(R.string.message_tst_get_book), false, true)) {
                        ToastUtils.showToast(getActivity(), msg);
                        return;
                    }
                    if (papersResponse.papers != null && papersResponse.papers.size() != 0) {
                        if (papersResponse.papers.size() > 1) {
                            // The papers are copied into a new ArrayList before being handed over,
                            // so the sections screen gets its own list object.
                            ChildrenSectionsActivity.launchSections(getActivity(), eMainItemActionType.Mathematical, title,
                                    new ArrayList<>(papersResponse.papers));
                        } else {
                            Paper paper = papersResponse.papers.get(0);
                            if (paper == null) {
                                ToastUtils.showToast(getActivity(), msg);
                                return;
                            }
                            showShareOf(paper.toShare());
                        }
                        return;
                    }
                    ToastUtils.showToast(getActivity(), msg);
                }
            });
        }
    }

    /**
     * groupCount 0 means no class joined yet, so a toast shows and nothing opens. 1 uses the
     * current group, and any other value asks the user to pick a class first.
     */
    public void openAlnoLio(boolean isAgc) {
        // The count is read from AppBootstrap.appRuntime each time this method runs, not captured
        // when the tile is built.
        int status = AppBootstrap.appRuntime.groupCount;
        if (status == 0) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_you_have_not_yet_joined_the_class), Toast.LENGTH_SHORT).show();
            return;
        }

        if (status == 1) {
            // The filter labels and MusicCourseActivity are used only when a material library is
            // configured. Without one, the class material screen opens for the current group.
            if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
                String[] filterString;
                // The exam paper label is added only when the subject config has exam papers and
                // hasExamFlag is set. Course-only libraries drop the music label. For example,
                // exam papers on with a full library gives three labels: music, course and
                // exampaper.
                if (AppBootstrap.subjectModelConfig.hasExaminationPaper() && hasExamFlag) {
                    if (AppBootstrap.subjectModelConfig.myMaterialLibrary.isCourseOnly()) {
                        filterString = new String[]{SkinUtils.getString(R.string.description_course), SkinUtils.getString(R.string.title_exampaper)};
                    } else {
                        filterString = new String[]{SkinUtils.getString(R.string.description_music), SkinUtils.getString(R.string.description_course), SkinUtils.getString(R.string.title_exampaper)};
                    }
                } else {
                    if (AppBootstrap.subjectModelConfig.myMaterialLibrary.isCourseOnly()) {
                        filterString = new String[]{SkinUtils.getString(R.string.description_course)};
                    } else {
                        filterString = new String[]{SkinUtils.getString(R.string.description_music), SkinUtils.getString(R.string.description_course)};
                    }
                }
                // The third argument is false for course-only libraries and true otherwise,
                // matching whether the music label was included above.
                if (AppBootstrap.subjectModelConfig.myMaterialLibrary.isCourseOnly()) {
                    MusicCourseActivity.startForGroup(getActivity(), filterString, false, AppBootstrap.appRuntime.currentGroup, true, false, false, isAgc);
                } else {
                    MusicCourseActivity.startForGroup(getActivity(), filterString, true, AppBootstrap.appRuntime.currentGroup, true, false, false, isAgc);
                }
            } else {
                ClassMetrialActivity.start(getActivity(), AppBootstrap.appRuntime.currentGroup);
            }
        } else {
            // Two or more groups open a class picker. Both the parameter and the start call use
            // the host activity from getHostActivity2 rather than the presenter's activity.
            SelectGroupToMetrial.Paramter paramter = SelectGroupToMetrial.newParameter(getActivity().getHostActivity2());
            SelectMyClassActivity.startWithTitle(getActivity().getHostActivity2(), paramter, SkinUtils.getString(R.string.title_xzbj));
        }
    }

    /**
     * QiPei builds open the creation screen at once. Otherwise the presenter checks for existing
     * content first: if any is found it opens the creation screen, and if none is found it shows
     * the mode dialog.
     */
    public void openCreation() {
        if (AppBootstrap.isQiPei()) {
            CreationActivity.start(getActivity());
        } else if (AppBootstrap.subjectModelConfig.hasSubjectCourseWare() ||
                (AppBootstrap.subjectModelConfig.hasGeneralCourseWare() && AppBootstrap.userSession.isTeacherOrAdmin())) {
            getActivity().showLoadingOnUi();
            // Lists institution papers with the arguments 0 and 19 for the category type chosen by
            // PaperSelectFragment. The reply is inspected directly, without ErrorHandler.
            ServiceRegistry.lessonService.listInstPapers(0, 19, "", PaperSelectFragment.getCategoryType(), new ResponseCallback<PapersResponse>() {
                @Override
                public void onResult(PapersResponse bookResponse, Exception error) {
                    getActivity().dismissLoading();
                    // A null reply, a null list or an empty list all lead to the mode dialog, so a
                    // failed request behaves like having no content yet.
                    if (null != bookResponse && null != bookResponse.papers && bookResponse.papers.size() > 0) {
                        startIntent(new Intent(getActivity(), CreationActivity.class));
                    } else {
                        MainMenuPresenter.this.showCreationModeDialog();
                    }
                }
            });
        } else {
            getActivity().showLoadingOnUi();
            // Everyone else is checked for their own product works with the arguments 0 and 20,
            // and the same rule applies: any work found opens the creation screen, otherwise the
            // mode dialog.
            ServiceRegistry.socialService.getOpuses(eQueryMeidaType.product, AppBootstrap.userSession.profile.userId, eQueryOpusParam.all, 0, 20,
                    new ResponseCallback<OpusesResponse>() {
                        @Override
                        public void onResult(OpusesResponse opusesResponse, Exception error) {
                            getActivity().dismissLoading();
                            if (null != opusesResponse && null != opusesResponse.opuses && opusesResponse.opuses.size() > 0) {
                                startIntent(new Intent(getActivity(), CreationActivity.class));
                            } else {
                                MainMenuPresenter.this.showCreationModeDialog();
                            }
                        }
                    });
        }
    }

    public void openCourseManager() {
        CourseManagerActivity.launch(getActivity());
    }

    public void openCoursewareCollection() {
        // Passes the activity field directly, which is the same object getActivity returns.
        AllCoursewareCollectionActivity.launch(activity);
    }

    public void openOthersShares() {
        // A configured material library switches to the AGC version of the others' shares screen.
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            startIntent(new Intent(getActivity(), OtherSharesAgcActivity.class));
        } else {
            startIntent(new Intent(getActivity(), OthersSharesActivity.class));
        }
    }

    public void openRealDialogue() {
        RealDialoguectivity.start(getActivity());
    }

    public void openOxford(String title, eMainItemActionType action) {
        // Only the action reaches the course list; the title is not used in this body.
        OxfordCoureseListActivity.start4(getActivity(), action);
    }

    public void openGroupList() {
        // The first config flag is true outside QiPei builds. Sorting is always enabled, and QiPei
        // builds also get the "my classes" title.
        SelectClassConfig classConfig = new SelectClassConfig(!AppBootstrap.isQiPei(), false, true);
        classConfig.setShowSort(true);
        if (AppBootstrap.isQiPei()) {
            classConfig.setTitle(SkinUtils.getString(R.string.title_wdbj));
        }
        // Only portrait QiPei builds use the portrait list. All other builds use
        // GroupListActivityNew, which also gets a flag that is true for users who are neither
        // teacher nor admin.
        if (AppBootstrap.isQiPei() && AppBootstrap.isPortraitApp()) {
            GroupListActivityNewPort.startWithConfig(getActivity(), classConfig, MainMenuPresenter::onGroupSelectedPort);
        } else {
            GroupListActivityNew.startWithConfig(getActivity(), classConfig, !AppBootstrap.userSession.isTeacherOrAdmin(), MainMenuPresenter::onGroupSelected);
        }
    }

    private static void onGroupSelectedPort(int resultCode, Intent data) {
    }

    private static void onGroupSelected(int resultCode, Intent data) {
    }

    public void openPublicMaterial() {
        // Members of a subject with synced material go through the bind-book path with no key.
        // Everyone else goes straight to the public material list with false and a null key.
        if (AppBootstrap.subjectModelConfig.isSyncMaterial &&
                AppBootstrap.userSession.isMember()) {
            openBindBook(null, eBindType.Public_Book);
        } else {
            PublicMetrialActivity.start(getActivity(), false, null, eBindType.Public_Book);
        }
    }

    public void showUnsupported() {
        // The shared toast used by tiles that have no screen, such as the raz tile.
        ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_unsupport_func));
    }

    /**
     * 绑定教材：有内容则直接打开，否则进教材列表
     */
    public void openBindBook(final String key, final eBindType bindType) {
        // The request itself always sends null as its first argument. The key is used only when
        // opening the resulting screen, whether the material list or the book.
        if (loader != null) {
            loader.show(true);
        }

        ServiceRegistry.socialService.getBindBook(null, bindType, new ResponseCallback<BindBookResponse>() {
            @Override
            public void onResult(BindBookResponse bindBookResponse, Exception error) {
                if (loader != null) {
                    loader.dismiss2();
                }
                if (ErrorHandler.handleResponse(getActivity(), bindBookResponse, error, "", false, true)) {
                    // An empty or null contentId means nothing is bound yet, so the material list
                    // opens with true, the key and the bind type, to let the user choose.
                    if (TextUtils.isEmpty(bindBookResponse.contentId)) {
                        PublicMetrialActivity.start(getActivity(), true, key, bindType);
                    } else {
                        // A bound book opens at index 0 with no record, passing along the key and
                        // bind type. This code ignores the finish flag.
                        BookOpener.openBookWithBind(getActivity(), bindBookResponse.contentId, 0, eLoadStoryType.noRecord,
                                null, null, true, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean flag) {

                                    }
                                }, key, bindType);
                    }
                }
            }
        });
    }

    /**
     * Shared by the NG, AI read-together, big-cat and HaiMa-knight paths. It shows loading,
     * fetches the user's paid-book records for the key, and lets onPaidBookRecordLoaded decide how
     * to open the book.
     */
    private void openRecordedBook(eMainItemActionType action, String key, String title) {
        getActivity().showLoadingOnUi();
        ServiceRegistry.albumService.getPaidBookRecords(key, new ResponseCallback<UserRecordResponse>() {
            @Override
            public void onResult(UserRecordResponse senseHeVideoPageResponses, Exception error) {
                onPaidBookRecordLoaded(key, action, title, senseHeVideoPageResponses, error);
            }
        });
    }

    private void onPaidBookRecordLoaded(String key, eMainItemActionType action, String title, final UserRecordResponse senseHeVideoPageResponses, Exception error) {
        // Dismissed first, so the indicator clears whichever branch follows.
        getActivity().dismissLoading();

        // The first record's media and lesson ids are used only if the handler accepts the reply
        // and the records list is non-null and non-empty. Otherwise the same screen opens with
        // empty ids, so the user still reaches it.
        if (ErrorHandler.handleError(getActivity(), senseHeVideoPageResponses, error)
                && senseHeVideoPageResponses.records != null
                && senseHeVideoPageResponses.records.size() > 0) {
            NGMainActivity_V2.startActivityForPaper(
                    getActivity(),
                    senseHeVideoPageResponses.records.get(0).mediaId,
                    senseHeVideoPageResponses.records.get(0).lessonId,
                    eActiveOrigin.paidBook,
                    null,
                    key,
                    action,
                    title);
        } else {
            NGMainActivity_V2.startActivityForPaper(getActivity(), "", "", eActiveOrigin.paidBook, null, key, action, title);
        }
    }

    /**
     * Portrait builds open the custom content screen directly. Landscape builds first fetch papers
     * for the paid-book type mapped from the action.
     */
    public void openPaidBook(String key, eMainItemActionType action, String title, boolean haveChildBook) {
        if (AppBootstrap.isPortraitApp()) {
            CustomContentActivityPort.launchWithActionType(getActivity(), key, action, title, haveChildBook);
        } else {
            ServiceRegistry.socialService.getPapersByType(PaidBookTypeConstant.getPaidBookType(action), 0, 0, new ResponseCallback<PapersResponse>() {
                @Override
                public void onResult(PapersResponse bookResponse, Exception error) {
                    // Only a reply with exactly one paper opens that paper. A null reply, a null
                    // list, zero papers or several papers all fall back to the system content
                    // screen with the key, action and title.
                    if (null == bookResponse || null == bookResponse.papers || bookResponse.papers.size() != 1) {
                        SystemInsetContentActivity.start(getActivity(), key, action, title);
                    } else {
                        Paper paper = bookResponse.papers.get(0);
                        showShareOf(paper.toShare());
                    }
                }
            });
        }
    }

    public void openCourse(boolean isAgcCourse) {
        // The single filter label is the course label for AGC courses and the school common course
        // label otherwise. The third argument is false here, where openMusicCourse passes true.
        String title = SkinUtils.getString(isAgcCourse ? R.string.button_course : R.string.title_school_common_course);
        MusicCourseActivity.startWithFilters(getActivity(), new String[]{title}, false, isAgcCourse);
    }

    public void openMusicCourse(String title, boolean isAgcCourse) {
        // Uses the caller's title as the only filter label and passes true as the third argument.
        MusicCourseActivity.startWithFilters(getActivity(), new String[]{title}, true, isAgcCourse);
    }

    public void openAiReadTogether(final String title) {
        if (ClickThrottle.tryClick()) {
            // Throttled like the other recorded-book openers. The records key is the fixed string
            // "ClownReadingHouse".
            openRecordedBook(eMainItemActionType.aiReadTogether, "ClownReadingHouse", title);
        }
    }

    public void openAi() {
        AiActivity.launch(getActivity());
    }

    public void openAttainment() {
        AttainmentModuleActivity.start(getActivity());
    }

    public void openBigCat(String title) {
        if (ClickThrottle.tryClick()) {
            // Reads the last saved big-cat category under the "big_cat_category" key, with the
            // current username as the last argument.
            String lastMedia = PreferenceHelper.getStringValue(getActivity(), "big_cat_category",
                    AppBootstrap.userSession.profile.username);
            // An empty saved value opens the NG main screen with empty ids and no key. A non-empty
            // value is used as the records key, so the user resumes that category.
            if ("".equals(lastMedia)) {
                NGMainActivity_V2.startActivityForPaper(getActivity(), "", "", eActiveOrigin.paidBook, null, null,
                        eMainItemActionType.bigCat, title);
            } else {
                openRecordedBook(eMainItemActionType.bigCat, lastMedia, title);
            }
        }
    }

    public void openGreatPicture() {
        GreatPictureActivity.start(getActivity());
    }

    public void openAllMaterials(String title) {
        AllMetrialsActivity.startWithTitle(getActivity(), title);
    }

    /**
     * activity启动方法
     *
     * @param intent
     */
    public void startIntent(Intent intent) {
        activity.startActivity(intent);
    }

    public void openVideoDubbing() {
        // pickClassByVersion chooses between the landscape and the portrait dubbing selector.
        startIntent(new Intent(getActivity(), VersionSwitch.pickClassByVersion(VideoDubbingSelectActivity.class, VideoDubbingSelectPortActivity.class)));
    }

    public void openRememberWords() {
        ServiceRegistry.wordService.getLearningWord(new ResponseCallback<LearningWordResponse>() {
            @Override
            public void onResult(LearningWordResponse learningWordResponse, Exception error) {
                // A failed request or null reply does nothing, with no toast. The contentId
                // strings below go through Integer.valueOf, which throws NumberFormatException if
                // they are not numeric.
                if (error == null && learningWordResponse != null) {
                    // If the user already has a learning book, it opens directly. Otherwise, with
                    // a single book type, the presenter tries to find that book's paper, and in
                    // any other case it shows the book chooser.
                    if (learningWordResponse.isSucess()) {
                        RememberWordsActivity.start(getActivity(), Integer.valueOf(learningWordResponse.papers.contentId));
                    } else {
                        if (learningWordResponse.isOnlyOne()) {
                            queryWordBookPaper(new ResultCallback<Paper>() {

                                @Override
                                public void onResult(boolean success, Paper paper) {
                                    // A failed lookup does not show an error; it falls back to
                                    // letting the user choose a word book.
                                    if (success) {
                                        RememberWordsActivity.start(getActivity(), Integer.valueOf(paper.contentId));
                                    } else {
                                        openWordBooks();
                                    }
                                }
                            });
                        } else {
                            openWordBooks();
                        }
                    }
                }
            }
        });
    }

    public void openWordBooks() {
        // Loads word books with the arguments 0 and 20. The reply's contents are not read here; it
        // only has to pass the handler before the chooser opens.
        ServiceRegistry.wordService.loadWordBooks(0, 20, new ResponseCallback<WordBooksResponse>() {
            @Override
            public void onResult(WordBooksResponse wordBooksResponse, Exception error) {
                if (ErrorHandler.handleResponseInActivity(wordBooksResponse, error, SkinUtils.getString(R.string.tst_q_qiu), false, false)) {
                    // Opens the chooser for a result. The chosen book id comes back in the reply
                    // Intent under RememberWordsActivity.EXTRA_WORD_BOOK_ID.
                    ChangeWordBookActivity.startForSelect(getActivity(), "vHomePage", true, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (data != null) {
                                // -1 is the default when the extra is missing, and then nothing
                                // opens. A null reply Intent also opens nothing. The result code
                                // is not checked.
                                int contentId = data.getIntExtra(RememberWordsActivity.EXTRA_WORD_BOOK_ID, -1);
                                if (contentId != -1) {
                                    RememberWordsActivity.start(getActivity(), contentId);
                                }

                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Reports to the callback once on each path, with true and the paper only when there is
     * exactly one non-category book type and the search returns a count of 1. Every other branch,
     * including request failures, reports false and null.
     */
    public void queryWordBookPaper(final ResultCallback<Paper> callback) {
        ServiceRegistry.wordService.loadWordBookTypes(new ResponseCallback<WordBookTypesResponse>() {
            @Override
            public void onResult(WordBookTypesResponse wordBookTypesResponse, Exception error) {
                if (ErrorHandler.handleResponse(getActivity(), wordBookTypesResponse, error, SkinUtils.getString(R.string.tst_q_qiu), false, false)) {
                    // Requires a non-null list of exactly one type whose wordBookCategory flag is
                    // false. A category type, or two or more types, reports false without
                    // searching.
                    if (wordBookTypesResponse.wordBookTypes != null && wordBookTypesResponse.wordBookTypes.size() == 1 && !wordBookTypesResponse.wordBookTypes.get(0).wordBookCategory) {
                        ServiceRegistry.wordService.searchWordBooks(wordBookTypesResponse.wordBookTypes.get(0).wordBookType, "", 0, 19, new ResponseCallback<WordBooksResponse>() {
                            @Override
                            public void onResult(WordBooksResponse wordBooksResponse, Exception error) {
                                if (ErrorHandler.handleError(getActivity(), wordBooksResponse, error)) {
                                    // The count field decides, but the paper is taken from
                                    // papers.get(0), so that list must hold an entry whenever the
                                    // count is 1.
                                    if (wordBooksResponse.count == 1) {
                                        // The callback runs before the book is collected, so the
                                        // caller opens the word screen without waiting for
                                        // addWordBooks.
                                        callback.onResult(true, wordBooksResponse.papers.get(0));
                                        // Wraps the single book's word-book id in a list, because
                                        // addWordBooks takes a list and reads its first element.
                                        List<Integer> wordIds = new ArrayList<>();
                                        wordIds.add(wordBooksResponse.papers.get(0).wordBook.id);
                                        addWordBooks(wordIds);
                                    } else {
                                        callback.onResult(false, null);
                                    }
                                } else {
                                    callback.onResult(false, null);
                                }
                            }
                        });
                    } else {
                        callback.onResult(false, null);
                    }
                } else {
                    callback.onResult(false, null);

                }
            }
        });

    }

    public void showChineseCategories() {
        // Queries categories of type Child_Chinese with the arguments 0 and 0.
        ServiceRegistry.socialService.getCategoriesByType(0, 0, "Child_Chinese", new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onResult(CategoriesResponse chineseCategoryResponse, Exception error) {
                if (ErrorHandler.handleErrorWithMessage(getActivity(), chineseCategoryResponse, error, SkinUtils.getString(R.string.message_tst_hqfl))) {
                    // The dialog opens only for a non-empty category list. An empty or null list
                    // leaves nothing on screen.
                    if (chineseCategoryResponse.categories != null && chineseCategoryResponse.categories.size() > 0) {
                        CategoryDialog categoryDialog = new CategoryDialog(getActivity(), chineseCategoryResponse.categories);
                        categoryDialog.show();
                    }
                }

            }
        });
    }

    /**
     * Opens one paper. Several lessons go to the lesson list. A book with at most one available
     * action opens straight to it. Otherwise the book opens in Play mode when allowed.
     */
    private void showShareOf(SShare share) {
        BookActionHelper bookHelper = new BookActionHelper(getActivity());

        BVStoryBook bvBook = BookCache.toStoryBook(share);

        // The share decides whether record playback shows, given whether the subject has AGC
        // speech and the user is a member. Both record flags below depend on this result.
        boolean canPlayRec = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && AppBootstrap.userSession.isMember());
        // Each record option needs playback allowed and either the book not yet downloaded or,
        // once downloaded, pictures for the first option and user recording for the second. For
        // example, a downloaded book without pictures but with user recording enables only the
        // second option.
        boolean canRec1 = canPlayRec && (!bvBook.isDownloaded() || bvBook.hasPictures());
        boolean canRec2 = canPlayRec && (!bvBook.isDownloaded() || bvBook.canUserRecord());
        boolean canExamine = share.showExam();
        boolean canVideo = BookCache.isVideoShareable(share, bvBook);
        boolean canHearAndRead = BookCache.isDubbingShareable(share, bvBook);
        // The practice option applies when the subject has practice and the user is neither
        // teacher nor admin.
        boolean canEdu =   AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isTeacherOrAdmin();

        // 多课时先进课时列表；只有播放一项时直接打开
        if (share.lessonCount > 1) {
            bookHelper.openShare(share, false);
        } else if (!BookOpener.hasMultipleOptions(canRec1, canRec2, canVideo, canExamine, canHearAndRead, canEdu)) {
            bookHelper.openShare(share, true);
        } else {
            // With several options, this branch opens Play only for a book that is not downloaded
            // or has pictures. A downloaded book without pictures opens nothing here.
            if (!bvBook.isDownloaded() || bvBook.hasPictures()) {
                bookHelper.openShareWithType(share, eBVShowType.Play, null);
            }
        }
    }

    private void showCreationModeDialog() {

        // Teachers and admins get the courseware description and everyone else the work
        // description. The other fields are false or null.
        CreateAgcActivity.CreateNewAgcParmeter parmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, SkinUtils.getString(AppBootstrap.userSession.isTeacherOrAdmin() ? R.string.description_creation_courseware : R.string.description_czzp), false, null);
        MediaSourceDialogHelper mediaSourceDialogHelper = new MediaSourceDialogHelper();
        // The dialog title follows the same role check as the description above.
        String title = SkinUtils.getString(AppBootstrap.userSession.isTeacherOrAdmin() ? R.string.title_select_creation_work_mode_tea : R.string.title_select_creation_work_mode);
        mediaSourceDialogHelper.showSelectMediaDialog(getActivity(), parmeter, title);
    }

    public void openTraceManage() {
        TraceManageActivity.start(getActivity());
    }

    public void openClueManage() {
        ClueManageActivity.start(getActivity());
    }

    public void openTraceToday() {
        TraceTodayActivity.start(getActivity());
    }

    /**
     * Opens a configured module according to its apply type. Book modules open their first paper.
     * Single-category modules open their first category. Teaching modules choose between a single
     * category and the custom page. Any other type opens the custom page directly.
     */
    public void openModuleByApplyType(String moduleName, eApplyType applyType, String moduleId, String moduleLinkUrl, boolean hasReadModule) {
        switch (applyType) {
            case book:
                getActivity().showLoadingOnUi();
                // Fetches the production with its task using the arguments 0 and 0. Only the first
                // paper is turned into a share and opened through the paid-book flow with no
                // record.
                ServiceRegistry.socialService.getProductionWithTask(moduleId, 0, 0, new ResponseCallback<ProductionWithTaskResponse>() {
                    @Override
                    public void onResult(ProductionWithTaskResponse productionWithTaskResponse, Exception error) {
                        getActivity().dismissLoading();
                        if (ErrorHandler.handleErrorWithMessage(getActivity(), productionWithTaskResponse, error, SkinUtils.getString(R.string.title_jzkb))) {
                            if (productionWithTaskResponse.papers != null && productionWithTaskResponse.papers.size() > 0) {
                                SShare share = productionWithTaskResponse.papers.get(0).toShare();
                                BookOpener.openShareWithPaid(activity, share, eLoadStoryType.noRecord, null, null, false,
                                        flag -> onDownloadFinished(flag));
                            }
                        }
                    }

                    private void onDownloadFinished(boolean flag) {
                        // A false flag from the download means the book could not be fetched, so a
                        // toast is shown. A true flag shows nothing more.
                        if (!flag) {
                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case singleCategory:
                getActivity().showLoadingOnUi();
                ServiceRegistry.socialService.getCategoriesById(0, 0, moduleId, new ResponseCallback<CategoriesResponse>() {
                    @Override
                    public void onResult(CategoriesResponse response, Exception error) {
                        getActivity().dismissLoading();
                        if (ErrorHandler.handleErrorWithMessage(getActivity(), response, error, SkinUtils.getString(R.string.title_jzkb))) {
                            // A successful reply with no categories opens nothing and gives no
                            // custom-page fallback, unlike the teaching case below.
                            if (response.categories != null && response.categories.size() > 0) {
                                LSCategory category = response.categories.get(0);
                                AllMetrialsActivity.startSingleCategory(getActivity(), true, category.id, category.title);
                            }
                        }
                    }
                });
                break;
            case teaching:
                getActivity().showLoadingOnUi();
                ServiceRegistry.socialService.getCategoriesById(0, 0, moduleId, new ResponseCallback<CategoriesResponse>() {
                    @Override
                    public void onResult(CategoriesResponse response, Exception error) {
                        getActivity().dismissLoading();
                        if (ErrorHandler.handleErrorWithMessage(getActivity(), response, error, SkinUtils.getString(R.string.message_tst_hqfl))) {
                            // An empty or null category list falls back to the custom page. The
                            // return stops the method from checking the single-category case.
                            if (response.categories == null || response.categories.size() == 0) {
                                CustomContentActivity.launch(getActivity(), moduleName, applyType, moduleId, moduleLinkUrl, hasReadModule);
                                return;
                            }
                            // The single-category shortcut applies only to users who are neither
                            // admin nor educator. For example, one category seen by an admin still
                            // opens the custom page.
                            if (response.categories.size() == 1 && !AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                                LSCategory category = response.categories.get(0);
                                AllMetrialsActivity.startSingleCategory(getActivity(), true, category.id, category.title);
                            } else {
                                CustomContentActivity.launch(getActivity(), moduleName, applyType, moduleId, moduleLinkUrl, hasReadModule);
                            }
                        } else {
                            //如果有错误，则进自定义页面
                            CustomContentActivity.launch(getActivity(), moduleName, applyType, moduleId, moduleLinkUrl, hasReadModule);
                        }
                    }
                });
                break;
            default:
                CustomContentActivity.launch(getActivity(), moduleName, applyType, moduleId, moduleLinkUrl, hasReadModule);
        }
    }

    private void onOrganizationSchemaClick(View v) {
        ClickTracker.onClick(v);
        openOrganizationSchema();
    }

    public void openOrganizationSchema() {
        // Portrait builds use the vertical organization screen and the rest use the horizontal
        // one.
        if (AppBootstrap.isPortraitApp()) {
            OrganizationSchemaActivity_V.start(getActivity());
        } else {
            OrganizationSchemaActivity_H.start(getActivity());
        }
    }

    public void addOrganizationEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_default_teaching_load_fail, v -> onOrganizationSchemaClick(v)));
    }

    public void addRenewWarningEntry(String title, String icon) {
        // The five-argument ContentItem form is given isAdmin, evaluated once when the tile is
        // built.
        entries.add(new ContentItem(title, icon, R.drawable.ls_renew_warning, AppBootstrap.userSession.isAdmin(), v -> onWarningClick(v)));
    }

    private void onWarningClick(View v) {
        ClickTracker.onClick(v);
        WarningListActivity.start(getActivity());
    }

    public void addRecommendReadEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_recommend_read, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                getActivity().showLoadingOnUi();
                // Sends the recommendRead action's string form. The loading indicator is dismissed
                // before the reply is checked.
                ServiceRegistry.bookService.getRecommendPapers(eMainItemActionType.recommendRead.toString(), (recommendReadResponse, error) -> {
                    getActivity().dismissLoading();
                    if (ErrorHandler.handleErrorWithMessage(getActivity(), recommendReadResponse, error, SkinUtils.getString(R.string.message_tst_get_book))) {
                        // A successful reply is handed whole to the manage view of
                        // MoreBookActivity, under the recommended-reading title.
                        MoreBookActivity.launchManage(getActivity(), SkinUtils.getString(R.string.description_tjyd), recommendReadResponse);
                    }
                });
            }
        }));
    }

    public void addContentShareEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_content_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openOthersShares();
            }
        }));
    }

    public void addPublicMaterialEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_material_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openPublicMaterial();
            }
        }));
    }

    public void addCoursewareEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_teaching_courseware_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openCoursewareCollection();
            }
        }));
    }

    public void addBackstageEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_backstage_book, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openSelfMade();
            }
        }));
    }

    public void openSelfMade() {
        // Chooses between the landscape and the portrait self-made activity class, as the books
        // and dubbing openers do.
        startIntent(new Intent(getActivity(), VersionSwitch.pickClassByVersion(SelfMadeActivity.class, SelfMadeActivityPort.class)));
    }

    // 进整个课程集合
    public void openCourseSeries(String title) {
        // CourseSeriesActivity is started through its Kotlin companion object.
        CourseSeriesActivity.Companion.start(getActivity(), title);
    }

    private void onClassManageClick(View v) {
        ClickTracker.onClick(v);
        openGroupList();
    }

    public void openBooks() {
        // Shared by the read, read-alt and books tiles.
        startIntent(new Intent(getActivity(), VersionSwitch.pickClassByVersion(BooksActivity.class, BooksActivityPort.class)));
    }

    public void addBooksEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_default_teaching_load_fail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openBooks();
            }
        }));
    }

    public void addClassGroupEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_default_teaching_load_fail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openGroupList();
            }
        }));
    }

    public void addMaterialEntry(boolean isAgcCourse, String title, String icon) {
        // AGC course tiles get the "mine" material icon and the others get the school icon. The
        // same flag decides the third argument in openMusicCourse.
        entries.add(new ContentItem(title, icon, isAgcCourse ? R.drawable.ls_material_mine : R.drawable.ls_material_school, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openMusicCourse(title, isAgcCourse);
            }
        }));
    }

    public void addHaiMaEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_haima_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openHaiMa();
            }
        }));
    }


    public void addHaiMaKnightEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_haima_knight_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openHaiMaKnight(title);
            }
        }));
    }

    public void openHaiMaKnight(String title) {
        if (ClickThrottle.tryClick()) {
            // Same pattern as openBigCat, but stored under "hai_ma_knight_category". An empty
            // value opens the NG main screen with no key, and anything else is used as the records
            // key.
            String lastMedia = PreferenceHelper.getStringValue(getActivity(), "hai_ma_knight_category",
                    AppBootstrap.userSession.profile.username);
            if ("".equals(lastMedia)) {
                NGMainActivity_V2.startActivityForPaper(getActivity(), "", "", eActiveOrigin.paidBook, null,
                        null, eMainItemActionType.HaiMaKnight, title);
            } else {
                openRecordedBook(eMainItemActionType.HaiMaKnight, lastMedia, title);
            }
        }
    }


    public void addHulalaEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_hulala, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Uses the same bind-book path as public materials, with "Hulala_Book" as both the
                // key and the bind type.
                openBindBook("Hulala_Book", eBindType.Hulala_Book);
            }
        }));
    }

    public void addOxfordEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_qpxt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Unlike the other addOxfordEntry, this one opens the Champion_Book bound book
                // rather than the Oxford list.
                openBindBook("Champion_Book", eBindType.Champion_Book);
            }
        }));
    }

    public void addLevelTestEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_level_test, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                UserSession student = AppBootstrap.userSession;
                // The remind object is read at click time, before the request. The web fallback
                // uses its levelTestUrl.
                Remind remind = student.classState.remind;
                // Fetches the current user's level test grades with the arguments 0 and 100. The
                // grades themselves are not read here; only whether the list is present decides
                // the branch.
                ServiceRegistry.levelTestService.getLevelTestGrades(student.profile.userId, 0, 100,
                        new ResponseCallback<LevelTestGradeListResponse>() {
                            @Override
                            public void onResult(LevelTestGradeListResponse levelTestGradeListResponse, Exception error) {
                                // A non-null result list, even an empty one, opens the native test
                                // screen. A null list or a failed request opens the web test.
                                if (levelTestGradeListResponse != null && levelTestGradeListResponse.levelTestResultList != null) {
                                    LevelTestActivity.start(getActivity());
                                } else {
                                    LevelTestWebActivity.start(getActivity(), remind.levelTestUrl, true);
                                }
                            }
                        });
            }
        }));
    }

    public void addEvaluationEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_evaluation_center, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openMeasureList();
            }
        }));
    }

    public void openMeasureList() {
        // Opens the measure list directly, with no role check in this code.
        MeasureListActivity.start(getActivity());
    }

    public void addCreateEntry(boolean isAgcCourse, String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_create_btn_c, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // isAgcCourse was captured when the tile was built and decides which course label
                // openCourse uses.
                openCourse(isAgcCourse);
            }
        }));
    }

    public void addRecitationEntry(String title, String icon) {
        entries.add(new ContentItem(title, icon, R.drawable.ls_recite_words, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openRememberWords();
            }
        }));
    }

    public void loadEnterUrl() {
        ServiceRegistry.commentService.getH5Url(new ResponseCallback<UrlEnterH5Reponse>() {
            @Override
            public void onResult(UrlEnterH5Reponse urlEnterH5Reponse, Exception error) {
                // Uses the "entrance" tag and passes false to the handler. Nothing happens if the
                // reply is rejected.
                if (ErrorHandler.handleErrorAndShow(getActivity(), urlEnterH5Reponse, error, "entrance", false)) {
                    String examUrl = urlEnterH5Reponse.urlMap.webAllExercisesEnter; //对应 全部试题
                    // Only a non-empty all-exercises URL continues. When it does, all five
                    // entrance URLs are saved before the page opens, so later screens can read
                    // them from EntranceConfig.
                    if (!TextUtils.isEmpty(examUrl)) {
                        EntranceConfig.saveEntrances(activity, urlEnterH5Reponse.urlMap.webClassroomPracticeEnter,
                                urlEnterH5Reponse.urlMap.webPunchPracticeEnter, urlEnterH5Reponse.urlMap.webAllExercisesEnter,
                                urlEnterH5Reponse.urlMap.webAmendPracticeEnter, urlEnterH5Reponse.urlMap.webAddExerciseEnter);
                        openExamPapersWeb(examUrl);
                    }
                }
            }
        });

    }

    private void openExamPapersWeb(String entranceUrl) {
        // Passes the URL under "enterUrl" and the all-exercises enter type under "entrance". The
        // activity class is chosen by VersionSwitch.
        startIntent(new Intent(activity, VersionSwitch.pickClassByVersion(ExamPapersSelectH5Activity.class, ExamPapersSelectH5PortActivity.class))
                .putExtra("enterUrl", entranceUrl)
                .putExtra("entrance", eWorkcellEnterType.webAllExercisesEnter));
    }

    public void addCustomConfigEntry(CustomConfigResponse.ModulesBean bean) {
        // Title and icon come from the module bean, with the default fallback drawable. The
        // listener keeps the bean reference, so its fields are read again each time the tile is
        // tapped.
        entries.add(new ContentItem(bean.moduleName, bean.moduleLogUrl, R.drawable.ls_default_teaching_load_fail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openModuleByApplyType(bean.moduleName, bean.moduleApplyType, bean.moduleId, bean.moduleLinkUrl, bean.hasReadModule);
            }
        }));
    }
}
