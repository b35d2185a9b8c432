/*
 * Shows one book as a row of tabs, one per lesson group, where each tab is backed by a
 * StoryBookGridFragment that lists that group's stories, under a header with title, validity date,
 * exchange and sale buttons. onCreate runs setupPage: initView reads the Paper and origin from the
 * intent and builds the header, then loadBooks fetches the book model by paper.mediaId. The first
 * loadBooks call builds the tabs and fills tabViews. Later calls, made after an exchange succeeds,
 * push fresh story lists into the existing fragments. Result code 1 is set after an exchange or a
 * message of type 77, and it reaches the caller of start as true.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.common.activity.exchangeCode.SuperExchangeBase;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.common.customView.ScrollDialogHost;
import com.quanevan.tyty.common.model.bookview.BookViewLesson;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookContents;
import com.quanevan.tyty.common.model.bookview.book.LessonGroup;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import app.helper.ClickThrottle;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import app.handler.Callback;
import app.exchange.BookShowLauncher;
import callback.BooleanFinishListener;
import download2.ResultCallback;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Grid fragments call back through ExchangeCallback.onExchanged when an exchange finishes inside
 * them, which ends up in the same reload path as the header's exchange button.
 */
public class HaiMaBookActivity extends SubviewSplitActivity implements StoryBookGridFragment.ExchangeCallback {

    private TextView titleView;
    private TextView subtitleView;
    private eActiveOrigin activeOrigin;
    private Paper paper;
    /**
     * Maps a tab name (first word of a group title) to the second word of that title; tab
     * selection shows that word as the header title, or paper.title when there is none.
     */
    private HashMap<String, String> bookTitleMap = new HashMap<>();
    protected ScrollDialogHost scrollView;
    /**
     * Keyed by tab name; an empty map is what tells loadBooks that tabs have not been built yet.
     * Two groups with the same tab name share one key, and the later group's fragment replaces the
     * earlier one here.
     */
    private Map<String, StoryBookGridFragment> tabViews = new HashMap<>();

    /**
     * Splits on single spaces: "Lv1 Rabbit Tales" gives tab "Lv1" and records "Rabbit" in
     * bookTitleMap, dropping "Tales"; "Lv1" alone gives "Lv1" with no title entry; a null title
     * gives "". The map is written again on every loadBooks pass.
     */
    private String parseTabName(LessonGroup lessonGroup) {
        if (lessonGroup.getTitle() != null) {
            String[] tmpTitles = lessonGroup.getTitle().split(" ");
            if (tmpTitles.length > 0) {
                String tabName = tmpTitles[0];
                if (tmpTitles.length > 1) {
                    String bookTitle = tmpTitles[1];
                    bookTitleMap.put(tabName, bookTitle);
                }
                return tabName;
            }
        }
        return "";
    }

    /**
     * Copies the book's title and row fields (active flag, open type, valid date) onto the shared
     * paper so the header and the fragments, which hold the same paper, see current values;
     * useCache is switched on each time.
     */
    private void applyBookInfo(BookModel book) {
        if (paper != null) {
            paper.title = book.getTitle();
            paper.isActive = book.getBookRow().isActive;
            paper.openType = book.getBookRow().openType;
            paper.validDate = book.getBookRow().validDate;
            paper.useCache = true;
        }
    }

