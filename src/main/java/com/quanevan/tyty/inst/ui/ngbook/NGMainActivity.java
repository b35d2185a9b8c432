/*
 * Activity that lists the lessons of a paid book and lets the user open them, activate locked ones
 * with an exchange code, or play a related explanation video. Entered with a content id it shows
 * that one book under its title. Entered without one it shows a level list whose delegate picks
 * the book. The static start looks up the last usage record before launching and passes the lesson
 * to continue. loadBook fetches the book, rebuilds the shared section list in place, refreshes the
 * expiry labels and scrolls to the target lesson. Opening a lesson or activating a code that
 * succeeds sets result code 1 and reloads without cache. onCreate must resolve paidBookType before
 * initView runs, which it does through a category dialog when the type is missing.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.SmoothScrollLayoutManager;
import com.quanevan.common.config.PreferenceHelper;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eContentRelationType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.UserRecordResponse;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BigCatCategoryDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.LayoutTemplateDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.ngbook.parameter.NgLessonParameter;
import com.zhy.autolayout.AutoLinearLayout;

import app.exchange.BookShowLauncher;
import app.helper.SpanHelper;
import app.helper.StringUtils2;
import app.share.MultiShare;
import app.share.ShareUtils;
import app.util.ToastUtils;
import app.wordlist3.WordListItem;
import callback.BooleanFinishListener;
import download2.ResultCallback;
import tracking.ClickTracker;
import media.listener.MediaPlayerListenerAdapter;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Result code 1 tells the caller of start that a lesson finished or an activation succeeded during
 * this visit.
 */
public class NGMainActivity extends BaseActivity {

    /**
     * Chosen in onCreate by whether a content id extra is present. Main shows the level list, and
     * Group hides it and shows the book title instead.
     */
    private enum EntranceType {
        Main,   // 从主界面跳转
        Group   // 从分组跳转
    }

    private RecyclerView bookRecyclerView;
    private ImageView arrowView;
    private TextView bookTitleView;
    private TextView endDateView;
    private TextView relatedEndDateView;
    private NGBookAdapter bookAdapter;
    /**
     * The adapter is built on this same list instance, so loadBook clears and refills it in place
     * rather than replacing it. Replacing it would leave the adapter showing stale items.
     */
    private List<WordListItem> sections = new ArrayList<>();

    private NGLevelDelegate levelDelegate;
    private TextView categoryView;

    private EntranceType entranceType;
    private Paper paper;
    private eActiveOrigin activeOrigin;
    private BookShowLauncher bookLoader;
    /**
     * onCreate overwrites this from the intent, so it can become null when the extra is absent.
     * The emptiness checks use TextUtils.isEmpty, which accepts null.
     */
    private String selectLessonId = "";
    private String currentPaperId;
    /**
     * Filled either from the kContinueLessonId extra that start adds, or by loadUsageRecord from
     * the first usage record.
     */
    private String continueLessonId = "";
    /**
     * Category string. The menu switches it between "Big_Cat_Spelling" and "Big_Cat_Grading", and
     * a null value makes onCreate ask for a category first.
     */
    private String paidBookType;

    /**
     * Re-reads the usage record for the current category, then pushes the results into the adapter
     * and the level delegate. The delegate gets the type and paper id before reload so that the
     * reload uses the new values.
     */
    private void loadUsageRecord() {
        getHostActivity().showLoadingOnUi();
        ServiceRegistry.albumService.getPaidBookRecords(paidBookType, new ResponseCallback<UserRecordResponse>() {
            @Override
            public void onResult(UserRecordResponse r, Exception e) {
                getHostActivity().dismissLoading();
                // Only when handleError reports true and at least one record exists is the first
                // record taken. On any other outcome both ids are reset to an empty string, so no
                // id from the previous category lingers.
                if (ErrorHandler.handleError(getHostActivity(), r, e)  && r.records != null && r.records.size() > 0) {
                    currentPaperId = r.records.get(0).mediaId;
                    continueLessonId = r.records.get(0).lessonId;
                } else {
                    currentPaperId = "";
                    continueLessonId = "";
                }
                if (levelDelegate != null) {
                    levelDelegate.setPaidBookType(paidBookType);
                    levelDelegate.setCurrentPaperId(currentPaperId);
                }
                // bookAdapter exists by now because this method is only reached from the category
                // menu, which initView sets up after creating the adapter.
                bookAdapter.setContinueLessonId(continueLessonId);
                if (levelDelegate != null) {
                    levelDelegate.reload();
                }
            }
        });
    }

