/*
 * Shows a horizontal bookshelf of lessons for one Paper and lets the user open books, unlock them
 * with exchange codes or watch related videos. Two static launchers put extras on an Intent.
 * onCreate reads them and either builds a Paper from a contentId (Group entrance) or lets
 * NGLevelDelegate load levels and pick a Paper (Main entrance), first asking for a paid-book
 * category through a dialog when none was given. loadPaper fetches a BookModel through
 * SimpleBookShowLauncher, refills the shared books list and scrolls to a target that is computed
 * from continueLessonId and selectedLessonId and cached in scrollTarget until reset. Scroll
 * callbacks slide the left panel and move the level header between that panel and the adapter
 * header, and a sound effect is started while the screen is resumed.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.config.PreferenceHelper;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eContentRelationType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.UserRecordResponse;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.common.activity.exchangeCode.SuperExchangeBase;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BigCatCategoryDialog;
import com.quanevan.tyty.common.customView.BigCatSelectDialog;
import com.quanevan.tyty.common.customView.LayoutTemplateDialog;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.tools.ConfigManager;
import com.quanevan.tyty.common.tools.ScreenUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.SoundPlayerManager;
import com.quanevan.tyty.inst.ui.ngbook.parameter.NgLessonParameter;
import com.zhy.autolayout.AutoLinearLayout;

import app.exchange.SimpleBookShowLauncher;
import app.helper.ClickThrottle;
import app.helper.StringUtils2;
import app.util.ToastUtils;
import app.wordlist3.WordListItem;

import callback.BooleanFinishListener;

import download2.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import media.listener.MediaPlayerListenerAdapter;

public class NGMainActivity_V2 extends BaseActivity {

    /**
     * Created in onCreate before any dialog or initView call, so every later callback can rely on
     * it.
     */
    private NGMainViews viewHolder;
    /**
     * Created by setupBookList from initView; loadPaper and the scroll and click handlers assume
     * initView has already run.
     */
    private NGBookAdapter bookAdapter;

    /**
     * Set in initView after setupBookList; every loadPaper call depends on it, so no load may
     * start before initView.
     */
    private SimpleBookShowLauncher bookLoader;

    //当前的Paper
    private Paper currentPaper;

    //当前播放的绘本lessonId
    private String selectedLessonId = "";

    //上次阅读的lessonId
    private String continueLessonId = "";

    //当前的paperId
    private String currentPaperId;

    /**
     * Read from the kActiveOrigin extra and passed unchanged to the exchange-code screen.
     */
    private eActiveOrigin activeOrigin;

    /**
     * Static, so every instance shares it; onResume starts the sound effect only while it is true.
     */
    public static boolean playSoundEffect = true;

    /**
     * Zero means not yet measured; getPanelWidth fills it from the left container on first use.
     */
    private float cachedPanelWidth;
    //paper数量
    private int levelCount;

    /**
     * Null means the category is unknown and onCreate must ask for it; it also decides whether the
     * category switch shows and is passed on to the lesson screen.
     */
    private String paidBookType;

    private String paidBookTypeTitle;

    /**
     * Only created for the Main entrance, and built again each time initLevelOrBook runs.
     */
    private NGLevelDelegate levelDelegate;

    /**
     * Records the intended panel state so the scroll callbacks start each slide animation once per
     * change rather than on every state event.
     */
    private boolean panelShown = true;

    /**
     * Cached pair of adapter position and slot index inside that row; null forces
     * computeScrollTarget to work it out again.
     */
    private int[] scrollTarget;

    /**
     * The adapter is given this same list instance, so loadPaper must clear and refill it in place
     * rather than assign a new list.
     */
    private List<WordListItem> books = new ArrayList<>(); // 账号对应下，要显示的书籍内容

    /**
     * Chooses the category dialog and the preference key; it is read from the Intent only when
     * paidBookType is null and is otherwise inferred from paidBookType.
     */
    private eMainItemActionType mainItemActionType;

    /**
     * Main loads levels through NGLevelDelegate; Group shows a single Paper built from a
     * contentId, with no levels.
     */
    private enum EntranceType{
        Main,
        Group,
    }

    private EntranceType entranceType;

    /**
     * 启动方法：
     * 参数：contentId  要打开的paper id
     * selectLessonId  要打开他之前，先在书架上显示哪个课文
     */

    public static void startActivityForContent(final BaseActivity activity, String contentId, eContentType contentType,
                                               String selectLessonId, eActiveOrigin origin, String paidBookType, String paidBookTypeTitle,
                                               BooleanFinishListener listener) {

        // The Intent is built before the usage record arrives, so the continue lesson is added to
        // it inside the callback just before launching.
        final Intent intent = new Intent(activity.getHostActivity(), NGMainActivity_V2.class);
        intent.putExtra("kSelectLessonId", selectLessonId);
        intent.putExtra("kContentId", contentId);
        intent.putExtra("kContentType", contentType);
        intent.putExtra("kActiveOrigin", origin);
        intent.putExtra("kPaidBookType", paidBookType);
        intent.putExtra("kPaidBookTypeTitle", paidBookTypeTitle);

        // The loading indicator stays up until the usage-record request answers, whether it
        // succeeds or fails.
        activity.showLoadingOnUi();
        // The query always uses EduBook, whatever contentType was passed; the first returned
        // record, if any, supplies the lesson to continue from.
        ServiceRegistry.albumService.getUsageRecord(AppBootstrap.userSession.profile.userId, contentId, eContentType.EduBook, new ResponseCallback<UserRecordResponse>() {
            @Override
            public void onResult(UserRecordResponse r, Exception e) {
                activity.dismissLoading();
                // The screen is launched even when this returns false; only the kContinueLessonId
                // extra is then missing.
                boolean result = ErrorHandler.handleResponse(activity, r, e, SkinUtils.getString(R.string.description_hqkwxh), false, false);
                if (result && r != null) {
                    if (r.records != null && r.records.size() > 0) {
                        String lessonId = r.records.get(0).lessonId;
                        intent.putExtra("kContinueLessonId", lessonId);
                    }
                }

                // Result code 1 is what this screen sets after a successful exchange or lesson, so
                // it maps to true and any other code maps to false.
                activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {

                        if(listener == null) return;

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
     * 启动方法
     */
    public static void startActivityForPaper(BaseActivity activity, String currentPaperId, String continueLessonId,
                                                     eActiveOrigin origin, BooleanFinishListener listener, String paidBookType, eMainItemActionType mainItemActionType, String paidBookTypeTitle) {

        // Unlike startActivityForContent, no usage record is fetched here: the caller supplies the
        // paper id and the continue lesson directly.
        final Intent intent = new Intent(activity, NGMainActivity_V2.class);
        intent.putExtra("kCurrentPaperId", currentPaperId);
        intent.putExtra("kContinueLessonId", continueLessonId);
        intent.putExtra("kActiveOrigin", origin);
        intent.putExtra("kPaidBookType", paidBookType);
        intent.putExtra("kMainItemActionType", mainItemActionType);
        intent.putExtra("kPaidBookTypeTitle", paidBookTypeTitle);
        // The listener hears true for any result code, because onSoundResult ignores the code.
        activity.startActivityWithCallback(intent, (resultCode, data) -> onSoundResult(listener, resultCode, data));
    }

    /**
     * 书籍获取逻辑：
     *      传入contentId时，生成contentId对应的虚拟 Paper，不分级显示；
     *      否则按分级加载 Paper
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ng_main_v2);
        // kContentType is only used when kContentId is present, and kCurrentPaperId only matters
        // for the Main entrance.
        activeOrigin = (eActiveOrigin) getIntent().getSerializableExtra("kActiveOrigin");
        eContentType contentType = (eContentType) getIntent().getSerializableExtra("kContentType");
        String contentId =  getIntent().getStringExtra("kContentId");
        selectedLessonId = getIntent().getStringExtra("kSelectLessonId");
        currentPaperId = getIntent().getStringExtra("kCurrentPaperId");
        continueLessonId = getIntent().getStringExtra("kContinueLessonId");
        paidBookType = getIntent().getStringExtra("kPaidBookType");
        paidBookTypeTitle = getIntent().getStringExtra("kPaidBookTypeTitle");

        // A non-empty contentId yields a locally built Paper whose mediaId equals the contentId
        // and whose openType is open, and selects the Group entrance that skips levels.
        if (!StringUtils2.isEmpty(contentId)) {
            currentPaper = new Paper();
            currentPaper.contentId = contentId;
            currentPaper.mediaId = contentId;
            currentPaper.contentType = contentType;
            currentPaper.openType = eOpenType.open;
            entranceType = EntranceType.Group;
        } else {
            entranceType = EntranceType.Main;
        }

        // Views are bound before the dialog is shown so that initView can run straight from the
        // dialog callback.
        viewHolder = new NGMainViews(this);
        viewHolder.bindViews();

        LayoutTemplateDialog dialog;

        // 分类未知
        if (paidBookType == null) {
            // 由传入的入口类型决定使用哪种分类选择对话框
            mainItemActionType = (eMainItemActionType) getIntent().getSerializableExtra("kMainItemActionType");

            // createDialog returns null when no action type was passed and the runtime is not
            // debuggable, and throws when it is.
            dialog = createDialog(mainItemActionType);

            // initView waits until a category is picked; cancelling the dialog closes the screen.
            dialog.show();
            dialog.setResultListener(new LayoutTemplateDialog.ResultCallback() {
                @Override
                public void onResult(String type) {
                    // The picked type replaces the unknown one, and its display name becomes the
                    // title that initView shows.
                    paidBookType = type;
                    paidBookTypeTitle = PaidBookTypeConstant.getPaidBookTypeName(paidBookType);
                    dialog.dismiss();

                    // 保存选中状态
                    PreferenceHelper.putStringValue(getHostActivity(), getCategoryName(mainItemActionType), AppBootstrap.userSession.profile.username, paidBookType);

                    initView();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        } else {
            //bigCat、HaiMaKnight 类型
            if (PaidBookTypeConstant.isBigCat(paidBookType) || PaidBookTypeConstant.isHaiMaKnight(paidBookType)) {
                // In this branch the title comes from the type constant and overrides any
                // kPaidBookTypeTitle extra.
                paidBookTypeTitle = PaidBookTypeConstant.getPaidBookTypeName(paidBookType);

                // The field is still null here because the Intent extra is only read when the type
                // is unknown, so it is inferred from the type to let the category switch open the
                // matching dialog later.
                if (mainItemActionType == null) {
                    if (PaidBookTypeConstant.isBigCat(paidBookType)) {
                        mainItemActionType = eMainItemActionType.bigCat;
                    } else if (PaidBookTypeConstant.isHaiMaKnight(paidBookType)) {
                        mainItemActionType = eMainItemActionType.HaiMaKnight;
                    }
                }
            }

            // Any other type goes straight to initView with the given title, and the switch button
            // stays hidden for it.
            initView();
        }
    }

    /**
     * Runs once per screen, either from onCreate or after the category dialog; it wires the
     * buttons, creates the adapter and loader, then starts loading.
     */
    private void initView() {
        //openExchange
        viewHolder.setExchangeListener(this::onExchangeClick);

        //以下同时满足才显示商城
        boolean hasShop;
        // The mall shows only if the mall action is visible, the subject config has a shopping
        // mall and the subject has no AI Chinese; any one failing hides it.
        if (!ConfigManager.isActionVisible(eMainItemActionType.mall) ||
                !AppBootstrap.subjectModelConfig.hasShoppingMall() ||
                AppBootstrap.subjectModelConfig.hasAiChinese()) {
            hasShop = false;
        } else {
            hasShop = true;
        }

        // The lambda captures hasShop, so each mall click uses the value computed here.
        viewHolder.setSaleButton(hasShop, view -> onMallClick(hasShop, view));

        // Only bigCat and HaiMaKnight types can switch category, the same two cases createDialog
        // handles.
        boolean showSwitchButton = PaidBookTypeConstant.isBigCat(paidBookType) || PaidBookTypeConstant.isHaiMaKnight(paidBookType);

        viewHolder.setTypeSwitch(showSwitchButton, this::onCategoryClick);

        //标题
        viewHolder.setTitle(paidBookTypeTitle);

        //initRecyclerView
        setupBookList(books, selectedLessonId, continueLessonId);

        // Created after setupBookList but before initLevelOrBook, because every loadPaper path
        // needs it.
        bookLoader = new SimpleBookShowLauncher(activity);

        //init level
        initLevelOrBook();
    }

    /**
     * Also runs again after a category switch, which builds a fresh NGLevelDelegate for the new
     * paidBookType.
     */
    private void initLevelOrBook(){
        // 分级
        if (entranceType == EntranceType.Main) {
            //init level
            levelDelegate = new NGLevelDelegate(activity, viewHolder.getHeadRecycleView(), paidBookType, new NGLevelDelegate.OnPaperSelectListener() {
                @Override
                public void onPaperSelected(Paper item) {
                    // A different paper may have a different lesson layout, so the cached scroll
                    // target is dropped before loading.
                    resetScrollTarget();

                    loadPaper(item);
                }
            });
            // Lets the delegate start on the paper given by the launcher or by the latest usage
            // record.
            levelDelegate.setCurrentPaperId(currentPaperId);

            // The level count decides whether the left panel shows and whether hasMultipleLevels
            // is true; it is stored before loadPaper so the adapter and scroll code see it.
            levelDelegate.setOnLevelLoadedListener((currentPaper, levelCount) -> {
                NGMainActivity_V2.this.levelCount = levelCount;
                viewHolder.getLeftContainer().setVisibility(levelCount > 1 ? View.VISIBLE : View.GONE);

                resetScrollTarget();
                loadPaper(currentPaper);
            });
            levelDelegate.load();
        } else {
            // 不分级
            viewHolder.getLeftContainer().setVisibility(View.GONE);
            // Here currentPaper is the Paper that onCreate built from the contentId.
            loadPaper(currentPaper);
        }
    }

    /**
     * HaiMaKnight gets BigCatSelectDialog and bigCat gets BigCatCategoryDialog; any other type, or
     * null, returns null, and null also throws when the runtime is debuggable.
     */
    public LayoutTemplateDialog createDialog(eMainItemActionType mainType){
        LayoutTemplateDialog dialog = null;

        if (mainType != null) {
            switch (mainType) {
                case HaiMaKnight:
                    dialog = new BigCatSelectDialog(getHostActivity());
                    break;
                case bigCat: //bigCat 分类对话框
                    dialog = new BigCatCategoryDialog(getHostActivity());
                    break;
            }
        } else {
            LSLogUtils.d("当前入口未知");
            if (AppBootstrap.appRuntime.debuggable) {
                throw new IllegalArgumentException("当前入口未知");
            }
        }

        return dialog;
    }

    /**
     * Gives the preference key under which the picked category is saved per username; unknown
     * types are handled the same way as in createDialog.
     */
    public String getCategoryName(eMainItemActionType type){
        String title = null;
        if (type != null) {
            switch (type) {
                case HaiMaKnight:
                    title = "hai_ma_knight_category";
                    break;
                case bigCat:
                    title = "big_cat_category";
                    break;
            }
        } else {
            LSLogUtils.d("当前入口未知");
            if (AppBootstrap.appRuntime.debuggable) {
                throw new IllegalArgumentException("当前入口未知");
            }
        }

        return title;
    }
    /**
     * INVISIBLE keeps the button's space in the layout, unlike GONE.
     */
    private void hideContinueButton() {
        viewHolder.getListFastBackBtn().setVisibility(View.INVISIBLE);
    }

    /**
     * Lays the shelf out horizontally; the adapter starts with the shared books list, which stays
     * empty until loadPaper fills it.
     */
    protected void setupBookList(List<WordListItem> wordsList, String lessonId, String continueLessonId) {
        LinearLayoutManager ll = new LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL, false);
        viewHolder.getRecycleView().setLayoutManager(ll);
        bookAdapter = new NGBookAdapter(getHostActivity(), wordsList);
        bookAdapter.setSelectLessonId(lessonId);
        bookAdapter.setContinueLessonId(continueLessonId);
        bookAdapter.setOnBookClickListener(new NGBookAdapter.OnBookClickListener() {
            @Override
            public void onRelatedClick(BookViewItem item) {
                // Related content is locked separately from the book; when it is locked the user
                // goes to exchange codes instead of the video.
                if (item instanceof BVStoryBook) {
                    BVStoryBook vs = (BVStoryBook) item;
                    if (vs.isRelatedLock()) {
                        openExchangeCode();
                    } else {
                        playRelatedVideo(vs.getLessonId());
                    }
                }
            }

            @Override
            public void onBookClick(BookViewItem item) {
                AppBootstrap.soundManager.playClickSound();

                if (item instanceof BVStoryBook) {
                    BVStoryBook vs = (BVStoryBook) item;
                    if (vs.isLocked()) {
                        openExchangeCode();
                    } else {
                        // Opening a book makes it the continue lesson and clears the selection, so
                        // the next computed scroll target points at it.
                        NGMainActivity_V2.this.continueLessonId = item.getLessonId();
                        NGMainActivity_V2.this.selectedLessonId = "";
                        bookAdapter.setContinueLessonId(item.getLessonId());

                        resetScrollTarget();
                        // The cache is dropped before redrawing so that the continue marker and
                        // later scrolls follow the new lesson.
                        bookAdapter.notifyDataSetChanged();

                        openLesson(vs);
                    }
                }
            }
        });
        viewHolder.getRecycleView().setAdapter(bookAdapter);

        viewHolder.getRecycleView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, the fast-back button shows only if the target book lies
                // off screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动停止，从左到右滚动菜单板块显示
                    if (viewHolder.getRecycleView() == null) return;

                    LinearLayoutManager layoutManager = (LinearLayoutManager) viewHolder.getRecycleView().getLayoutManager();
                    if (layoutManager == null) return;

                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    // Index 0 is the adapter position of the row holding the target, and index 1
                    // is the child index inside that row's shelf container.
                    int[] targetScrollInfo = computeScrollTarget();
                    int targetScrollPosition = targetScrollInfo[0];

                    boolean isVisible = targetScrollPosition >= firstVisiblePosition && targetScrollPosition <= lastVisiblePosition;

                    if (isVisible) {
                        View view = layoutManager.findViewByPosition(targetScrollPosition);
                        AutoLinearLayout linear = view.findViewById(R.id.ng_main_book_shelf_container);
                        if (linear != null) {
                            // 屏幕上可能出现的书籍
                            View child = linear.getChildAt(targetScrollInfo[1]);
                            int[] location = new int[2];
                            if (child != null) {
                                child.getLocationInWindow(location);
                            } else {
                                return;
                            }

                            // With multiple levels a fixed scaled width of 226 is used instead of
                            // the child's measured width.
                            int width = 0;
                            if (hasMultipleLevels()) {
                                width = AppBootstrap.appRuntime.dimenScaler.scaleX(226);
                            } else {
                                width = child.getWidth();
                            }

                            // The child counts as on screen when its left edge lies between minus
                            // its width and the screen width; with width 200 on a 1080-wide
                            // screen, any x from -200 to 1080 hides the button.
                            float a = -width;
                            float b = ScreenUtils.screenWidth;

                            if (location[0] >= a && location[0] <= b) {
                                viewHolder.getListFastBackBtn().setVisibility(View.INVISIBLE);
                            } else {
                                viewHolder.getListFastBackBtn().setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        viewHolder.getListFastBackBtn().setVisibility(View.VISIBLE);
                    }

                    // 不是第一个item时，显示菜单板块
                    if (firstVisiblePosition > 0) {
                        // Past the first item, a stopped list brings the panel back; at position 0
                        // the header sits inside the list instead.
                        if (!panelShown) {
                            showMenuPanel();
                        }
                    }
                } else {
                    // 滚动中，菜单板块向左滑出隐藏
                    if (viewHolder.getRecycleView() == null) return;

                    LinearLayoutManager layoutManager = (LinearLayoutManager) viewHolder.getRecycleView().getLayoutManager();

                    if (layoutManager == null) return;

                    // 不是第一个item时隐藏
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // While the list scrolls past the first item the panel slides out; panelShown
                    // stops the animation restarting on every state change.
                    if (firstVisiblePosition > 0) {
                        if (panelShown) {
                            hideMenuPanel();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only the first two positions matter: at 0 the level header moves into the
                // adapter header, at 1 it moves back to the left panel, and from 2 on nothing
                // moves.
                LinearLayoutManager layoutManager = (LinearLayoutManager) viewHolder.getRecycleView().getLayoutManager();

                if (layoutManager == null) return;

                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                if (firstVisiblePosition >= 2) return;

                if (firstVisiblePosition == 0) {
                    // 位于最左边时，分级选择放到列表头部
                    attachBookShelfFallback();
                } else {
                    // 否则分级选择放回菜单板块
                    attachBookShelf();
                }
            }
        });

        viewHolder.setFastBackListener(this::onBookShelfClick);

    }

    /**
     * The fast-back button hides itself and scrolls the list back to the computed target.
     */
    private void onBookShelfClick(View view) {
        ClickTracker.onClick(view);
        hideContinueButton();

        // 纠正回正确位置
        scrollToTarget();
    }

    private void scrollToTarget() {
        if (viewHolder.getRecycleView() == null) return;

        RecyclerView v = viewHolder.getRecycleView();
        int[] target = computeScrollTarget();
        // Puts the target slot near the middle of the screen: if the scaled slot width is 300,
        // slot 2 on a 1080-wide screen gives 600 - 540 = 60, and the row is placed 60 px left of
        // the start edge.
        int offset = AppBootstrap.appRuntime.dimenScaler.scaleX(312) * target[1] - (ScreenUtils.screenWidth / 2);

        // With levels, a target in row 1 within its first two slots scrolls to position 0 with the
        // same offset instead of position 1.
        if (hasMultipleLevels() && target[0] == 1 &&
                target[1] < 2) {
            // 多级时，只有1并且滚动距离小于2
            ((LinearLayoutManager) v.getLayoutManager()).scrollToPositionWithOffset(0, -offset);
        } else {
            ((LinearLayoutManager) v.getLayoutManager()).scrollToPositionWithOffset(target[0], -offset);
        }
    }

    /**
     * Returns the cached pair while there is one; callers clear it through resetScrollTarget when
     * the paper or lesson changes.
     */
    private int[] computeScrollTarget() {
        if (scrollTarget != null) {
            return scrollTarget;
        }
        // 多级时默认定位到第1项，否则第0项
        scrollTarget = new int[] {hasMultipleLevels() ? 1 : 0, 0};
        // selectedLessonId wins over continueLessonId because it is assigned last.
        String lessonId = "";
        // 优先处理当前阅读
        if (!TextUtils.isEmpty(continueLessonId)) {
            lessonId = continueLessonId;
        }

        // 选择优先
        if (!TextUtils.isEmpty(selectedLessonId)) {
            lessonId = selectedLessonId;
        }
        // With no lesson or no books the default pair is returned and also stays cached until
        // resetScrollTarget.
        if (StringUtils2.isEmpty(lessonId) || books.size() <= 0) return scrollTarget;

        // Every row is searched and a later match overwrites an earlier one; the row's rank is
        // used as its adapter position.
        for (WordListItem item : books) {
            if (item.words != null) {
                for (int i = 0; i < item.words.size(); i++) {
                    if (item.words.get(i).getLessonId().equals(lessonId)) {
                        // A locked continue lesson, with nothing explicitly selected, sends the
                        // scroll to position 0 and leaves the slot at its default.
                        if (TextUtils.isEmpty(selectedLessonId) && item.words.get(i).isLocked()) {
                            scrollTarget[0] = 0;
                        } else {
                            scrollTarget[0] = item.rank;
                            // Maps a lesson index to a slot: i = 0, 1, 2, 3, 4 gives 0, 1, 1, 2,
                            // 2, so lessons 1 and 2 share slot 1.
                            scrollTarget[1] = i / 2 + i % 2;
                        }
                    }
                }
            }
        }
        return scrollTarget;
    }

    /**
     * ClickThrottle gates repeated taps, while tracking and the click sound still fire on every
     * tap.
     */
    private void onExchangeClick(View view) {
        ClickTracker.onClick(view);
        AppBootstrap.soundManager.playClickSound();

        if (ClickThrottle.tryClick()) {
            openExchangeCode();
        }
    }

    private void onMallClick(boolean hasShop, View view) {
        ClickTracker.onClick(view);
        AppBootstrap.soundManager.playClickSound();

        if (ClickThrottle.tryClick()) {
            // The mall URL depends on hasShop and the current paidBookType; the empty callback
            // ignores whatever the mall returns.
            String cUrl = SuperExchangeBase.getActiveUrl(hasShop, getApplicationContext(), paidBookType, "");
            MallActivity.startWithUrl(getHostActivity(), cUrl, "", new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                }
            });
        }
    }

    private void onCategoryClick(View view) {
        ClickTracker.onClick(view);

        // The switch only shows for bigCat and HaiMaKnight types, and onCreate sets
        // mainItemActionType for both of them.
        LayoutTemplateDialog dialog = createDialog(mainItemActionType);

        dialog.show();
        dialog.setResultListener(new LayoutTemplateDialog.ResultCallback() {
            @Override
            public void onResult(String type) {
                // Picking the current type again only closes the dialog; a new type is saved,
                // shown as the title and reloaded from that type's usage records.
                if (!type.equals(paidBookType)) {
                    paidBookType = type;

                    // 保存选中状态
                    PreferenceHelper.putStringValue(getHostActivity(), getCategoryName(mainItemActionType), AppBootstrap.userSession.profile.username, paidBookType);

                    viewHolder.setTitle(PaidBookTypeConstant.getPaidBookTypeName(paidBookType));

                    loadUserUsageRecord();
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void openExchangeCode() {
        // With no paper there is nothing to exchange for, so the action does nothing.
        if (currentPaper == null) return;

        ExchangeCodeActivity_V2.launch(activity, currentPaper, activeOrigin, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean result) {
                // 兑换成功后重新加载当前Paper
                if (result) {
                    // Result 1 tells the launcher's callback that something was unlocked, and the
                    // cache is bypassed so the reload shows the new lock state.
                    setResult(1);
                    currentPaper.useCache = false;
                    loadPaper(currentPaper);
                }
            }
        });
    }

    /**
     * The newest paid-book record supplies both the paper to open and the lesson to continue from;
     * with no record, or on error, both are cleared before the levels load again.
     */
    private void loadUserUsageRecord() {
        getHostActivity().showLoadingOnUi();
        ServiceRegistry.albumService.getPaidBookRecords(paidBookType, new ResponseCallback<UserRecordResponse>() {
            @Override
            public void onResult(UserRecordResponse o, Exception e) {
                getHostActivity().dismissLoading();

                if (ErrorHandler.handleError(getHostActivity(), o, e)) {
                    if (o.records != null && o.records.size() > 0) {
                        currentPaperId = o.records.get(0).mediaId;
                        continueLessonId = o.records.get(0).lessonId;
                    } else {
                        currentPaperId = "";
                        continueLessonId = "";
                    }
                } else {
                    currentPaperId = "";
                    continueLessonId = "";
                }

                initLevelOrBook();
            }
        });
    }

    /**
     * currentPaper is replaced at once, before the load answers, so the exchange and lesson
     * callbacks act on the paper that is shown or loading.
     */
    private void loadPaper(Paper paperItem) {
        currentPaper = paperItem;

        bookLoader.loadBookForPaper(currentPaper, new ResultCallback<BookModel>() {
            @Override
            public void onResult(boolean successful, BookModel book) {
                if (successful) {
                    hideContinueButton();
                    // 更新当前Paper信息以book最新为准
                    updatePaperFromBook(book);

                    // Cleared and refilled in place because the adapter holds this same list.
                    if (NGMainActivity_V2.this.books.size() > 0) {
                        NGMainActivity_V2.this.books.clear();
                    }

                    NGMainActivity_V2.this.books.addAll(bookLoader.buildItems(book));
                    // Multi-level state and end dates are refreshed on every load, since
                    // levelCount may have changed since the last one.
                    bookAdapter.setMultiLevel(hasMultipleLevels());
                    bookAdapter.notifyDataSetChanged();

                    viewHolder.updateEndDates(currentPaper, hasMultipleLevels());

                    // Scrolling runs after the adapter is notified; the target comes from the
                    // newly loaded books unless an older one is still cached.
                    scrollToTarget();
                } else {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Copies the title, plus the activation, open type and validity fields for both the book and
     * its related content, from the loaded book row.
     */
    private void updatePaperFromBook(BookModel book) {
        if (currentPaper == null) return;

        currentPaper.title = book.getTitle();
        currentPaper.isActive = book.getBookRow().isActive;
        currentPaper.openType = book.getBookRow().openType;
        currentPaper.validDate = book.getBookRow().validDate;
        currentPaper.isRelatedActive = book.getBookRow().isRelatedActive;
        currentPaper.relatedValidDate = book.getBookRow().relatedValidDate;
        // 只在更新之后使用缓存
        currentPaper.useCache = true;
    }

    /**
     * Slides the panel left by its full measured width over 300 ms; the view keeps its layout
     * space.
     */
    private void hideMenuPanel() {
        panelShown = false;

        float x = getPanelWidth();
        viewHolder.getLeftContainer().animate().translationX(-x).setDuration(300).start();
    }

    /**
     * Returns the panel to its resting position over the same 300 ms.
     */
    private void showMenuPanel() {
        panelShown = true;

        viewHolder.getLeftContainer().animate().translationX(0).setDuration(300).start();
    }

    private void resetScrollTarget() {
        scrollTarget = null;
    }

    /**
     * Moves the shared header view from the adapter header back into the left panel, emptying the
     * adapter header first because a view can have only one parent; returns true only when the
     * panel already had children.
     */
    private boolean attachBookShelf() {
        ViewGroup container = viewHolder.getLeftContainer();

        if (container == null) return false;

        if (container.getChildCount() == 0) {
            ViewGroup parent = bookAdapter.getHeaderLayout();

            if (parent != null) {
                parent.removeAllViews();
            }

            View v = viewHolder.getListHeaderRoot();
            container.addView(v);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The reverse move: empties the panel and puts the header view into the adapter header;
     * returns false only when the adapter has no header layout.
     */
    private boolean attachBookShelfFallback() {
        ViewGroup parent = bookAdapter.getHeaderLayout();

        if (parent == null) return false;

        if (parent.getChildCount() == 0) {
            ViewGroup container = viewHolder.getLeftContainer();

            container.removeAllViews();

            View v = viewHolder.getListHeaderRoot();
            parent.addView(v);
            return true;
        } else {
            return true;
        }
    }

    /**
     * The Group entrance never counts as multi-level, whatever levelCount holds.
     */
    private boolean hasMultipleLevels() {
        return entranceType == EntranceType.Main && levelCount > 1;
    }

    /**
     * Measured lazily; a zero result, for example before layout, is measured again on the next
     * call.
     */
    public float getPanelWidth() {
        if (cachedPanelWidth == 0) {
            cachedPanelWidth = (float) viewHolder.getLeftContainer().getMeasuredWidth();
        }

        return cachedPanelWidth;
    }
    
    /**
     * Stops the sound effect fully, whereas onPause only pauses it.
     */
    @Override
    protected void resetState() {
        super.resetState();
        SoundPlayerManager.getInstance().stopPath(getSoundUrl());
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundPlayerManager.getInstance().pausePath(getSoundUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread starts on each resume where the path is not reported as playing and the
        // static flag allows sound.
        if(!SoundPlayerManager.getInstance().isPlayingPath(getSoundUrl()) && NGMainActivity_V2.playSoundEffect){
            new Thread(this::downloadSoundEffect).start();
        }
    }

    private String getSoundUrl(){
        return "https://res.example/appRes/opw/soundEffect/ngBookSound.mp3";
    }

    /**
     * Fetches lessons linked by the nationalGeographicExplain relation and plays the first one's
     * video; an empty list does nothing and a missing video URL shows a toast.
     */
    private void playRelatedVideo(String lessonId) {
        ServiceRegistry.questionService.getRelatedLessons(lessonId, eContentRelationType.nationalGeographicExplain, new ResponseCallback<RelatedLessonResponse>() {
            @Override
            public void onResult(RelatedLessonResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.message_tst_hqkwxx))) {
                    if (response.lessons == null || response.lessons.size() == 0) {
                        return;
                    }
                    SSimpleLesson lesson = response.lessons.get(0);
                    if (TextUtils.isEmpty(lesson.videoUrl)) {
                        ToastUtils.showToast(NGMainActivity_V2.this.activity, SkinUtils.getString(R.string.description_jjkbcz));
                    } else {
                        // The video screen gets the current paper's content type; the completion
                        // override only calls the default.
                        TxVideoPLayerActivity.startWithTitle(activity, null, lesson.videoUrl, null, null, new MediaPlayerListenerAdapter() {
                            @Override
                            public void onCompletion() {
                                super.onCompletion();
                            }
                        }, currentPaper.contentType);
                    }
                }
            }
        });
    }

    /**
     * Runs on the thread started in onResume and passes the URL to SoundPlayerManager.playPath
     * with a null third argument.
     */
    private void downloadSoundEffect() {
        SoundPlayerManager.getInstance().playPath(getApplicationContext(), getSoundUrl(), null);
    }

    /**
     * Reports true for every result code; the code and data are not read.
     */
    private static void onSoundResult(BooleanFinishListener listener, int resultCode, Intent data) {
        if(listener != null)listener.onFinish(true);
    }

    /**
     * Passes the book's ids, the current paper, the related and guide-reading flags and
     * paidBookType; a successful lesson sets result 1 and reloads the paper without cache, as an
     * exchange does.
     */
    private void openLesson(BVStoryBook item) {
        NgLessonParameter parameter = new NgLessonParameter(item.getMediaId(), item.getContentType(), item.getLessonId(),
                currentPaper, item.hasRelated(), item.isRelatedLock(), item.hasGuideReading());
        parameter.setEPaidBookType(paidBookType);
        NGLessonActivity_V2.start(activity, parameter, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    setResult(1);
                    currentPaper.useCache = false;
                    loadPaper(currentPaper);
                }
            }
        });
    }
}
