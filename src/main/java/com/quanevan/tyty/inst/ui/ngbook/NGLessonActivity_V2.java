/*
 * Shows one lesson of a book as a detail screen: a cover and title header, a strip of lesson
 * words, an optional related-video section, and a row of module tiles that open reading,
 * recording, game and exercise screens. The book model comes from the local cache or is
 * downloaded, and the lesson is then found in it by id. Only once that lesson is found do initView
 * and buildModules run, in that order, because addModule needs the container that initView looks
 * up. Words load through this class's PagedLoader role, and each response also supplies the game
 * URL. Completion tags on the tiles are re-read from the lesson item by refreshModuleStates
 * whenever a child screen or a registered event reports back.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.RelatedLesson;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.SScore;
import com.quanevan.service.media.model.ScoresResponse;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.media.model.WordsResponse;
import com.quanevan.service.media.model.eContentRelationType;
import com.quanevan.service.media.model.eInComeEnum;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.BookViewInfo;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewPages;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookContents;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.provider.table.UserLessonExtra;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.activity.main.VerticalTextView;
import com.quanevan.tyty.inst.customView.widget.DefDividerItemDecoration;
import com.quanevan.tyty.inst.ui.course.ShowHelpPicActivity;
import com.quanevan.tyty.inst.ui.ngbook.parameter.NgLessonParameter;
import com.quanevan.tyty.inst.ui.word.GateActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.ui.HomeworkImageLoader;

import ui.paging.ViewHolderBinder;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.util.ArrayList;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.exchange.BookShowLauncher;
import app.exchange.ModuleItemHolder;

import media.listener.MediaPlayerListenerAdapter;

import resource.SkinUtils;

import app.util.ToastUtils;

import tracking.ClickTracker;

/**
 * Plays both the page loader and the view holder binder for the word RecyclerView, which is why
 * initView passes this twice to setup.
 */