    private void scrollToPosition(int index) {
        if (bookRecyclerView != null) {
            bookRecyclerView.scrollToPosition(index);
        }
    }

    /**
     * Each label is shown only when its date is present and its active flag is set. Otherwise it
     * is made INVISIBLE, which keeps its layout space.
     */
    private void refreshValidDates() {
        if (paper != null) {
            if (!TextUtils.isEmpty(paper.validDate) && paper.isActive) {
                endDateView.setVisibility(View.VISIBLE);
                // The +1 counts today as well, so a daysBetween of 0 (the book expires today) is
                // displayed as 1 day.
                int days = DateUtils.dateOnlyFormatter.daysBetween(DateUtils.dateOnlyFormatter.getTodayStartText(), paper.validDate) + 1;
                String descText = String.format(SkinUtils.getString(R.string.description_ng_book_end_date), days);
                // The day number inside the formatted description is drawn in orange.
                SpannableString span = SpanHelper.colorFirst(descText, String.valueOf(days), SkinUtils.getColor(R.color.ls_color_orange));
                endDateView.setText(span);
            } else {
                endDateView.setVisibility(View.INVISIBLE);
            }

            // Same calculation as above, applied to the related (explanation) content's own active
            // flag and expiry date.
            if (!TextUtils.isEmpty(paper.relatedValidDate) && paper.isRelatedActive) {
                relatedEndDateView.setVisibility(View.VISIBLE);
                int days = DateUtils.dateOnlyFormatter.daysBetween(DateUtils.dateOnlyFormatter.getTodayStartText(), paper.relatedValidDate) + 1;
                String descText = String.format(SkinUtils.getString(R.string.description_ng_book_essential_end_date), days);
                SpannableString span = SpanHelper.colorFirst(descText, String.valueOf(days), SkinUtils.getColor(R.color.ls_color_orange));
                relatedEndDateView.setText(span);
            } else {
                relatedEndDateView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void sharePaper() {
        if (paper != null) {
            // The single book is wrapped in a one-element list because MultiShare takes a list of
            // share parameters.
            ShareParamter parameter = new ShareParamter(paper.toShare());
            List<ShareParamter> paramters = new ArrayList<>();
            paramters.add(parameter);

            MultiShare share = new MultiShare(null, null, paramters, false);
            ShareUtils.shareBookOrTask(activity, share);
        }
    }

    /**
     * Offers only the category the user is not currently in. Picking it saves the choice per
     * username under "big_cat_category", updates the label and reloads the usage record. A type
     * that is neither of the two strings adds no item.
     */
    private void showCategoryMenu(View view) {
        SheetMenuDialog.Builder builder = new SheetMenuDialog.Builder();
        if ("Big_Cat_Spelling".equals(paidBookType)) {
            builder.addItem(SkinUtils.getString(R.string.button_big_cat_grading), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    paidBookType = "Big_Cat_Grading";
                    PreferenceHelper.putStringValue(getHostActivity(), "big_cat_category", AppBootstrap.userSession.profile.username, paidBookType.toString());
                    categoryView.setText(SkinUtils.getString(R.string.button_big_cat_grading));
                    loadUsageRecord();
                }
            });
        } else if ("Big_Cat_Grading".equals(paidBookType)) {
            builder.addItem(SkinUtils.getString(R.string.button_big_cat_spelling), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    paidBookType = "Big_Cat_Spelling";
                    PreferenceHelper.putStringValue(getHostActivity(), "big_cat_category", AppBootstrap.userSession.profile.username, paidBookType.toString());
                    categoryView.setText(SkinUtils.getString(R.string.button_big_cat_spelling));
                    loadUsageRecord();
                }
            });
        }