    /**
     * isExchanged only matters once tabs exist; on the first call it is ignored.
     */
    private void loadBooks(final boolean isExchanged) {
        BookModel bookModel = AppBootstrap.dataManager.getBook(paper.mediaId);
        // With no cached book for this media id there is nothing to show, so the activity closes
        // instead of rendering empty tabs.
        if (null == bookModel) {
            finish();
            return;
        } else {
            applyBookInfo(bookModel);
            setValidDate(subtitleView, paper.validDate);
        }

        BookContents bo = new BookContents(bookModel);
        // Build pass: creates one fragment and tab per non-null group and picks the tab and row to
        // open on.
        if (tabViews.size() == 0) {
            StoryBookGridFragment selectedSubview = null;
            int pos = 0;// 位置信息
            int curPlayIndex = 0;// 角标信息
            for (int i = 0; i < bo.getPageCount(); i++) {
                LessonGroup lessonGroup = (LessonGroup) bo.getPage(i);
                if (null != lessonGroup) {
                    String tabName = parseTabName(lessonGroup);

                    StoryBookGridFragment subView = new StoryBookGridFragment(activity, lessonGroup.getStories(), paper, this);
                    // Only when the content now playing is this book are the stories scanned for
                    // the playing lesson; the last match wins. Example: playing lesson is the
                    // third story of group 1, so pos = 1 and curPlayIndex = 2. With no match pos
                    // stays 0 and no scroll happens.
                    if (AppBootstrap.dataManager.getPlayingContentId().equals(paper.getContentId())) {
                        for (int j = 0; j < lessonGroup.getStories().size(); j++) {
                            BookViewLesson lesson = (BVStoryBook) lessonGroup.getStories().get(j);
                            if (AppBootstrap.dataManager.getPlayingLessonId().equals(lesson.getLessonId())) {
                                curPlayIndex = j;
                                pos = i;
                                selectedSubview = subView;
                            }
                        }
                    }
                    // The tab view comes from createTabView, and its text must equal tabName
                    // because the page listener uses that text as the key into bookTitleMap and
                    // tabViews.
                    bindTextButton(createTabView(tabName), tabName, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.btn_default, VersionSwitch.pickIntByFlag(R.drawable.tab_bg_haima_selected, R.drawable.ls_first_level_tab_cursor_bg), subView);
                    tabViews.put(tabName, subView);
                }
            }
            getHelper().setPageListener(new PageTabBar.PageViewListener() {
                @Override
                public void onTabSelected(View tab, UISubviewBase newView) {
                    // Casting the tab to TextView relies on the item views returned by scrollView
                    // being TextViews.
                    String selectedKey = ((TextView) tab).getText().toString();
                    String bookTitle = TextUtils.isEmpty(bookTitleMap.get(selectedKey)) ? paper.title : bookTitleMap.get(selectedKey);
                    titleView.setText(bookTitle);
                    StoryBookGridFragment fragment = tabViews.get(selectedKey);
                    if (null != fragment) {
                        // The selected fragment is reloaded on every selection, not only the
                        // first.
                        fragment.reload();
                    }
                }

                @Override
                public void onTabUnselected(View tab, UISubviewBase oldView) {

                }
            });

            // 刚进来时候设置到正在看的书籍的位置
            setCurrentIndex(pos);
            // Scrolls the grid to the playing story only when one was found in the scan above.
            if (selectedSubview != null) {
                selectedSubview.scrollToPosition(curPlayIndex);
            }
        } else {
            // Refresh pass: no tabs are added or removed, only the story lists of fragments whose
            // tab name still matches are replaced.
            boolean isForceUnLock = isExchanged;
            for (int i = 0; i < bo.getPageCount(); i++) {
                LessonGroup lessonGroup = (LessonGroup) bo.getPage(i);
                if (null != lessonGroup) {
                    // After an exchange every locked story in the freshly fetched model is
                    // unlocked locally before it is handed to the fragments.
                    if (isForceUnLock) {
                        List<BVStoryBook> bookList = lessonGroup.getStories();
                        for (BVStoryBook storybook : bookList) {
                            if (storybook.isLocked()) {
                                storybook.unlock();
                            }
                        }
                    }
                    String tabName = parseTabName(lessonGroup);
                    // A group whose recomputed tab name has no fragment is skipped silently.
                    StoryBookGridFragment fragment = tabViews.get(tabName);
                    if (null != fragment) {
                        fragment.setBooks(lessonGroup.getStories());
                    }
                }
            }
        }
    }

    /**
     * Chinese language uses the content-item style for tabs, any other language the title-item
     * style; scrollView must already be set by initView.
     */
    private TabViewHolderBase createTabView(String tabName) {
        if (AppBootstrap.kidsSetting.language == eLan.ch) {
            return (TabViewHolderBase) scrollView.createContentItem(this, tabName);
        } else {
            return (TabViewHolderBase) scrollView.createTitleItem(this, tabName);
        }
    }

