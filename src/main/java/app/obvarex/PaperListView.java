/*
 * Shows a list of papers supplied by the caller in a five-column pull-to-refresh grid, handing
 * over the whole list on every load request. Mode 0 is normal use, where a tap opens the paper by
 * the route openShareAction picks. Mode 2 is selection, switched on and off by the caller's edit
 * button, where taps add papers to selectedPapers or remove them and the share button shares them
 * all together. mode and selectedPapers are read in bindCell, so every change to either calls
 * notifyDataChanged to redraw the grid.
 */
package app.obvarex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.bookview.BookViewHelper;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.zhy.autolayout.AutoRelativeLayout;

import app.ui.fragment.RightBaseFragment2;

import java.util.ArrayList;
import java.util.List;

import app.share.MultiShare;
import app.share.ShareUtils;

import app.helper.ViewStyleHelper;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;

import app.selrotro.BookCache;

import app.device.SizeUtils;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.bookopen.BookOpener;

import app.ui.cell.BookItemCell;

public class PaperListView extends RightBaseFragment2 implements PagedLoader<Paper>, CellRenderer<Paper> {
    /**
     * Held exactly as the constructor received it; loadPage returns this same list whatever page
     * is asked for.
     */
    private List<Paper> papers;
    private PagedListView<Paper, GridView> pager;
    private BookActionHelper bookAdapter;

    // 0: normal      2:选择模式
    private int mode = 0;

    private ColorFiltButton editButton;
    private ColorFiltButton shareButton;
    /**
     * Papers picked in mode 2; it is emptied when that mode ends, and contains and remove depend
     * on how Paper defines equality.
     */
    public List<Paper> selectedPapers = new ArrayList<>();

    public PaperListView(BaseActivity a, List<Paper> p, ColorFiltButton sb, ColorFiltButton eb) {
        super(a);
        papers = p;
        shareButton = sb;
        editButton = eb;
    }

    private void openShareAction(SShare share) {
        BVStoryBook regularBook = BookCache.toStoryBook(share);
        // Playback is offered only when the share allows play records under the combined speech
        // setting of the subject and the user.
        boolean canPlay = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && AppBootstrap.userSession.isSpeechEnabled());

        // Dubbing and practice also require playback, and they are offered only when the book is
        // not downloaded yet or, once downloaded, has pictures or allows recording.
        boolean canShowDubbing = canPlay && (!regularBook.isDownloaded() || regularBook.hasPictures());
        boolean canShowPractice = canPlay && (!regularBook.isDownloaded() || regularBook.canUserRecord());
        boolean canAssess = share.showExam();
        boolean canVideo = BookCache.isVideoShareable(share, regularBook);
        boolean canDiaping = BookCache.isDubbingShareable(share, regularBook);
        boolean canPraticey = AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isManager();

