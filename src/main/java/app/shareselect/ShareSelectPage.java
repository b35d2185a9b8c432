/*
 * Shows a paged grid of shares for one subject and lets the user open, select, share, delete,
 * collect or reorder them. Pages of 20 come from loadPage through shareService.loadShares,
 * filtered by subjectId and lockName. The int field mode decides how bindCell draws each cell and
 * what a cell tap does; nav-bar buttons and the sheet menu change mode and redraw through
 * setModeAndRefresh. Taps in modes 1 and 2 gather shares into selectedShares, and the confirm
 * button then runs a delete chain or a share. onRootViewReady builds the list before the buttons
 * and subscribes to sharesUpdated events, whose shares are added to the category one request at a
 * time.
 */
package app.shareselect;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vod.common.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.ShareResponse;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelRegistry;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.add.SelectAddToCategory;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;
import com.quanevan.tyty.inst.ui.select.SelectActivity;
import com.zhy.autolayout.AutoLinearLayout;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.ui.cell.BookItemHolder;
import app.share.ShareUtils;
import app.share.MultiShare;
import app.helper.ViewStyleHelper;
import app.bookopen.BookOpener;
import app.selrotro.BookCache;
import app.data.NamedList;
import app.handler.Callback;
import app.handler.CallbackHandle;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.util.DefaultIconRes;
import app.util.ToastUtils;
import resource.SkinUtils;
import review.EventCodes;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareSelectPage extends RightBaseFragment2 implements PagedLoader<SShare>, CellRenderer<SShare>
{
    /*集合界面的模式 0普通模式 1删除 2分享 4收藏到我的分类 6排序*/
    private int mode;

    /**
     * Passed as the first filter to loadShares for every page.
     */
    private String subjectId;
    /**
     * Compared against localized title strings in openAddToCategory to choose the dialog title and
     * the bundle flags, so it must not be null there.
     */
    public String categoryName;
    /**
     * Its id is sent with delete, add and reorder requests and is matched against sharesUpdated
     * events. Its categoryType decides the sheet-menu items and the how-make button.
     * onRootViewReady dereferences it without a null check.
     */
    public LSCategory category;
    /**
     * Created in onRootViewReady with a page size of 20. It is null before then, which is why
     * setModeAndRefresh, finishRefresh and addSharesToCategory check it first.
     */
    private PagedListView<SShare, GridView> gridAdapter;

    private HeaderTitleFragment navBar;
    /**
     * Holds the shares picked in delete mode (1) or share mode (2). contains and remove rely on
     * SShare.equals. clearSelection empties it, and so does leaving share mode through the share
     * button.
     */
    private List<SShare> selectedShares = new ArrayList<>();
    /**
     * Created only for institution and school roles, in initBottomMenu.
     */
    public SheetMenuControllerView sheetMenu;

    private ColorFiltButton lockButton;
    private ColorFiltButton favoriteButton;
    private ColorFiltButton shareButton;
    /**
     * Hidden until a selection mode shows it. Its click acts on selectedShares according to the
     * current mode.
     */
    public ColorFiltButton confirmButton;
    private TextView howMakeView;

    /**
     * Tracks whether lockName is set. The lock button switches between setting a name through a
     * dialog and clearing it.
     */
    private boolean locked = false;
    /**
     * Sent with every page request in loadPage. It is an empty string while locked is false.
     */
    public String lockName = "";
    /**
     * Created in onRootViewReady before the grid loads. Cell taps and the popup panels open shares
     * through it.
     */
    protected BookActionHelper shareOperator;
    /**
     * Ids of shares collected successfully while this page is alive. bindCell compares them
     * case-insensitively in mode 4 to show the sent icon.
     */
    ArrayList<String> collectedIds = new ArrayList<>();
    /**
     * Reset to true before each delete batch, and set to false by any failed delete in the chain.
     * After the last delete it picks between the success toast and the partial-failure toast.
     */
    public boolean deleteSucceeded = true;

    /**
     * Handle returned by the event-bus subscription made in onRootViewReady.
     */
    protected CallbackHandle busSubscription;

    /**
     * When true, the header shows a title and back button, the list gets a rounded background and
     * the grid uses 5 columns instead of 4.
     */
    private boolean pickMode;

    /**
     * Only stores the arguments. Views, the grid and buttons are built later, in onRootViewReady.
     */
    public ShareSelectPage(BaseActivity activity, String subjectId, String title, LSCategory category, boolean pickMode) {
        super(activity);
        this.subjectId = subjectId;
        this.categoryName = title;
        this.category = category;
        this.pickMode = pickMode;
    }

    /**
     * Confirmation for deleting the selection. Cancel does nothing, and confirm starts the
     * sequential deleteNext chain.
     */
    private void showDeleteConfirm()
    {
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessage(SkinUtils.getString(R.string.message_dia_delete_select_content));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The iterator walks the live selectedShares list. The list must not change until
                // the chain ends; clearSelection runs only after the last delete answers.
                Iterator<SShare> shareIterator = selectedShares.iterator();
                deleteSucceeded = true;
                deleteNext(shareIterator);
            }
        });
        dialog.show();
    }

    /**
     * Adds the collect toggle used by roles other than institution and school.
     */
    private void initFavoriteButton()
    {
        favoriteButton = navBar.addTextButton(SkinUtils.getString(R.string.button_s_cang));
        favoriteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ClickTracker.onClick(view);
                // Any mode other than 4 goes to 4, and 4 goes back to 0. The label follows,
                // showing cancel while collecting. The button is hidden in mode 2, so share mode
                // never reaches this branch.
                mode = (mode == 4) ? 0 : 4;
                setTextResource(favoriteButton, (mode == 4) ?
                        R.string.button_q_xiao : R.string.button_s_cang );
                setModeAndRefresh(mode);
            }
        });
    }

    /**
     * Adds the share toggle, which switches between mode 0 and mode 2 and shows the confirm button
     * only in mode 2.
     */
    private void initShareButton()
    {
        shareButton = navBar.addTextButton(SkinUtils.getString(R.string.button_f_xiang));
        shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ClickTracker.onClick(view);
                // Example: from mode 4 a click gives 2, because only 2 maps back to 0. A second
                // click gives 0.
                mode = (mode == 2) ? 0 : 2;
                setTextResource(shareButton, (mode == 2) ?
                        R.string.button_q_xiao : R.string.button_f_xiang );
                confirmButton.setVisibility((mode == 2) ? View.VISIBLE : View.GONE);
                // Confirm starts disabled on every toggle. toggleSelect enables it once at least
                // one share is picked.
                ViewStyleHelper.setViewEnabledState(confirmButton, false);
                favoriteButton.setVisibility((mode == 2) ? View.GONE : View.VISIBLE);
                // Runs only when leaving share mode. The collect label is reset because it may
                // still read cancel if share mode was entered from mode 4. The selection is
                // emptied so old picks are not shown again.
                if(favoriteButton.getVisibility() == View.VISIBLE) {
                    SkinUtils.setText(favoriteButton, R.string.button_s_cang);
                    if (selectedShares != null)
                        selectedShares.clear();
                }
                setModeAndRefresh(mode);
            }
        });
    }

    /**
     * Adds the hidden confirm button that acts on selectedShares.
     */
    private void initConfirmButton()
    {
        confirmButton = navBar.addTextButton(SkinUtils.getString(R.string.button_q_ding));
        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ClickTracker.onClick(view);
                // An empty selection only shows a toast and returns early, so neither a delete nor
                // a share starts.
                if(selectedShares != null && selectedShares.size() == 0){
                    ToastUtil.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_please_choose_textbook_first) );
                    return;
                }
                // Mode 1 asks before deleting and mode 2 shares at once. Any other mode only
                // reaches the refresh below.
                if (1 == mode) {
                    showDeleteConfirm();
                }
                else
                {
                    if (2 == mode) {
                        sendShares(selectedShares);
                    }
                }
                // Runs right after the dialog opens or the share hand-off, without waiting for
                // either to finish.
                gridAdapter.onRefresh();

            }
        });
    }

    /**
     * Needs lockButton and navBar to exist, which onRootViewReady ensures before calling this. The
     * role check below decides which nav buttons and menu are added.
     */
    private void initActionButtons() {

        lockButton.setSelected(false);

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Unlocking clears the name and reloads from the first page without a filter.
                if (locked) {
                    locked = false;
                    SkinUtils.setText(lockButton, R.string.button_s_suo);
                    lockName = "";
                    gridAdapter.resetAndLoad();

                } else
                {
                    new InputDialog(getHostActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_please_input_content_name) , new InputDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String inputText) {
                            // Empty input leaves locked, lockName and the list unchanged.
                            if (!TextUtils.isEmpty(inputText)) {
                                locked = true;
                                lockName = inputText;
                                SkinUtils.setText(lockButton, R.string.button_q_xiao );
                                gridAdapter.resetAndLoad();
                            }
                        }
                    }).show();
                }
            }
        });
        // Institution and school roles get confirm plus the sheet menu. Other roles get collect,
        // then share when sharing is enabled and the user teaches, then confirm.
        if(AppBootstrap.userSession.isInstitutionRole() || AppBootstrap.userSession.isSchoolRole())
        {
            initConfirmButton();
            initBottomMenu();
        }
        else {
            initFavoriteButton();
            if(SubjectModelRegistry.isShareBooksEnabledStrict() && AppBootstrap.userSession.isTeachingRole())
                initShareButton();

            initConfirmButton();
        }
    }

    /**
     * Switches to collect mode (4), in which a cell tap asks to collect that share. The sheet
     * menu's collect item calls this.
     */
    private void enterEditMode() {
        mode = 4;
        setModeAndRefresh(mode);
    }


    /**
     * Builds the sheet menu for institution and school roles. Dubbing-institution categories also
     * get add (when sharing is enabled), delete and sort items. Every category gets collect, and
     * share when sharing is enabled.
     */
    private void initBottomMenu()
    {
        sheetMenu = navBar.addSheetMenuWithHeight(ViewStyleHelper.getDimenPixelOffset(getHostActivity(), R.dimen.spinner_5_length_w));
        SheetMenuPresenter.SheetMenuBuilder sheetMenuBuilder = new SheetMenuPresenter.SheetMenuBuilder();

        if(category.categoryType == eCategoryType.dubbing_inst) /**配音作品分类添加作品*/
        {
            if(SubjectModelRegistry.isShareBooksEnabledStrict()) {
                sheetMenuBuilder.addItem(SkinUtils.getString(R.string.button_t_jia), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        // openAddToCategory launches the picker and itself resets mode to 0 before
                        // this line refreshes again.
                        openAddToCategory();
                        setViewShown(confirmButton, false);
                        setModeAndRefresh(mode);
                    }
                });
            }
            sheetMenuBuilder
                    .addItemWithFlag(SkinUtils.getString(R.string.button_s_chu), true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickTracker.onClick(view);
                            // Delete mode shows confirm without disabling it. The confirm click
                            // itself rejects an empty selection.
                            mode = 1;
                            setViewShown(confirmButton, true);
                            setViewShown(lockButton, false);
                            setModeAndRefresh(mode);
                        }
                    })
                    .addItemWithFlag(SkinUtils.getString(R.string.button_p_xu), true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickTracker.onClick(view);
                            // Sort mode shows index numbers on the cells, and a cell tap then
                            // opens editSerialNum.
                            mode = 6;
                            setViewShown(confirmButton, false);
                            setViewShown(lockButton, false);
                            setModeAndRefresh(mode);
                        }
                    });
        }

        sheetMenuBuilder
                .addItemWithFlag(SkinUtils.getString(R.string.button_s_cang), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        enterEditMode();
                    }
                });

        if(SubjectModelRegistry.isShareBooksEnabledStrict())
            sheetMenuBuilder.addItemWithFlag(SkinUtils.getString(R.string.button_f_xiang), true,  new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ClickTracker.onClick(view);
                    // Share mode refreshes first and then swaps the buttons, so the lock button is
                    // hidden and confirm is shown.
                    mode = 2;
                    setModeAndRefresh(mode);
                    setViewShown(lockButton, false);
                    setViewShown(confirmButton, true);
                }
            });
        // The builder's own click listener returns the page to normal: lock button shown, confirm
        // hidden, selection emptied and mode set to 0.
        sheetMenuBuilder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                ClickTracker.onClick(view);
                setViewShown(lockButton, true);
                setViewShown(confirmButton, false);
                clearSelection();
            }
        })
                .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleY(5))
                .setTitle(SkinUtils.getString(R.string.button_c_zuo))
                .setTitleRes(150)
                .setActivityAndAnchor(getHostActivity(), sheetMenu)
                .build();
    }

    /**
     * Used after a delete batch and by the sheet menu's own listener to return to normal mode with
     * an empty selection.
     */
    private void clearSelection()
    {
        if (selectedShares != null)
            selectedShares.clear();
        mode = 0;
        setModeAndRefresh(mode);
    }

    /**
     * Reloads from the first page. It does nothing before gridAdapter exists.
     */
    private void finishRefresh(){
        if(gridAdapter != null)
        gridAdapter.resetAndLoad();
    }

    /**
     * Opens a share from a normal-mode tap when hasPlayMenu is false. If hasMultipleOptions says
     * there is a single choice, the share opens directly; otherwise a function panel appears at
     * the cell's window position, sized from scaled 227 by 367 units.
     */
    private void showItemMenu(final SShare share, final View view)
    {
        final BVStoryBook book = BookCache.toStoryBook( share) ;

        // Read is offered when the share allows play or record and the book is either not
        // downloaded or has pictures.
        boolean showRead = (share.showPlayRecord()) &&
                (book.isDownloaded() == false || book.hasPictures());

        // Unlike hasPlayMenu and showPlayMenu, this has no speech-class Agc exclusion. For such
        // shares the flags passed to hasMultipleOptions can differ from those hasPlayMenu used.
        boolean showRecord = (share.showPlayRecord())
                && (book.isDownloaded() == false || book.canUserRecord());

        boolean showExam = share.showExam();

        boolean showVideo = BookCache.isVideoShareable(share, book);
        boolean showDubbing = BookCache.isDubbingShareable(share, book);

        // Practice depends only on the subject config and the role: it is offered when practice
        // exists and the user is not a student.
        boolean showPractice = (AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isStudentRole());

        boolean needPopMenu = BookOpener.hasMultipleOptions(showRead, showRecord, showVideo, showExam, showDubbing, showPractice);
        if(!needPopMenu)
        {
            shareOperator.openShareDefault(share);
        }
        else {
            int[] location = new int[2];
            view.getLocationInWindow(location);

            final FunctionButtonPanel panel = new FunctionButtonPanel(showRead, showRecord, showExam, showVideo, showDubbing);
            panel.createDialog(getHostActivity(), R.layout.dialog_select_function,
                    location[0], location[1],AppBootstrap.appRuntime.dimenScaler.scaleX(227), AppBootstrap.appRuntime.dimenScaler.scaleY(367));

            panel.setReadClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    // The condition is checked again at tap time. If it no longer holds, the panel
                    // just closes.
                    if (!book.isDownloaded() || book.hasPictures()) {
                        shareOperator.openShareWithType(share, eBVShowType.Play, null);
                    }
                    panel.dismissDialog();
                }
            }).setRecordClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);

                    if (!book.isDownloaded() || book.canUserRecord()) {
                        shareOperator.openRecordedShare(share, eBVShowType.Record, null);
                    }
                    panel.dismissDialog();
                }
            }).setExamClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    shareOperator.openShareWithType(share, eBVShowType.Exam,  eOpenType.exam);
                    panel.dismissDialog();
                }
            }).setVideoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Video opens with show type Exam and open type play. That is the same call a
                    // normal-mode tap makes in bindCell when hasPlayMenu is true.
                    shareOperator.openShareWithType(share, eBVShowType.Exam,  eOpenType.play);
                    panel.dismissDialog();
                }
            }).setDubbingClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    shareOperator.openShareWithType(share, eBVShowType.VideoDubbing, null);
                    panel.dismissDialog();
                }
            }).setPracticeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    BVStoryBook storyBook = book;
                    // When the cached book cannot judge sentence practice, a new BVStoryBook is
                    // built from a LessonCover of the share with noRecord loading. The flag also
                    // tells openLessonBookForRecord which case applies.
                    boolean bIsSentencePracticeAvailable  = storyBook.canJudgeSmtDone();
                    if (!bIsSentencePracticeAvailable) {
                        LessonCover cover = new LessonCover(share);
                        storyBook = new BVStoryBook(cover, share.contentType, null, eLoadStoryType.noRecord, null,false);
                    }
                    // The result callback is empty, so nothing on this page changes when the
                    // lesson screen returns.
                    BookActionHelper.openLessonBookForRecord(getHostActivity(), storyBook, share.mediaId, share.lessonId, bIsSentencePracticeAvailable, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int requestCode, Intent data) {

                        }
                    });
                }
            }).showDialog();

        }
    }

    /**
     * Moves one item inside the loaded list and redraws. fromPos must be a valid index, or get
     * throws. toPos indexes the list after the removal. Example: with 5 items, moving 4 to 1
     * removes the last item and inserts it second; a toPos of -3 becomes 0.
     */
    public void moveShare(int fromPos, int toPos) {

        SShare share = gridAdapter.getItems().get(fromPos);
        gridAdapter.getItems().remove(fromPos);
        if (toPos < 0) {
            toPos = 0;
        }
        // A target past the end is clamped to the adapter count, so a serial number larger than
        // the list puts the item last.
        if (toPos > gridAdapter.getItems().size()) {
            toPos = gridAdapter.getCount();
        }
        gridAdapter.getItems().add(toPos, share);
        gridAdapter.onRefresh();
    }

    /**
     * Only cells whose tag is a BookItemHolder are filled, so a view without that tag is left as
     * it is. Visibility and icons come from mode, selectedShares and collectedIds at draw time.
     */
    @Override
    public void bindCell(final int position, final View itemView, final SShare share)
    {
        if(itemView.getTag() instanceof BookItemHolder){
            final BookItemHolder bookHolder = (BookItemHolder)(itemView.getTag());

            bookHolder.bind(position, share, false);
            bookHolder.setImageUrl( share.snapshotUrl );

            bookHolder.booksContentFlag.setVisibility(View.GONE);
            bookHolder.titleBottom.setVisibility(View.VISIBLE);
            bookHolder.titleBottom.setSingleLine(false);
            bookHolder.titleBottom.setMaxLines(2);

            AutoLinearLayout.LayoutParams titleBottomLayoutParams = new AutoLinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleBottomLayoutParams.leftMargin = ViewStyleHelper.scaleUnit(8);
            titleBottomLayoutParams.rightMargin = ViewStyleHelper.scaleUnit(8);
            titleBottomLayoutParams.gravity = Gravity.CENTER;
            bookHolder.titleBottom.setLayoutParams(titleBottomLayoutParams);

            SkinUtils.setTextColor(bookHolder.titleBottom, R.color.ls_color_black);
            bookHolder.titleBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getHostActivity(), R.dimen.text_additional_desc_font));
            bookHolder.titleBottom.setText(share.title);

            // INVISIBLE rather than GONE keeps the index view's space, so cells keep the same
            // layout in every mode.
            bookHolder.indexView.setVisibility((mode == 6) ? View.VISIBLE : View.INVISIBLE);
            // The more icon appears only in normal mode and only for shares with several play
            // options. Tapping it opens showPlayMenu.
            bookHolder.moreIcon.setVisibility((mode == 0 && hasPlayMenu(share)) ? View.VISIBLE : View.GONE);

            bookHolder.moreIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ClickTracker.onClick(view);
                    showPlayMenu(itemView, share);
                }
            });
            // Each case sets the buttons its mode uses. Mode 6 only writes the 1-based index and
            // leaves the collect and delete buttons as the view last had them.
            switch (mode) {
                case 0:
                    bookHolder.collectBtn.setVisibility(View.GONE);
                    bookHolder.deleteBtn.setVisibility(View.GONE);
                    break;
                case 6:
                    bookHolder.indexView.setText(String.valueOf(position + 1));
                    break;
                case 4:
                    bookHolder.collectBtn.setVisibility(View.VISIBLE);
                    bookHolder.deleteBtn.setVisibility(View.GONE);
                    SkinUtils.setImageResource(bookHolder.collectBtn, R.drawable.ls_plus_btn);
                    // ids compare case-insensitively, so a share whose id was recorded with other
                    // casing still shows the sent icon.
                    for (String id : collectedIds) {
                        if (id.equalsIgnoreCase(share.getID())) {
                            SkinUtils.setImageResource(bookHolder.collectBtn, R.drawable.ls_icon_send );
                        }
                    }
                    break;
                case 2:
                    bookHolder.collectBtn.setVisibility(View.VISIBLE);
                    bookHolder.deleteBtn.setVisibility(View.GONE);
                    SkinUtils.setImageResource(bookHolder.collectBtn, R.drawable.ls_icon_send_n);
                    // Uses SShare.equals, the same test toggleSelect uses to add and remove.
                    if (selectedShares.contains(share)) {
                        SkinUtils.setImageResource(bookHolder.collectBtn, R.drawable.ls_icon_send );
                    }
                    break;
                case 1:
                    bookHolder.collectBtn.setVisibility(View.GONE);
                    bookHolder.deleteBtn.setVisibility(View.VISIBLE);
                    if (selectedShares.contains(share)) {
                        SkinUtils.setImageResource(bookHolder.deleteBtn, R.drawable.ls_icon_send);
                    } else {
                        SkinUtils.setImageResource(bookHolder.deleteBtn, R.drawable.ls_icon_send_n);
                    }
                    break;
            }

            bookHolder.childLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ClickTracker.onClick(view);
                    // Reads mode at tap time, not at bind time, so a tap follows the latest mode
                    // even if this cell was drawn earlier.
                    switch (mode) {
                        case 0:
                                // When hasPlayMenu is true, a tap opens the share straight away
                                // and the popup is reached through the more icon. When it is
                                // false, showItemMenu decides.
                                if (hasPlayMenu(share)) {
                                    shareOperator.openShareWithType(share, eBVShowType.Exam, eOpenType.play);
                                } else {
                                    showItemMenu(share, itemView);
                                }
                            break;
                        case 6:
                            // position is 0-based. editSerialNum shows it to the user as position
                            // + 1.
                            editSerialNum(share.shareId, position);
                            break;
                        case 2:
                        case 1:
                            toggleSelect(share);
                            break;
                        case 4:
                            confirmCollect(share);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Builds the page in order: header, optional pick-mode title and back button, how-make button,
     * lock button, action helper, grid, first page, action buttons, then the event subscription.
     * initActionButtons depends on lockButton being created first.
     */
    @Override
    protected void onRootViewReady()
    {
        super.onRootViewReady();

        navBar = new HeaderTitleFragment("", pickMode);
        addHeaderView(navBar);

        if(pickMode)
        {
            navBar.setTitle(SkinUtils.getString(R.string.video_debbing_select_title));
            navBar.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    getHostActivity().onBackPressed();
                }
            });
        }

        // The how-make button needs a dubbing-institution category plus needHowMake, which
        // requires an institution or school role and excludes product 11.
        if(category.categoryType == eCategoryType.dubbing_inst && needHowMake()) /**配音作品分类添加作品*/
        {
            howMakeView = navBar.addTextButton(SkinUtils.getString(R.string.button_title_how_make));
            howMakeView.setVisibility(AppBootstrap.isProduct11() ? View.GONE : View.VISIBLE );
            howMakeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    MessageDialog.showMessageDialog(getHostActivity(), String.format(SkinUtils.getString(R.string.how_make_dub_tips_s), SkinUtils.getString(R.string.button_zzjc) )
                            ,"", SkinUtils.getString(com.quanevan.tyty.common.R.string.button_zdl), null);
                }
            });
        }

        lockButton = navBar.addTextButton(SkinUtils.getString(R.string.button_s_suo));

        // Must exist before the first cell tap, because every open path in the tap and panel
        // listeners calls it.
        shareOperator = new BookActionHelper(getHostActivity());
        /* init list */
        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        if(pickMode)
        {
            setViewBackground2(getListContainer(), R.drawable.top_rec_half_circle_white);
        }

        // This page acts as both page loader and cell renderer, with 20 items per request.
        gridAdapter = new PagedListView<>(getHostActivity(), this, this, pullToRefreshGridView, 20);

        pullToRefreshGridView.getRefreshableView().setNumColumns(pickMode ? 5: 4);
        gridAdapter.showEmptyStateWithText(DefaultIconRes.getDefaultIconRes(101),
                SkinUtils.getString(R.string.nodata_message_header_no_content_for_this_category) , "",
                SkinUtils.getColor(R.color.ls_color_white), R.dimen.font_text_t2);

        // Starts the first request. Later pages and reloads go through gridAdapter.
        gridAdapter.loadNextPage();

        initActionButtons();

        // Only NamedList payloads whose name equals this category's id are used. Their non-null
        // share lists go to onSharesUpdated, which adds them to this category.
        busSubscription = AppBootstrap.appRuntime.eventBus.subscribe(EventCodes.sharesUpdated, new Callback() {
            @Override
            public void onMessage(int eventCode, Object eventData) {
                if (eventData instanceof NamedList) {
                    NamedList<SShare> data = (NamedList<SShare>) eventData;
                    if (data.name.equals(category.id)) {
                        List<SShare> shares = data.items;
                        if (shares != null) {
                            onSharesUpdated(shares);
                        }
                    }
                }
            }
        });
    }

    /**
     * Opened from a cell's more icon, this always shows the function panel without checking
     * hasMultipleOptions. Its flags match hasPlayMenu, including the exclusion of record for Agc
     * content in a speech class.
     */
    public void showPlayMenu(View itemView, final SShare share)
    {
        // show menu
        final BVStoryBook book = BookCache.toStoryBook( share) ;

        boolean showRead = (share.showPlayRecord()) &&
                (book.isDownloaded() == false || book.hasPictures());

        // Example: in a speech class an Agc share never offers record here, even when it is not
        // downloaded.
        boolean showRecord = (share.showPlayRecord())
                && (book.isDownloaded() == false || book.canUserRecord())
                && !(AppBootstrap.subjectModelConfig.isSpeechClass() && share.contentType == eContentType.Agc);

        boolean showExam = share.showExam();

        boolean showVideo = BookCache.isVideoShareable(share, book);
        boolean showDubbing = BookCache.isDubbingShareable(share, book);

        boolean showPractice = (AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isStudentRole());

        int[] location = new int[2];
        itemView.getLocationInWindow(location);

        final FunctionButtonPanel panel = new FunctionButtonPanel(showRead, showRecord, showExam, showVideo, showDubbing);
        panel.createDialog(getHostActivity(), R.layout.dialog_select_function,
                location[0], location[1],AppBootstrap.appRuntime.dimenScaler.scaleX(227), AppBootstrap.appRuntime.dimenScaler.scaleY(367));

        panel.setReadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (!book.isDownloaded() || book.hasPictures()) {
                    shareOperator.openShareWithType(share, eBVShowType.Play, null);
                }
                panel.dismissDialog();
            }
        }).setRecordClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);

                if (!book.isDownloaded() || book.canUserRecord()) {
                    shareOperator.openRecordedShare(share, eBVShowType.Record, null);
                }
                panel.dismissDialog();
            }
        }).setExamClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                shareOperator.openShareWithType(share, eBVShowType.Exam,  eOpenType.exam);
                panel.dismissDialog();
            }
        }).setVideoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                shareOperator.openShareWithType(share, eBVShowType.Exam,  eOpenType.play);
                panel.dismissDialog();
            }
        }).setDubbingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                shareOperator.openShareWithType(share, eBVShowType.VideoDubbing, null);
                panel.dismissDialog();
            }
        }).setPracticeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Starts from the cached book and is replaced by a LessonCover-based book only
                // when the cached one cannot judge sentence practice.
                BVStoryBook storyBook = book;
                boolean bIsSentencePracticeAvailable  = storyBook.canJudgeSmtDone();
                if (!bIsSentencePracticeAvailable) {
                    LessonCover cover = new LessonCover(share);
                    storyBook = new BVStoryBook(cover, share.contentType, null, eLoadStoryType.noRecord, null,false);
                }
                BookActionHelper.openLessonBookForRecord(getHostActivity(), storyBook, share.mediaId, share.lessonId, bIsSentencePracticeAvailable, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int requestCode, Intent data) {

                    }
                });
            }
        }).showDialog();
    }

    /**
     * Opens the picker for adding content to this category. When categoryName differs from the
     * default picker title, the title is formatted with the name, using a dubbing variant for
     * dubbing categories; otherwise a generic title is used. The bundle carries two flags: whether
     * the name equals that default title, and whether it equals title_cpnr.
     */
    public void openAddToCategory()
    {
        int defaultTitleRes = SelectAddToCategory.TITLE_RES;
        String title;

        if (!categoryName.equals(SkinUtils.getString(defaultTitleRes)) )
        {
            title = String.format(SkinUtils.getString(R.string.title_cxyqbnrtj_enq_s),  categoryName );
            if(category.isDubbing)
                title = String.format(SkinUtils.getString(R.string.title_czzjcsppy_enq_s), SkinUtils.getString(R.string.button_zzjc), categoryName );
        }
        else
            title = SkinUtils.getString(R.string.title_cgljcktjnr);
        SelectAddToCategory.SelectBookBundle bundle = new SelectAddToCategory.SelectBookBundle(title,
                categoryName.equals(SkinUtils.getString(defaultTitleRes)),
                categoryName.equals(SkinUtils.getString(R.string.title_cpnr)), category.id, categoryName, category);
        SelectActivity.launch(getHostActivity(), bundle, categoryName);
        // Returns the page to normal mode once the picker is launched. Shares added there come
        // back through the sharesUpdated event.
        mode = 0;
        setModeAndRefresh(mode);
    }


    /**
     * Deletes one share per request, strictly in sequence: each server callback calls back in with
     * the same iterator, so the next delete starts only after the previous one answers. A failure
     * does not stop the chain. It sets deleteSucceeded to false, and that flag picks the toast
     * once the iterator is exhausted. showDeleteConfirm sets deleteSucceeded back to true before each batch.
     */
    public void deleteNext(final Iterator<SShare> shareIterator) {
        if (shareIterator.hasNext()) {
            final SShare share = shareIterator.next();
            // Each request shows the loading indicator, and its callback dismisses it before the
            // next delete starts.
            getHostActivity().showLoadingOnUi();
            shareOperator.deleteTextbook(category.id, share, new BookActionHelper.ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    if (!success) {
                        deleteSucceeded = false;
                    }
                    getHostActivity().dismissLoading();
                    deleteNext(shareIterator);
                }
            });
        } else {
            ToastUtils.makeToast(getHostActivity()
                    , SkinUtils.getString((deleteSucceeded ? R.string.message_alt_delete_book_success : R.string.message_alt_delete_some_book_failed))
                    , Toast.LENGTH_SHORT).show();
            // Returns to mode 0 with an empty selection, then reloads from the first page so
            // deleted shares disappear.
            clearSelection();
            finishRefresh();
        }
    }

    /**
     * Shows or hides the host activity's loading indicator.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            getHostActivity().showLoadingOnUi();
        } else {
            getHostActivity().dismissLoading();
        }
    }

    /**
     * Adds shares to this category one request at a time, from index down to 0; each callback
     * calls back in with index - 1. Example: 3 shares are sent at 2, 1 and 0, then -1 reloads the
     * grid and hides loading. A failed add shows its message and the chain still continues.
     * Nothing happens before gridAdapter exists.
     */
    public void addSharesToCategory(final List<SShare> shares, final int index) {

        if (gridAdapter != null) {
            if (index < 0) {
                gridAdapter.resetAndLoad();
                setLoading(false);
            } else {
                setLoading(true);
                // Dubbing categories add by mediaId, with a share type that depends on content
                // type. Other categories add by shareId.
                if(category.isDubbing){

                    // EduBook and EduBookURL content is added with share type all; any other
                    // content type uses product_category.
                    ShareOption.eShareType shareType = (shares.get(index).contentType == eContentType.EduBook ||
                            shares.get(index).contentType == eContentType.EduBookURL)?
                            ShareOption.eShareType.all: ShareOption.eShareType.product_category ;

                    ServiceRegistry.shareService.addMediaToCategory(shares.get(index).mediaId, category.id, shareType,
                            "0", shares.get(index).contentType, "0",  new ResponseCallback<ShareResponse>() {
                            @Override
                            public void onResult(ShareResponse response, Exception innerException) {
                                  ErrorHandler.handleErrorWithMessage(getHostActivity(), response,
                                          innerException, SkinUtils.getString(R.string.message_tst_add_textbook));
                                  addSharesToCategory(shares, index - 1);
                            }
                    });
                }
                else {
                    ServiceRegistry.shareService.addShareToCategory(
                            category.id,
                            shares.get(index).shareId, "0",
                            new ResponseCallback<ServiceResponse>() {
                                @Override
                                public void onResult(ServiceResponse response,
                                                     Exception innerException) {
                                    ErrorHandler.handleErrorWithMessage(getHostActivity(), response,
                                            innerException, SkinUtils.getString(R.string.message_tst_add_textbook));
                                    addSharesToCategory(shares, index - 1);
                                }
                            });
                }
            }
        }
    }

    /**
     * mode changes only when gridAdapter exists. Most callers also assign mode themselves before
     * calling, so the field is set either way.
     */
    public void setModeAndRefresh(int targetMode)
    {
        if (gridAdapter != null)
        {
            mode = targetMode;
            gridAdapter.onRefresh();

        }
    }

    /**
     * Asks for a new 1-based position. A positive number n is sent as index n - 1. On success the
     * item moves locally with moveShare and a toast confirms it. Example: the item at position 2,
     * shown as 3, with input 1 is sent as "0" and moves to the front.
     */
    public void editSerialNum(final String shareId, final int position) {

        new InputDialog(getHostActivity(), SkinUtils.getString(R.string.button_p_xu) , "", String.format(SkinUtils.getString(R.string.message_dia_show_now_serialNum_input_new_textbook_num_enq_s) , (position + 1)) , new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String inputText) {
                int serialNum = parseSerialNum(inputText);
                // Zero, negative or non-numeric input sends no request and only shows the
                // bad-number toast.
                if (serialNum > 0) {
                    final int newIndex = serialNum - 1;

                    ServiceRegistry.shareService.addShareToCategory(
                            category.id,
                            shareId,
                            String.valueOf(newIndex),
                            new ResponseCallback<ServiceResponse>() {
                                @Override
                                public void onResult(ServiceResponse response, Exception innerException) {
                                    if (ErrorHandler
                                            .handleErrorWithMessage(
                                                    getHostActivity(),
                                                    response,
                                                    innerException,
                                                    SkinUtils.getString(R.string.description_kbpx))) {
                                        // Moves the local item only after the server accepts the
                                        // order, so a failed request leaves the list unchanged.
                                        moveShare(position, newIndex);
                                        if (gridAdapter != null) {
                                            gridAdapter.onRefresh();
                                        }
                                        ToastUtils
                                                .makeToast(
                                                        getHostActivity(),
                                                        SkinUtils.getString(R.string.message_tst_successfully_modified),
                                                        Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {
                    ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_input_right_book_num),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }).show();
    }

    /** Returns the entered serial number, or 0 if the text is not a valid number. */
    private static int parseSerialNum(String inputText)
    {
        if (inputText == null)
            return 0;
        try {
            // Surrounding spaces are trimmed, so " 3 " gives 3. "-2" parses to -2, which
            // editSerialNum rejects.
            return Integer.parseInt(inputText.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Uses the same option flags as showPlayMenu and returns hasMultipleOptions for them. bindCell
     * uses the result both for the more icon and for choosing what a normal-mode tap does.
     */
    public boolean hasPlayMenu(SShare share){

        BVStoryBook book = BookCache.toStoryBook(share);

        boolean showRead = (share.showPlayRecord()) &&
                (book.isDownloaded() == false || book.hasPictures());

        boolean showRecord = (share.showPlayRecord())
                && (book.isDownloaded() == false || book.canUserRecord())
                && !(AppBootstrap.subjectModelConfig.isSpeechClass() && share.contentType == eContentType.Agc);

        boolean showExam = share.showExam();

        boolean showVideo = BookCache.isVideoShareable(share, book);
        boolean showDubbing = BookCache.isDubbingShareable(share, book);

        boolean showPractice = (AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isStudentRole());

        boolean needPopMenu = BookOpener.hasMultipleOptions(showRead, showRecord, showVideo, showExam, showDubbing, showPractice);

        return needPopMenu;

    }

    /**
     * 发送分享
     */
    private void sendShares(List<SShare> shareList)
    {
        if (shareList == null | shareList.size() <= 0) {
            return;
        }
        // Wraps each selected share in a ShareParamter and adds a group share of EduBook and a
        // friend-share option, both with book type all, before handing off to ShareUtils.
        List<ShareParamter> list = new ArrayList<>();
        for (SShare share : shareList) {
            list.add(new ShareParamter(share));
        }
        MultiShare multiShare;
        multiShare = new MultiShare(list);
        multiShare.addGroupShare(eContentType.EduBook, eBookType.all).addFriendShareBookOpt(eBookType.all, true);

        ShareUtils.shareBookOrTask(getHostActivity(), multiShare);
    }

    /**
     * Asks before collecting. On success the id is recorded for bindCell, the grid is redrawn and
     * shareCollected is posted with no payload. An already collected share can be confirmed again.
     */
    private void confirmCollect(final SShare share)
    {
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setMessage(SkinUtils.getString(R.string.collect_ts));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                ServiceRegistry.questionService.addEnshrine(share.mediaId, "0", new ResponseCallback<CreateMediaResponse>() {
                    @Override
                    public void onResult(CreateMediaResponse response, Exception e) {
                        if (ErrorHandler.handleErrorAndShow(getHostActivity(), response, e, SkinUtils.getString(R.string.message_tst_collect), true)) {
                            collectedIds.add(share.getID());
                            gridAdapter.onRefresh();
                            AppBootstrap.appRuntime.eventBus.post(EventCodes.shareCollected, null);
                        }
                    }
                });
            }
        });
        dialog.show();
    }


    /**
     * Example: with shares A and B picked, tapping A leaves only B. Confirm stays enabled because
     * one share remains. The refresh redraws the selection icons.
     */
    private void toggleSelect(SShare share)
    {
        if (selectedShares.contains(share)) {
            selectedShares.remove(share);
        } else {
            selectedShares.add(share);
        }
        if(confirmButton != null){
            ViewStyleHelper.setViewEnabledState(confirmButton, selectedShares.size() > 0);
        }
        setModeAndRefresh(mode);
    }

    /**
     * Lets the paged list match cell views with BookItemHolder; bindCell reads the holder from
     * each view's tag.
     */
    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    /**
     * Adds nothing to the parent's release.
     */
    @Override
    public void release2() {
        super.release2();
    }

    /**
     * Inflates the default BookItemHolder layout for each new grid cell.
     */
    @Override
    public View createCellView(ViewGroup parent) {
        return BookItemHolder.createDefaultView(getViewContext().getLayoutInflater(), parent );
    }

    /**
     * Left empty, so cells are not changed when the list reports that they become visible or
     * hidden.
     */
    @Override
    public void setCellVisible(View cellView, boolean visible) {
    }

    /**
     * Requests one page with the current subjectId and lockName. The loaded shares reach
     * loadingCallback only when handleErrorWithMessage returns true; otherwise the callback is not
     * called for that page.
     */
    @Override
    public void loadPage(int startIndex, int pageSize, final ListCallback<SShare> loadingCallback) {
        ServiceRegistry.shareService.loadShares(subjectId, lockName, startIndex, pageSize,
                new ResponseCallback<SharesResponse>() {
                    @Override
                    public void onResult(SharesResponse response, Exception innerException) {
                        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, innerException, SkinUtils.getString(R.string.video_debbing_select_title) ))
                            loadingCallback.onDataLoaded(response.shares, null);
                    }
                });
    }

    /**
     * Starts the add chain at the last index. An empty list gives -1, which only reloads the grid.
     */
    public void onSharesUpdated(List<SShare> shares) {
        if (shares == null) return;
        addSharesToCategory(shares, shares.size() - 1);
    }

    /**
     * True only for institution or school roles outside product 11. It gates the how-make button
     * in onRootViewReady.
     */
    private boolean needHowMake(){

        if((AppBootstrap.userSession.isInstitutionRole() || AppBootstrap.userSession.isSchoolRole())
            && !AppBootstrap.isProduct11())
            return true;
        return false;
    }

}