        builder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the arrow that the category click handler rotated to 180 degrees when
                // it opened this menu.
                arrowView.setRotation(0f);
            }
        });

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidth(150);
        builder.setActivityAndAnchor(getHostActivity(), view);
        builder.buildDropDownDimmed();
    }

    /**
     * Packs the extras, then fetches the usage record for contentId as an EduBook before
     * launching. This lets the new activity receive the lesson to continue.
     */
    public static void start(
            final BaseActivity activity,
            final String contentId,
            final eContentType contentType,
            final String selectLessonId,
            eActiveOrigin activeOrigin, String paidBookType,
            final BooleanFinishListener listener) {
        final Intent intent = new Intent(activity.getHostActivity(), NGMainActivity.class);
        intent.putExtra("kSelectLessonId", selectLessonId);
        intent.putExtra("kContentId", contentId);
        intent.putExtra("kContentType", contentType);
        intent.putExtra("kActiveOrigin", activeOrigin);
        intent.putExtra("kPaidBookType", paidBookType);

        activity.showLoadingOnUi();
        String userId = AppBootstrap.userSession.profile.userId;
        ServiceRegistry.albumService.getUsageRecord(userId, contentId, eContentType.EduBook, new ResponseCallback<UserRecordResponse>() {
            @Override
            public void onResult(UserRecordResponse r, Exception e) {
                activity.dismissLoading();
                // The activity is launched whether or not this lookup succeeds. Only a successful,
                // non-empty record list adds kContinueLessonId.
                if (ErrorHandler.handleResponse(activity, r, e, SkinUtils.getString(R.string.description_hqkwxh), false, false)) {
                    if (r != null && r.records != null && r.records.size() > 0) {
                        String lessonId = r.records.get(0).lessonId;
                        intent.putExtra("kContinueLessonId", lessonId);
                    }
                }
                activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        // A null listener simply ignores the result. Otherwise result code 1 maps
                        // to true and any other code, including a back press, maps to false.
                        if (listener == null) {
                            return;
                        }
                        if (resultCode == 1) {
                            listener.onFinish(true);
                        } else {
                            listener.onFinish(false);
                        }
                    }
                });
            }
        });
    }


    /**
     * After a successful lesson, useCache is turned off so the reload fetches fresh progress
     * instead of the cached copy that applyBook enabled.
     */
    private void openLesson(BVStoryBook item) {
        NgLessonParameter parameter = new NgLessonParameter(item.getMediaId(), item.getContentType(),
                item.getLessonId(), paper, item.hasRelated(), item.isRelatedLock(), item.hasGuideReading());

        NGLessonActivity.start(activity, parameter, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    setResult(1);
                    paper.useCache = false;
                    loadBook(paper);
                }
            }
        });
    }

    /**
     * Requires entranceType and a resolved paidBookType, so onCreate calls it only after both are
     * set, either directly or from the category dialog.
     */
    private void initView() {
        findView2(R.id.active_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openExchangeCode();
            }
        });
        findView2(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onBackPressed();
            }
        });
        View shareBtn = findView2(R.id.share_btn);
        shareBtn.setVisibility(View.GONE);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                sharePaper();
            }
        });

        // 大猫系列的选择显示
        AutoLinearLayout mLayoutChangCategory = findView2(R.id.ll_big_cat_category);
        // NG books and AI read-together books have no category switch, so the selector is hidden
        // for them.
        if (PaidBookTypeConstant.isNGbook(paidBookType) || PaidBookTypeConstant.isAiReadTogether((paidBookType))) {
            mLayoutChangCategory.setVisibility(View.GONE);
        } else {
            mLayoutChangCategory.setVisibility(View.VISIBLE);
            mLayoutChangCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    arrowView.setRotation(180f);
                    showCategoryMenu(v);
                }
            });
        }
        categoryView = findView2(R.id.tv_big_cat_category);
        String category;
        // Any type other than grading, including the NG types whose selector is hidden, is
        // labelled as spelling.
        if ("Big_Cat_Grading".equals(paidBookType)) {
            category = SkinUtils.getString(R.string.button_big_cat_grading);
        } else {
            category = SkinUtils.getString(R.string.button_big_cat_spelling);
        }
        categoryView.setText(category);
        // arrowView is assigned after the click listener above is registered. That is fine because
        // no click can arrive before initView returns.
        arrowView = findView2(R.id.img_arrow);

        bookTitleView = findView2(R.id.ng_book_title);
        endDateView = findView2(R.id.ng_end_date);
        relatedEndDateView = findView2(R.id.ng_video_end_date);

        RecyclerView levelRecyclerView = findView2(R.id.ng_level_rv);
        bookRecyclerView = findView2(R.id.ng_book_rv);

        SmoothScrollLayoutManager layoutManager = new SmoothScrollLayoutManager(getHostActivity());
        bookRecyclerView.setLayoutManager(layoutManager);

        bookAdapter = new NGBookAdapter(activity, sections);
        bookAdapter.setSelectLessonId(selectLessonId);
        bookAdapter.setContinueLessonId(continueLessonId);
        // The header row shifts every adapter position, which is why findScrollPosition adds
        // getHeaderLayoutCount.
        View headView = getHostActivity().getLayoutInflater().inflate(R.layout.layout_header_views, null);
        bookAdapter.addHeaderView(headView);
        bookAdapter.setOnBookClickListener(new NGBookAdapter.OnBookClickListener() {
            @Override
            public void onRelatedClick(BookViewItem item) {
                if (item instanceof BVStoryBook) {
                    BVStoryBook item1 = (BVStoryBook) item;
                    if (item1.isRelatedLock()) {
                        openExchangeCode();
                    } else {
                        playRelatedVideo(item1.getLessonId());
                    }
                }
            }

            @Override
            public void onBookClick(BookViewItem _item) {
                // Any sound that is playing is stopped before a lesson opens or the exchange
                // screen appears.
                AppBootstrap.soundManager.stop();
                if (_item instanceof BVStoryBook) {
                    BVStoryBook item = (BVStoryBook) _item;
                    if (item.isLocked()) {
                        openExchangeCode();
                    } else {
                        // The tapped lesson becomes the continue lesson right away, so the list
                        // highlight moves before the lesson screen opens.
                        bookAdapter.setContinueLessonId(_item.getLessonId());
                        bookAdapter.notifyDataSetChanged();
                        openLesson(item);
                    }
                }
            }
        });
        bookRecyclerView.setAdapter(bookAdapter);

        // Created before either branch below, because both can call loadBook, which uses
        // bookLoader.
        bookLoader = new BookShowLauncher(activity);

        // 主框架跳转和分组跳转界面显示区分
        if (entranceType == EntranceType.Main) {
            levelRecyclerView.setVisibility(View.VISIBLE);
            bookTitleView.setVisibility(View.GONE);

            // The delegate reports its chosen paper through both the select and the click
            // callbacks, and each leads to loadBook.
            levelDelegate = new NGLevelDelegate(activity, levelRecyclerView, paidBookType, new NGLevelDelegate.OnPaperSelectListener() {
                @Override
                public void onPaperSelected(Paper _paper) {
                    loadBook(_paper);
                }
            });
            levelDelegate.setCurrentPaperId(currentPaperId);
            levelDelegate.load();
            levelDelegate.setOnPaperClickListener(new NGLevelDelegate.OnPaperClickListener() {
                @Override
                public void onPaperClick(Paper _paper, int position) {
                    loadBook(_paper);
                }
            });
        } else {
            levelRecyclerView.setVisibility(View.GONE);
            bookTitleView.setVisibility(View.VISIBLE);

            // The Group paper was built from the intent in onCreate.
            loadBook(paper);
        }
    }

    /**
     * Does nothing while paper is null, for example in Main mode before the level list has
     * selected a book. On success it sets result 1 and reloads without cache, as openLesson does.
     */
    private void openExchangeCode() {
        if (paper != null) {
            ExchangeCodeActivity_V2.launch(activity, paper, activeOrigin, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        setResult(1);
                        paper.useCache = false;
                        loadBook(paper);
                    }
                }
            });
        }
    }

    /**
     * Copies the title, activation state, open type and both expiry dates from the loaded book
     * onto paper. It marks the data as cacheable until an activation or a finished lesson clears
     * the flag.
     */
    private void applyBook(BookModel book) {
        if (paper != null) {
            paper.title = book.getTitle();
            paper.isActive = book.getBookRow().isActive;
            paper.openType = book.getBookRow().openType;
            paper.validDate = book.getBookRow().validDate;
            paper.isRelatedActive = book.getBookRow().isRelatedActive;
            paper.relatedValidDate = book.getBookRow().relatedValidDate;

            paper.useCache = true;
        }
    }

    /**
     * selectLessonId takes priority over continueLessonId. The result is the row of the section
     * that holds the lesson, not the lesson itself. For example, rank 3 with one header gives
     * position 4. No target or no match gives 0.
     */
    private int findScrollPosition() {
        String targetLessonId = "";
        // 选择续看课
        if (!TextUtils.isEmpty(continueLessonId)) {
            targetLessonId = continueLessonId;
        }
        // 选择的课
        if (!TextUtils.isEmpty(selectLessonId)) {
            targetLessonId = selectLessonId;
        }

        if (!StringUtils2.isEmpty(targetLessonId) && sections.size() > 0) {
            for (WordListItem section : sections) {
                if (section.words != null) {
                    for (int i = 0; i < section.words.size(); i++) {
                        if (section.words.get(i).getLessonId().equals(targetLessonId)) {
                            // 续看课未激活时滚动到顶部
                            if (TextUtils.isEmpty(selectLessonId) && section.words.get(i).isLocked()) {
                                return 0;
                            }
                            return section.rank + bookAdapter.getHeaderLayoutCount();
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * paper is stored before the request, so later exchange and lesson callbacks reload this same
     * book. On failure a toast is shown and the current list is left unchanged.
     */
    private void loadBook(Paper paper) {
        this.paper = paper;
        bookLoader.loadBookForPaper(paper, new ResultCallback<BookModel>() {
            @Override
            public void onResult(boolean success, BookModel book) {
                if (success) {
                    applyBook(book);
                    if (entranceType == EntranceType.Group) {
                        showTitle(book.getTitle());
                    }

                    if (sections.size() > 0) {
                        sections.clear();
                    }

                    sections.addAll(bookLoader.buildItems(book));
                    bookAdapter.notifyDataSetChanged();
                    refreshValidDates();

                    // Scrolling comes after notifyDataSetChanged, so the position refers to the
                    // rebuilt list.
                    scrollToPosition(findScrollPosition());
                } else {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A non-empty kContentId builds a minimal paper whose contentId and mediaId are the same and
     * whose openType is open. applyBook fills in the remaining fields after loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ng_main);

        activeOrigin = (eActiveOrigin) getIntent().getSerializableExtra("kActiveOrigin");
        eContentType contentType = (eContentType) getIntent().getSerializableExtra("kContentType");
        String contentId = getIntent().getStringExtra("kContentId");
        selectLessonId = getIntent().getStringExtra("kSelectLessonId");
        currentPaperId = getIntent().getStringExtra("kCurrentPaperId");
        continueLessonId = getIntent().getStringExtra("kContinueLessonId");
        paidBookType = getIntent().getStringExtra("kPaidBookType");
        if (!StringUtils2.isEmpty(contentId)) { // 从课程进入
            paper = new Paper();
            paper.contentId = contentId;
            paper.mediaId = contentId;
            paper.contentType = contentType;
            paper.openType = eOpenType.open;

            entranceType = EntranceType.Group;
        } else { // 从主页进入
            entranceType = EntranceType.Main;
        }

        // 背景
        View body = findView2(R.id.rl_container);
        // NG and AI read-together types get one background, and every other type, including null,
        // gets the big-cat background.
        if (PaidBookTypeConstant.isNGbook(paidBookType) || PaidBookTypeConstant.isAiReadTogether(paidBookType)) {
            body.setBackground(SkinUtils.getDrawable(R.drawable.geo_bg_first_phone));
        } else {
            body.setBackground(SkinUtils.getDrawable(R.drawable.ls_big_cat_bg));
        }

        // With no category, the dialog's choice is saved per username before initView runs.
        // Cancelling the dialog closes the activity.
        if (paidBookType == null ) {// 没有分类, 需要先选择分类
            BigCatCategoryDialog dialog = new BigCatCategoryDialog(getHostActivity());
            dialog.setResultListener(new LayoutTemplateDialog.ResultCallback() {
                @Override
                public void onResult(String layout) {
                    paidBookType = layout;
                    dialog.dismiss();
                    PreferenceHelper.putStringValue(getHostActivity(), "big_cat_category", AppBootstrap.userSession.profile.username, paidBookType);
                    initView();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
            dialog.show();
        } else { // 有分类:直接进入
           initView();
        }
    }

    private void showTitle(String _title) {
        bookTitleView.setText(_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requests the national-geographic explanation lessons related to lessonId and plays the first
     * one's video. An empty list does nothing, and a lesson without a video URL shows a toast
     * instead.
     */
    private void playRelatedVideo(String lessonId) {
        // 请求关联讲解课程
        ServiceRegistry
                .questionService
                .getRelatedLessons(lessonId, eContentRelationType.nationalGeographicExplain, new ResponseCallback<RelatedLessonResponse>() {
                    @Override
                    public void onResult(RelatedLessonResponse r, Exception e) {
                        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), r, e, SkinUtils.getString(R.string.message_tst_hqkwxx))) {
                            if (r.lessons != null && r.lessons.size() != 0) {
                                SSimpleLesson lesson = r.lessons.get(0);
                                if (TextUtils.isEmpty(lesson.videoUrl)) {
                                    ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_jjkbcz));
                                    return;
                                }
                                // The paper's content type is passed to the player together with
                                // the video URL.
                                TxVideoPLayerActivity.startWithTitle(activity,
                                        null,
                                        lesson.videoUrl,
                                        null,
                                        null,
                                        new MediaPlayerListenerAdapter() {
                                            @Override
                                            public void onCompletion() {
                                                super.onCompletion();
                                            }
                                        }, paper.contentType);
                            }
                        }
                    }
                });
    }
}