        /*
         * 资源包含多个页面时使用列表；只包含一个页面时，按可用功能决定进入方式
         */
        if (share.lessonCount > 1) {
            // A resource with more than one lesson always opens its lesson list.
            bookAdapter.openShare(share, false);
        } else {

            // With a single lesson and at most one available feature, the share is opened
            // directly.
            if (!BookOpener.hasMultipleOptions(canShowDubbing, canShowPractice, canVideo, canAssess, canDiaping, canPraticey)) {
                bookAdapter.openShare(share, true);
            } else {
                // With several features on offer, the book opens in play mode only when it is not
                // downloaded or has pictures; a downloaded book without pictures does nothing
                // here.
                if (!regularBook.isDownloaded() || regularBook.hasPictures()) {
                    bookAdapter.openShareWithType(share, eBVShowType.Play, null);
                }
            }
        }
    }

    private void setBookTypeIcon(ImageView flag, eContentType ct, eBookType bt) {
        // A resource id of 0 means the content and book type have no tag, so the flag is hidden.
        int res = BookViewHelper.getContentTagIcon(ct, bt);
        boolean bookType = res != 0;
        if (bookType) {
            if (SizeUtils.isSpecialScreen()) {
                // On special screens the flag gets a fixed 75 by 50 scaled size, with a left
                // margin of 8 inside a split activity and 5 elsewhere.
                AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX( 75), AppBootstrap.appRuntime.dimenScaler.scaleX(50));
                if (flag.getContext() instanceof SplitActivityBase) {
                    params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX( 8), 0, 0, 0);
                } else {
                    params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX( 5), 0, 0, 0);
                }
                flag.setLayoutParams(params);
            }
            flag.setVisibility(View.VISIBLE);
            SkinUtils.setViewBackgroundDrawable(flag, res);
        } else {
            flag.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        PullToRefreshGridView refreshGridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        GridView gridView = refreshGridView.getRefreshableView();
        gridView.setNumColumns(5);
        // The page size is -1, and loadPage ignores page and size in any case.
        pager = new PagedListView<Paper, GridView>(getContext2(), this, this, refreshGridView, -1);
        pager.loadNextPage();
        bookAdapter = new BookActionHelper(getContext2());
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Entering mode 2 shows the share button and enables it only when something is
                // already selected. Leaving mode 2 hides it, restores the share label and clears
                // the selection. The grid is then redrawn so the selection icons appear or
                // disappear.
                if (0 == mode) {
                    mode = 2;
                    shareButton.setVisibility(View.VISIBLE);
                    ViewStyleHelper.setViewEnabledState(shareButton, selectedPapers.size() > 0);
                    editButton.setText(SkinUtils.getString(R.string.button_q_xiao));
                } else if (2 == mode) {
                    mode = 0;
                    editButton.setText(SkinUtils.getString(R.string.button_f_xiang));
                    shareButton.setVisibility(View.GONE);
                    selectedPapers.clear();
                }
                pager.notifyDataChanged();
            }
        });
        // The share button stays hidden until selection mode is entered.
        shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Share works only in selection mode, even when the button is visible.
                if (2 == mode) {
                    shareSelected(selectedPapers);
                }
            }
        });
    }

    protected void shareSelected(List<Paper> papers) {
        // A null list is ignored; an empty list is not checked here, since the share button is
        // disabled while nothing is selected.
        if (papers == null) {
            return;
        }
        List<ShareParamter> paramters = new ArrayList<>();
        for (Paper p : papers) {
            SShare share = p.toShare();
            ShareParamter shareMoment2 = new ShareParamter(share);
            paramters.add(shareMoment2);
        }
        MultiShare multiShare = new MultiShare(paramters);
        // All selected papers are shared together with group sharing added and copying turned off.
        multiShare.addGroupShare(null, null);
        multiShare.setCopyEnabled(false);
        ShareUtils.shareDefault(getContext2(), multiShare);
    }

    public void toggleSelection(Paper p) {
        // Example: selecting A and then B enables the share button; removing both disables it
        // again. The grid is redrawn each time so the icons show the new state.
        if (selectedPapers.contains(p)) {
            selectedPapers.remove(p);
        } else {
            selectedPapers.add(p);
        }
        if (shareButton != null) {
            ViewStyleHelper.setViewEnabledState(shareButton, selectedPapers.size() > 0);
        }
        pager.notifyDataChanged();
    }

    @Override
    public void loadPage(int page, int size, ListCallback<Paper> callback) {
        // The full list arrives in one reply with no error, whatever page and size were asked for.
        callback.onDataLoaded(papers, null);
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemCell.class;
    }

    @Override
    public void bindCell(int position, View view, final Paper paper) {

        // Cells with any other tag are left unbound.
        if (view.getTag() instanceof BookItemCell) {
            final BookItemCell cell = (BookItemCell) view.getTag();
            cell.titleText.setText(paper.title);
            AppBootstrap.contentObserver.loadImage(paper.snapshotUrl, cell.coverImage);
            cell.gridLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The mode is read when the tap happens, not when the cell is bound, so a tap
                    // always follows the current mode.
                    if (0 == mode) {
                        openShareAction(paper.toShare());
                    } else if (2 == mode) {
                        toggleSelection(paper);
                    }
                }
            });

            // This icon always toggles the selection, but it is only visible in mode 2.
            cell.collectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    toggleSelection(paper);
                }
            });

            cell.collectIcon.setVisibility(2 == mode ? View.VISIBLE : View.GONE);
            setBookTypeIcon(cell.contentFlagIcon, paper.contentType, paper.bookType);
            setVoiceAssessVisible(cell.canTestText, paper);

            // The selected and unselected icons show whether this paper is in selectedPapers.
            if (selectedPapers.contains(paper)) {
                SkinUtils.setImageResource(cell.collectIcon, R.drawable.ls_icon_send);
            } else {
                SkinUtils.setImageResource(cell.collectIcon, R.drawable.ls_icon_send_n);
            }
        }
    }

    public void setVoiceAssessVisible(TextView textView, Paper paper) {
        // Shown only when assessment is on for the user, the institution can evaluate and the
        // paper's voice assessment is ok.
        textView.setVisibility(AppBootstrap.userSession.isAssessEnabled() && AppBootstrap.userSession.institution.canEvaluate()
                && eVoiceAssessType.ok == paper.voiceAssess ? View.VISIBLE : View.GONE);
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookItemCell.inflate(getContext2().getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }
}