    /**
     * Must run before loadBooks: it sets paper, subtitleView, titleView and scrollView, all of
     * which loadBooks and the tab listener read.
     */
    private void initView() {
        paper = (Paper) getIntent().getSerializableExtra("KEY_PAPER");
        activeOrigin = (eActiveOrigin) getIntent().getSerializableExtra("key_activeOrigin");

        ImageView imageView = (ImageView) findView2(R.id.base_skin_background_image);
        setBackgroundDisabled(true);
        imageView.setImageResource(R.drawable.ls_haima_bg);
        showLeftButtonList();
        findView2(R.id.split_base_left_container).setBackgroundColor(Color.TRANSPARENT);
        findView2(R.id.close_container).setVisibility(View.GONE);

        // -1 is MATCH_PARENT for both sides; the top margin is the design header height scaled to
        // the screen width so the client area sits below the header.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        params.topMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(getResources().getDimensionPixelOffset(R.dimen.constructure_top_h));
        ViewGroup clientLayout = (ViewGroup) findView2(R.id.split_base_client_layout);
        clientLayout.setLayoutParams(params);

        // inflate header
        {
            // The header layout must be inflated before the haima_* views below can be found.
            ViewStub stub = (ViewStub) findViewById(R.id.split_view_header_stub);
            stub.setLayoutResource(R.layout.haima_header);
            stub.inflate();
            stub.setVisibility(View.VISIBLE);
        }
        scrollView = (ScrollDialogHost) leftLayout.findViewById(R.id.scrollview);
        titleView = (TextView) findView2(R.id.haima_title);
        subtitleView = (TextView) findView2(R.id.haima_subtitle);
        ImageView back = (ColorFiltImageView) findView2(R.id.haima_header_base_btn);
        AutoRelativeLayout exchangeBtn = (AutoRelativeLayout) findView2(R.id.rl_book_list_exchange_container);
        TextView exchangeText = (TextView) findView2(R.id.tv_book_list_exchange);
        exchangeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getDimensionPx(exchangeText.getContext(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t6));
        AutoRelativeLayout saleBtn = (AutoRelativeLayout) findView2(R.id.rl_book_list_sale_container);
        TextView saleText = (TextView) findView2(R.id.tv_book_list_sale);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                finish();
            }
        });

        // Sale mode needs a shopping mall and no AI Chinese subject; the flag feeds both the
        // button label and the mall URL.
        boolean isEnableSale = AppBootstrap.subjectModelConfig.hasShoppingMall() && !AppBootstrap.subjectModelConfig.hasAiChinese();
        exchangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Only a successful exchange (ok == true) marks the result and reloads with
                // unlocking; cancel or failure leaves the screen as it is.
                ExchangeCodeActivity_V2.launch(activity, paper, activeOrigin, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean ok) {
                        if (ok) {
                            onExchangeDone();
                        }
                    }
                });
            }
        });

        // Shows the sale label only when the user's shop is enabled and sale mode is on, otherwise
        // the buy description.
        saleText.setText(SkinUtils.getString(AppBootstrap.userSession.isShopEnabled() && isEnableSale ? R.string.button_sale : R.string.description_buy));
        saleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getDimensionPx(saleText.getContext(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t6));
        saleBtn.setVisibility(View.VISIBLE);
        saleBtn.setOnClickListener(view -> onSaleClick(isEnableSale, view));
        // Any message of type 77 sets result code 1, which start's callback turns into
        // listener.onFinish(true) when this activity closes.
        registerCallback(77, new Callback() {
            @Override
            public void onMessage(int messageType, Object data) {
                setResult(1);
            }
        });
    }


    /**
     * The click is tracked before the throttle check, so throttled taps are still recorded. The
     * book is loaded again for the paper; its paid type and srcCode, together with the sale flag,
     * build the mall URL, and the mall's result is ignored. A failed or empty load only shows a
     * toast.
     */
    private void onSaleClick(boolean isEnableSale, View view) {
        ClickTracker.onClick(view);
        if (!ClickThrottle.canClick()) {
            return;
        }
        BookShowLauncher launcher = new BookShowLauncher(getHostActivity());
        launcher.loadBookForPaper(this.paper, new ResultCallback<BookModel>() {
            @Override
            public void onResult(boolean ok, BookModel result) {
                if (ok && result != null) {
                    String srcCode = result.getBookRow().srcCode;
                    String url = SuperExchangeBase.buildMallUrl(isEnableSale, getHostActivity().getApplicationContext(), result.getBookRow().paidBookType, srcCode);
                    MallActivity.startWithUrl(getHostActivity(), url, "", new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {

                        }
                    });
                } else {
                    showLongToast("获取书籍信息失败");
                }
            }
        });
    }

    /**
     * Packs paper and origin as extras; when the activity returns, result code 1 maps to
     * onFinish(true) and every other code, including a plain back-out, to onFinish(false). A null
     * listener skips both.
     */
    public static void start(final BaseActivity activity, final Paper paper, final eActiveOrigin activeOrigin, final BooleanFinishListener listener) {
        Intent intent = new Intent(activity, HaiMaBookActivity.class);
        intent.putExtra("KEY_PAPER", paper);
        intent.putExtra("key_activeOrigin", activeOrigin);

        activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (listener == null) return;

                if (resultCode == 1) {
                    // code-1. exit by suc.
                    listener.onFinish(true);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * Builds a minimal Paper whose media and content ids are both mediaId; title, active flag and
     * valid date are filled in later by applyBookInfo from the cached book.
     */
    public static void startWithMediaId(final BaseActivity activity, String mediaId, eContentType contentType, eActiveOrigin origin, BooleanFinishListener listener) {
        Paper paper = new Paper();
        paper.mediaId = mediaId;
        paper.contentId = mediaId;
        paper.contentType = contentType;
        paper.openType = eOpenType.open;

        start(activity, paper, origin, listener);
    }

    /**
     * Without a paper extra the header is still built but no books are loaded and no tabs appear.
     */
    public void setupPage() {
        initView();
        if (paper != null) {
            loadBooks(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPage();
    }

    /**
     * Reparses a "yyyy-MM-dd HH:mm:ss" value into a year/month/day form for the subtitle string.
     * An empty value leaves the subtitle untouched, and an unparseable one only prints the stack
     * trace.
     */
    private void setValidDate(TextView titleTv, String validDate) {
        if (TextUtils.isEmpty(validDate)) return;
        try {
            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat dfs2 = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            Date begin = dfs.parse(validDate);
            String startDate = dfs2.format(begin);
            titleTv.setText(getString(R.string.title_sub_dqkcyxqz, startDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExchanged() {
        onExchangeDone();
    }

    /**
     * Result code 1 is set before the reload, so the caller hears success even if loadBooks then
     * finishes because the book is gone.
     */
    private void onExchangeDone() {
        setResult(1);
        loadBooks(true);
    }
}