public class NGLessonActivity_V2 extends BaseActivity implements PagedLoader<Word>,
        ViewHolderBinder<Word, NgWordViewHolder> {

    /**
     * Read from the extra that start puts under "ngLessonParameter"; almost every step reads it
     * afterwards, so it is set first in loadLesson.
     */
    private NgLessonParameter lessonParameter;//参数

    private ColorFiltImageView backButton;

    private ColorFiltImageView coverImage;

    private TextView titleView;

    private AutoRelativeLayout wordMoreContainer;

    private ImageView wordEmptyView;

    private AutoLinearLayout moduleContainer;

    /**
     * Loads book models, opens the play and record screens, and asks the server to refresh the
     * lesson.
     */
    private BookShowLauncher paperRequest;
    /**
     * Built from the loaded BookModel; gives the page/item tree searched by findLesson, the book
     * type and the voice assess type.
     */
    private BookViewInfo bookTree;
    private RecyclerViewBinder wordRecyclerBinder;
    /**
     * The item whose lesson id matches the parameter; once views are built it is non-null, because
     * both load paths finish the activity when it is not found.
     */
    private BookViewItem currentBook;
    /**
     * Taken from the book when it loads and passed unchanged to every requestShow call.
     */
    private eVoiceAssessType assessType;

    /**
     * Each tile stays null until buildModules adds it, and some tiles are added only under
     * conditions, so refreshModuleStates checks each one for null.
     */
    private ModuleItemHolder knowModule;
    private ModuleItemHolder listenModule;
    private ModuleItemHolder recordModule;
    private ModuleItemHolder gameModule;
    private ModuleItemHolder thinkModule;
    private ModuleItemHolder storyModule;
    /**
     * Holds the URL from the last successful words response; while it is empty, openGame does
     * nothing and loadPage hides the game tile.
     */
    private String questionUrl;

    /**
     * A single list kept for the whole screen and refilled in place, so the same instance goes to
     * the list callback and to the word list screen.
     */
    private ArrayList<Word> wordList = new ArrayList<Word>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before loadLesson, because initView, which may run synchronously
        // on the cache path, looks up views in it.
        setContentView(R.layout.activity_layout_ng_lesson_detial);
        loadLesson();
    }

    private void loadLesson() {
        // Every parameter value is read before the branch, so both the cache path and the download
        // callback use the same lesson id.
        lessonParameter = (NgLessonParameter) getIntent().getSerializableExtra("ngLessonParameter");
        String mediaId = lessonParameter.getMediaId();
        String lessonId = lessonParameter.getLessonId();
        eContentType contentType = lessonParameter.getContentType();

        paperRequest = new BookShowLauncher(activity);
        // The cache is keyed by media id. On a miss, a minimal Paper is built whose content id and
        // media id are both set to that media id.
        BookModel bookCache = AppBootstrap.dataManager.findBookModel(mediaId);
        if (bookCache == null) {
            Paper paper = new Paper();
            paper.contentId = mediaId;
            paper.mediaId = mediaId;
            paper.contentType = contentType;
            // The download completes asynchronously. lessonId is captured here so that
            // onBookDownloaded can look the lesson up once the book arrives.
            paperRequest.loadBookForPaper(paper, (success, book) -> onBookDownloaded(lessonId, success, book));
        } else {//从缓存加载
            bookTree = new BookContents(bookCache);
            assessType = bookTree.getVoiceAssessType();
            currentBook = findLesson(lessonId);
            // A book that does not contain the requested lesson closes the screen before any view
            // is wired.
            if (currentBook == null) {
                finish();
                return;
            }
            // This order matters, because buildModules calls addModule, which adds children to
            // moduleContainer, and initView assigns that field.
            initView();
            buildModules();
        }
    }

    /**
     * Mirrors the cache branch of loadLesson. A failed download only shows a toast, and it neither
     * calls finish nor builds views or tiles.
     */
    private void onBookDownloaded(String lessonId, boolean success, BookModel book) {
        if (success) {
            bookTree = new BookContents(book);
            assessType = bookTree.getVoiceAssessType();
            currentBook = findLesson(lessonId);
            if (currentBook == null) {
                finish();
                return;
            }

            initView();
            buildModules();
        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
        }
    }

    private void initView() {
        // Guards against a call before a lesson has been resolved.
        if (currentBook == null) {
            return;
        }
        backButton = (ColorFiltImageView) findView2(R.id.ng_lesson_back);
        backButton.setOnClickListener(v -> onBackClick(v));

        coverImage = (ColorFiltImageView) findView2(R.id.iv_item_book_cover);
        AppBootstrap.contentObserver.display(currentBook.getCoverUrl(), coverImage);

        titleView = (TextView) findView2(R.id.ng_lesson_title);
        titleView.setText(currentBook.getTitle());

        RecyclerView recyclerView = (RecyclerView) findView2(R.id.ng_lesson_word_recycle);

        wordMoreContainer = (AutoRelativeLayout) findView2(R.id.ng_lesson_word_more);
        VerticalTextView wordMore_tv = (VerticalTextView) findView2(R.id.ng_lesson_word_more_tv);
        wordMore_tv.setTextColor(Color.parseColor("#1890FF"));
        wordMore_tv.setGravity(Gravity.CENTER);
        wordMore_tv.setText(SkinUtils.getString(R.string.button_course_more));
        wordEmptyView = (ImageView) findView2(R.id.ng_lesson_word_empty_view);
        // Opens the full word list with the current contents of wordList, which fill in only after
        // loadPage succeeds.
        wordMoreContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                NGWordListActivity.start(getHostActivity(), wordList);
            }
        });

        moduleContainer = (AutoLinearLayout) findView2(R.id.ng_lesson_module_container);

        // The divider spacing is 12 units, passed through the runtime's horizontal dimension
        // scaler.
        wordRecyclerBinder = new RecyclerViewBinder<>(getHostActivity(), recyclerView,
                new DefDividerItemDecoration(getHostActivity(), 0, 0, AppBootstrap.appRuntime.dimenScaler.scaleX(12), false), 1, 1);
        // setup is given this class as both loader and binder, then the bind listener is added,
        // and refresh starts the first loadPage call.
        wordRecyclerBinder.setup(this, this, -1);
        wordRecyclerBinder.setItemBindListener(new RecyclerAdapterBase.OnItemBindListener<Word, NgWordViewHolder>() {
            @Override
            public void onItemBind(NgWordViewHolder holder, int position, Word word) {
                // Runs alongside bindHolder: for each word it attaches the word's audio to the
                // voice image, with the idle frame and the play animation drawables.
                HomeworkImageLoader.getInstance().showImage(holder.voiceImg, null, word.audio, R.drawable.ani_y_read_word_play_3, R.drawable.animate_audio_play_ng_lesson_word);
            }
        });
        wordRecyclerBinder.refresh();

        // On first build the lock flag comes from the launch parameter; onPaperLoaded later
        // recomputes it from the user's lesson record.
        updateRelatedView(lessonParameter.isVideoLock());

        // Both event codes lead to the same action, re-reading the tile completion flags from
        // currentBook.
        registerCallback(32, (code, data) -> onWordsChanged(code, data));
        registerCallback(79, (code, data) -> onWordsRefreshed(code, data));

        // Asks for a server refresh of this lesson by its lesson id once the views exist.
        paperRequest.refreshFromServer(currentBook.getLessonId());
    }

    /**
     * The code and data are not used; any such event only refreshes the tile tags.
     */
    private void onWordsChanged(int code, Object data) {
        refreshModuleStates();
    }

    private void onWordsRefreshed(int code, Object data) {
        refreshModuleStates();
    }

    /**
     * When the parameter reports no related content the whole container is hidden. Otherwise the
     * lock icon follows isVideoLock, and the info icon is set visible only for the teacher role.
     */
    private void updateRelatedView(boolean isVideoLock) {
        AutoRelativeLayout aronContainer = (AutoRelativeLayout) findView2(R.id.lesson_aron_container);
        if (lessonParameter.hasRelated()) {
            aronContainer.setVisibility(View.VISIBLE);

            ColorFiltImageView aron_tag = (ColorFiltImageView) findView2(R.id.lesson_aron_tag);
            ColorFiltImageView aron_lock = (ColorFiltImageView) findView2(R.id.ng_lesson_aron_lock);
            ColorFiltImageView aron_info = (ColorFiltImageView) findView2(R.id.ng_lesson_aron_info);

            aron_lock.setVisibility(isVideoLock ? View.VISIBLE : View.GONE);
            if (AppBootstrap.userSession.isTeacherRole()) {
                // This method only ever sets the info icon visible and never hides it, so for
                // other roles it keeps whatever visibility the layout gives it.
                aron_info.setVisibility(View.VISIBLE);
            }

            // The tag goes through openExplain, which opens the exchange screen instead of the
            // video while the lesson is locked.
            aron_tag.setOnClickListener(v -> onNationalExplainClick(v));
            aron_info.setOnClickListener(v -> onHelpClick(v));
        } else {
            aronContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Result code 1 is what notifyFinish turns into true for the caller. The paper is then
     * reloaded so that the unlocked state is shown.
     */
    private void onExchangeResult(boolean b) {
        if (b) {
            setResult(1);
            refreshPaper();
        }
    }

    /**
     * Uses the paper held by the launch parameter and quietly returns when there is none. useCache
     * is cleared on that paper before it is loaded again.
     */
    private void refreshPaper() {
        Paper paper = lessonParameter.getCurrentPaper();
        if (paper == null)
            return;

        paper.useCache = false;
        paperRequest.loadBookForPaper(paper, (success, book) -> onPaperLoaded(success, book));
    }

    /**
     * On success the lock state is read from the user's lesson record, not from the book. It is
     * written back into the parameter so that later openExplain calls see the new value.
     */
    private void onPaperLoaded(boolean success, BookModel book) {
        if (success) {
            boolean isVideoLock = isRelatedLocked();
            updateRelatedView(isVideoLock);

            if (lessonParameter != null) {
                lessonParameter.setVideoLock(isVideoLock);
            }
        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Defaults to locked when the user manager has no extra record for this lesson id; otherwise
     * it returns the record's isRelatedLock flag.
     */
    public boolean isRelatedLocked() {
        boolean isRelatedLocked = true;
        UserLessonExtra lessonExtra = AppBootstrap.userManager.getLessonExtra(lessonParameter.getLessonId());
        if (lessonExtra != null) {
            isRelatedLocked = lessonExtra.isRelatedLock;
        }
        return isRelatedLocked;
    }

    /**
     * Scans every page in order and every item in each page, skipping null items and returning the
     * first match. It returns null when no book is loaded or no item has the id.
     */
    private BookViewItem findLesson(String lessonId) {
        if (bookTree != null) {
            for (int i = 0; i < bookTree.getPageCount(); i++) {
                BookViewPages pages = bookTree.getPage(i);
                for (int j = 0; j < pages.getCount(); j++) {
                    BookViewItem lesson = pages.getItem(j);
                    if (lesson != null && lesson.getLessonId().equals(lessonId)) {
                        return lesson;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Exactly one of the two views is shown: the "more" button when there are words, the empty
     * image otherwise.
     */
    public void setWordListVisible(boolean visible) {
        if (visible) {
            wordMoreContainer.setVisibility(View.VISIBLE);
            wordEmptyView.setVisibility(View.GONE);
        } else {
            wordMoreContainer.setVisibility(View.GONE);
            wordEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void onNationalExplainClick(View v) {
        ClickTracker.onClick(v);
        openExplain(currentBook.getLessonId(), eContentRelationType.nationalGeographicExplain);
    }

    private void onHelpClick(View v) {
        ClickTracker.onClick(v);
        // The constant 2 is passed through to the help picture screen unchanged.
        ShowHelpPicActivity.startFromCourse(getHostActivity(), 2);
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        onBackPressed();
    }

    /**
     * Sets the photo, the word text and the idle play frame on the voice image; the item bind
     * listener in initView adds the audio binding.
     */
    @Override
    public void bindHolder(NgWordViewHolder holder, int position, Word word) {
        AppBootstrap.contentObserver.display(word.photourl, holder.photoImg);
        holder.textImg.setText(word.word);
        SkinUtils.setViewBackground(holder.voiceImg, R.drawable.ani_y_read_word_play_3);
    }

    @Override
    public NgWordViewHolder createHolder(ViewGroup parent, int viewType) {
        return new NgWordViewHolder(parent, viewType);
    }

    /**
     * Each tile's selected tag mirrors one completion flag on currentBook. The story tile is not
     * handled here, because its tag is set only by checkInterestingGuide and by video completion
     * in openExplain.
     */
    public void refreshModuleStates() {
        if (knowModule != null) {
            knowModule.setSelectedTagVisible(currentBook.isReadWorded());
        }

        if (listenModule != null) {
            listenModule.setSelectedTagVisible(currentBook.isReaded());
            listenModule.setExplainFlagVisible(currentBook.hasExplaination());
        }

        if (recordModule != null) {
            recordModule.setSelectedTagVisible(currentBook.isRecorded());
        }

        if (gameModule != null) {
            gameModule.setSelectedTagVisible(currentBook.isWordExercised());
        }

        if (thinkModule != null) {
            // Uses the same condition that buildModules uses to decide whether the think tile
            // exists, and adds the lesson's exercised flag.
            boolean bHasThink = (currentBook instanceof BVStoryBook) && currentBook.hasExamine() && !AppBootstrap.isProduct7Independent();
            thinkModule.setSelectedTagVisible(bHasThink && currentBook.isExercised());
        }
    }

    /**
     * The next arrow is shown on every tile except the first. For example, the third tile sees a
     * child count of 2 and gets an arrow, while the first sees 0 and does not. A weight of 1 makes
     * all tiles share the row width equally.
     */
    public ModuleItemHolder addModule(int iconResId, View.OnClickListener clickListener, int textResId, boolean needWord) {
        ModuleItemHolder itemHolder = new ModuleItemHolder(getHostActivity(), null);
        itemHolder
                .setImageResource(iconResId)
                .setImageClickListener(clickListener)
                .setTextResource(textResId)
                .setNextArrowVisible(moduleContainer.getChildCount() != 0);

        LinearLayout.LayoutParams params = new AutoLinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        itemHolder.container.setLayoutParams(params);

        moduleContainer.addView(itemHolder.container);
        return itemHolder;
    }

    /**
     * Tiles are added in a fixed order: story, know, listen, record, game, think. Only listen and
     * game are added unconditionally, so those two fields are always non-null after this method.
     */
    public void buildModules() {
        if (lessonParameter.hasGuideReading) {
            storyModule = addModule(R.drawable.y_read_lesson_detail_module_story, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);

                    // The click does nothing unless the lesson item is a story book.
                    if (currentBook instanceof BVStoryBook) {
                        openExplain(currentBook.getLessonId(), eContentRelationType.nationalGeographicInterestingGuide);
                    }
                }
            }, R.string.description_jgs, false);

            // Completion of the story guide is checked over the network, and the result arrives
            // after this method has returned.
            checkInterestingGuide();
        }

        if (currentBook.hasGate()) {
            knowModule = addModule(R.drawable.y_read_lesson_detail_module_know, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    NGWordShowActivity.start(activity, currentBook.getLessonId());
                }

            }, R.string.description_ryr, true);
        }

        listenModule = addModule(R.drawable.y_read_lesson_detail_module_listen, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // Opens the lesson in Play mode and refreshes the tags when that screen finishes,
                // whether or not it reports success.
                paperRequest.requestShow(currentBook, bookTree.getBookType(), assessType, eBVShowType.Play,
                        new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                refreshModuleStates();
                            }
                        });
            }
        }, R.string.description_thb, false);

        if (currentBook.hasPictures()) {
            // The record tile's label depends on whether the user has the teacher role.
            int textResId = AppBootstrap.userSession.isTeacherRole() ? R.string.description_ljj : R.string.description_qpy;
            recordModule = addModule(R.drawable.y_read_lesson_detail_module_record, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);

                    // Books of type dubbing_video open in VideoDubbing mode; every other book type
                    // opens in Record mode.
                    paperRequest.requestShow(currentBook, bookTree.getBookType(), assessType, bookTree.getBookType() == eBookType.dubbing_video ?
                                    eBVShowType.VideoDubbing : eBVShowType.Record,
                            new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    refreshModuleStates();
                                }
                            });
                }
            }, textResId, false);
        }

        gameModule = addModule(R.drawable.y_read_lesson_detail_module_game, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openGame();
            }
        }, R.string.description_wyx, false);

        // The game tile is hidden for the AI read-together paid book type. loadPage later sets its
        // visibility again from questionUrl alone.
        if (PaidBookTypeConstant.isAiReadTogether(lessonParameter.getEPaidBookType())) {
            gameModule.container.setVisibility(View.GONE);
        } else {
            gameModule.container.setVisibility(View.VISIBLE);
        }

        boolean bHasThink = (currentBook instanceof BVStoryBook) && currentBook.hasExamine() && !AppBootstrap.isProduct7Independent();
        if (bHasThink) {
            thinkModule = addModule(R.drawable.y_read_lesson_detail_module_think, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    onThinkClick();
                }

                private void onThinkClick() {
                    if (currentBook instanceof BVStoryBook && currentBook.hasExamine()) {
                        // Teachers get a preview URL and everyone else gets the exam URL; both
                        // carry the current exercised flag, and the materials-exercise origin
                        // query is appended to either.
                        String url = AppBootstrap.userSession.isTeacherRole() ?
                                ExamUrlUtils.buildPreviewCompleteUrl(currentBook.getExamUrl(), true, currentBook.isExercised()) :
                                ExamUrlUtils.buildCompleteExamUrl(currentBook.getExamUrl(), currentBook.isExercised());
                        url += ExamUrlUtils.exerciseOriginQuery(eInComeEnum.MATERIALS_EXERCISE);

                        ExerciseActivity.launch(getHostActivity2(),
                                new ExerciseActivity.Parameter(url, eContentType.Exam), (code, data) -> onThinkResult(code, data));
                    }
                }

                private void onThinkResult(int code, Intent data) {
                    // Only result code 10 marks the exam done locally and refreshes the tags; any
                    // other code leaves the state unchanged.
                    if (10 == code) {
                        AppBootstrap.userManager.markExamined(currentBook.getLessonId(), true);
                        refreshModuleStates();
                    }
                }
            }, R.string.description_dnj, false);
        }

        refreshModuleStates();
    }

    /**
     * Passes only the first related lesson to the callback. When the list is null or empty, the
     * callback is never invoked, so callers see nothing happen.
     */
    private void fetchRelatedLesson(String lessonId, eContentRelationType relationType, final ValueCallback2<RelatedLesson> callback) {
        ServiceRegistry.questionService.getRelatedLessons(lessonId, relationType, new ResponseCallback<RelatedLessonResponse>() {
            @Override
            public void onResult(RelatedLessonResponse rsp, Exception e) {
                // The error handler shows the given message on failure; the list is read only when
                // the handler accepts the response.
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), rsp, e, SkinUtils.getString(R.string.message_tst_hqkwxx))) {
                    if (rsp.lessons == null || rsp.lessons.size() == 0)
                        return;

                    RelatedLesson relatedLesson = rsp.lessons.get(0);
                    callback.onValue(relatedLesson);
                }
            }
        });
    }

    /**
     * Looks up the related guide lesson, then fetches scores for that lesson's media id. Any score
     * whose lesson id matches the guide lesson marks the story tile as done.
     */
    private void checkInterestingGuide() {
        fetchRelatedLesson(currentBook.getLessonId(), eContentRelationType.nationalGeographicInterestingGuide, new ValueCallback2<RelatedLesson>() {
            @Override
            public void onValue(RelatedLesson relatedLesson) {
                if (relatedLesson == null)
                    return;

                ServiceRegistry.quizService.getScores(relatedLesson.mediaId, new ResponseCallback<ScoresResponse>() {
                    @Override
                    public void onResult(ScoresResponse rsp, Exception e) {
                        // An empty message is passed, so a failed score request just returns
                        // without changing the tile.
                        if (!ErrorHandler.handleErrorInActivity(rsp, e, "")) {
                            return;
                        }
                        if (rsp.scores != null) {
                            for (SScore score : rsp.scores) {
                                if (score.lessonId.equals(relatedLesson.lessonId)) {
                                    // 读过故事
                                    storyModule.setSelectedTagVisible(true);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The result code is ignored. Only a "kIsSubmitSuccess" extra that is true, default false,
     * marks the lesson submitted and sets the game tile's tag.
     */
    private void onGateResult(int code, Intent data) {
        if (data != null) {
            boolean isSubmitSuccess = data.getBooleanExtra("kIsSubmitSuccess", false);
            if (isSubmitSuccess) {
                AppBootstrap.userManager.markLessonSubmitted(currentBook.getLessonId(), true);
                gameModule.setSelectedTagVisible(true);
            }
        }
    }

    private void openExplain(String lessonId, eContentRelationType relationType) {
        // The lock applies only to the national explain relation; the guide video is always
        // fetched.
        if (lessonParameter.isVideoLock() && relationType == eContentRelationType.nationalGeographicExplain) {
            openExchange();
        } else {
            fetchRelatedLesson(lessonId, relationType, new ValueCallback2<RelatedLesson>() {
                @Override
                public void onValue(RelatedLesson lesson) {
                    // Nothing opens when there is no related lesson or when it has an empty video
                    // URL.
                    if (lesson != null && !TextUtils.isEmpty(lesson.videoUrl)) {
                        TxVideoPLayerActivity.startWithFlags(activity, null, lesson.videoUrl, null,
                                lesson.lessonId, true, new MediaPlayerListenerAdapter() {
                                    @Override
                                    public void onCompletion() {
                                        super.onCompletion();
                                        // When playback completes, a star request is sent. A reply
                                        // that is successful, already scored or over the daily
                                        // limit sets the story tile's tag, whichever video was
                                        // played.
                                        ServiceRegistry.albumService.setStar(SStarArgu.createVideo(lesson.lessonId, eContentType.EduLesson, false), new ResponseCallback<SetStarResponse>() {
                                            @Override
                                            public void onResult(SetStarResponse rsp, Exception e) {
                                                if (rsp != null && (rsp.isSucess() || rsp.isScored() || rsp.isExceedDayLimit())) {
                                                    if (storyModule != null) {
                                                        storyModule.setSelectedTagVisible(true);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }, lessonParameter.getContentType(), false);
                    }
                }
            });
        }
    }

    public boolean hasQuestionUrl() {
        return !TextUtils.isEmpty(questionUrl);
    }

    /**
     * Does nothing while questionUrl is empty. The entrance is appended with "&", so for example
     * "...?id=5" becomes "...?id=5&entrance=nj".
     */
    public void openGame() {
        if (!hasQuestionUrl())
            return;

        String url = questionUrl + "&entrance=nj";
        GateActivity.Parameter parameter = new GateActivity.Parameter(url);
        GateActivity.start(getHostActivity(), parameter, (code, data) -> onGateResult(code, data));
    }

    private void openExchange() {
        // The success flag from the exchange screen goes to onExchangeResult, which reloads the
        // paper only on true.
        ExchangeCodeActivity_V2.launch(activity, lessonParameter.getCurrentPaper(), eActiveOrigin.baseLearnArea, success -> onExchangeResult(success));
    }

    /**
     * Opens the screen for a result and turns the returned code into a boolean for finishListener.
     */
    public static void start(BaseActivity activity, NgLessonParameter parameter, BooleanFinishListener finishListener) {
        Intent intent = new Intent(activity, NGLessonActivity_V2.class);
        intent.putExtra("ngLessonParameter", parameter);

        activity.getHostActivity2().startForResult(intent, (code, data) -> notifyFinish(finishListener, code, data));
    }

    /**
     * A null listener is ignored. Only result code 1 becomes true: for example, code 1 gives true
     * and code 0 gives false.
     */
    private static void notifyFinish(final BooleanFinishListener finishListener, int code, Intent data) {
        if (finishListener == null) {
            return;
        }

        boolean ret = false;
        if (code == 1) {
            ret = true;
        }

        finishListener.onFinish(ret);
    }

    /**
     * Fetches every word of the lesson in one request and does not use the offset or the count;
     * each response also replaces questionUrl.
     */
    @Override
    public void loadPage(int currentOffset, int loadCount, ListCallback listCallback) {
        ServiceRegistry.reportService.getWords(currentBook.getLessonId(), new ResponseCallback<WordsResponse>() {
            @Override
            public void onResult(WordsResponse rsp, Exception e) {
                boolean bSuccess = ErrorHandler.handleError(getHostActivity(), rsp, e);
                if (bSuccess) {
                    questionUrl = rsp.wordQuestionUrl;
                    // The list is cleared before it is refilled, so repeated refreshes do not pile
                    // up duplicate words.
                    if (wordList.size() > 0) {
                        wordList.clear();
                    }
                    wordList.addAll(rsp.words);
                    listCallback.onDataLoaded(wordList, null);

                    setWordListVisible(wordList.size() > 0 ? true : false);
                } else {
                    // On failure the callback gets the words already held, together with an error
                    // result, and the empty view is shown.
                    listCallback.onDataLoaded(wordList, new ServiceResult(e));
                    setWordListVisible(false);
                }

                // After every response, success or failure, the game tile's visibility is set only
                // by whether a question URL is held.
                gameModule.container.setVisibility(hasQuestionUrl() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
