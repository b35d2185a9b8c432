/*
 * A dialog that shows a horizontal strip of book categories. Tapping a category's logo asks the
 * school service for that category's books. If more than one comes back, the dialog closes and a
 * section list screen opens with them. If exactly one comes back, the dialog closes and that book
 * is opened through PaperShareHelper, with openShare choosing the mode from the lesson count and
 * the actions the book offers. onCreate runs initViews before setCloseListener and initAdapter,
 * because both use the views and adapter that initViews creates.
 */
package app.dialog5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.inst.ui.books.ChildrenSectionsActivity;
import com.quanevan.tyty.inst.ui.books.PaperShareHelper;

import java.util.ArrayList;
import java.util.List;

import app.bookopen.BookOpener;
import app.device.SizeUtils;
import app.selrotro.BookCache;
import resource.SkinUtils;
import app.helper.ViewStyleHelper;
import tracking.ClickTracker;

public class CategoryDialog extends BaseMvpDialog {

    /**
     * Used to inflate rows and to build the layout manager.
     */
    private BaseActivity activity;

    private List<LSCategory> categories;
    private RecyclerView recyclerView;
    private CategoryAdapter categoryAdapter;
    private ColorFiltButton closeButton;
    /**
     * Created in initAdapter, so openShare only works after onCreate has run.
     */
    private PaperShareHelper shelfController;

    public CategoryDialog(BaseActivity activity, List<LSCategory> categories) {
        super(activity, R.style.common_dialog_style);
        this.activity = activity;
        this.categories = categories;
    }

    /**
     * Example: a share with a lessonCount of 3 opens through openShare(share, false). With a
     * lessonCount of 1 and at most one available action it opens through openShare(share, true).
     * With several actions it opens in Play mode, but only when the book is not downloaded or has
     * pictures.
     */
    private void openShare(SShare share){
        BVStoryBook book = BookCache.toStoryBook(share);
        // Play and record actions are offered only when the subject config has speech and the user
        // has speech enabled.
        boolean showPlayRecord = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && AppBootstrap.userSession.isSpeechEnabled());
        // A book not yet downloaded is treated as having play and record; once it is downloaded,
        // they depend on its pictures and on whether the user can record.
        boolean hasPlayRecord = showPlayRecord && (!book.isDownloaded() || book.hasPictures());
        boolean canRecord = showPlayRecord && (!book.isDownloaded() || book.canUserRecord());
        boolean hasTestQuiz = share.showExam();
        final boolean canShareWithUGC = BookCache.isVideoShareable(share, book);
        final boolean canShareDubbing = BookCache.isDubbingShareable(share, book);
        // Practice depends on the subject config and on whether the user has hidden practice.
        final boolean hasPractice = AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isPracticeHidden();

        if (share.lessonCount > 1) {
            shelfController.openShare(share, false);
        } else {
            if (!BookOpener.hasMultipleOptions(hasPlayRecord, canRecord, canShareWithUGC, hasTestQuiz, canShareDubbing, hasPractice)) {
                shelfController.openShare(share, true);
            } else {
                if(!book.isDownloaded() || book.hasPictures()){
                    this.shelfController.openShareWithType(share,  eBVShowType.Play, null);
                }

            }
        }

    }

    private void initAdapter() {
        shelfController = new PaperShareHelper(getActivity());

        // The adapter keeps the caller's list reference instead of copying it.
        categoryAdapter.setCategories(categories);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rvBookGrid);
        categoryAdapter = new CategoryAdapter();
        recyclerView.setAdapter(categoryAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        closeButton = findViewById(R.id.common_dialog_close);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_book_grid);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initViews();
        setCloseListener();
        initAdapter();
    }

    private void loadBooks(final LSCategory category){
        // Searches books by the category's id.
        ServiceRegistry.schoolService.searchPapers(eSearchType.book, category.id, null, 0, 0, new ResponseCallback<PapersResponse>() {
            @Override
            public void onResult(PapersResponse response, Exception exception) {
                if(ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_get_book))) {
                    // A null paper list does nothing and leaves the dialog open; an empty list
                    // closes it without opening anything.
                    if (response.papers != null) {
                        // The dialog is closed before the next screen or book is opened.
                        dismiss();
                        if (response.papers.size() > 1) {
                            // 清单列表
                            ChildrenSectionsActivity.launchSections(getActivity(), eMainItemActionType.Chinese, category.title, new ArrayList<>(response.papers));
                        } else if (response.papers.size() == 1) {
                            // 直接打开绘本
                            Paper paper = response.papers.get(0);
                            if (paper != null) {
                                // The Paper is converted to an SShare so that it follows the same
                                // open rules as other shares.
                                openShare(paper.toShare());
                            }
                        }
                    }
                }
            }
        });
    }

    private void setCloseListener(){
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder>{

        private List<LSCategory> items;

        public void setCategories(List<LSCategory> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Returns 0 until setCategories has run or when the caller passed null.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int pos) {
            holder.bind(pos, items.get(pos));
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(activity).inflate(R.layout.book_grid_viewholder, parent, false));
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder{

        private ColorFiltImageView logoView;
        private TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.logoView = itemView.findViewById(R.id.ivBookGridItem);
            this.nameView = itemView.findViewById(R.id.tvBookGridName);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Every item gets the same width, SizeUtils.scaleHeight(195), which replaces the width
            // from the row layout.
            layoutParams.width = SizeUtils.scaleHeight(195);
            itemView.setLayoutParams(layoutParams);
        }

        public void bind(int pos, final LSCategory category){
            nameView.setText(category.title);
            AppBootstrap.contentObserver.displayImage(category.categoryLogoUrl, logoView);
            // Only the logo responds to taps, not the name.
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The listener is set again on every bind, so a recycled holder loads the
                    // category it now shows.
                    loadBooks(category);
                }
            });
        }
    }
}
