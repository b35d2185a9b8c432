/*
 * Shows a dialog that lists book detail images. onCreate inflates the dialog layout, sets its
 * title and then attaches a vertical RecyclerView to an adapter over the list passed to the
 * constructor. Each row passes the item's detailsContent, its ImageView and a placeholder drawable
 * to the shared image loader.
 */
package app.attainment;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.BookDetail;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import java.util.List;

import resource.SkinUtils;

public class AttainmentBookDetailDialog extends CommonDialog {
    /**
     * Stored as given. setupRecycler builds the adapter over this same list, so the list is first
     * read when onCreate runs.
     */
    private final List<BookDetail> books;

    public AttainmentBookDetailDialog(BaseActivity activity, List<BookDetail> books) {
        super(activity);
        this.books = books;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_attainment_book_detail);
        setTitleText(SkinUtils.getString(R.string.description_detail_introduce));
        // Must come after inflateContent, because setupRecycler looks up the RecyclerView inside
        // the inflated layout.
        setupRecycler();
    }

    private void setupRecycler() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_attainment_book_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        BookDetailAdapter adapter = new BookDetailAdapter(books);
        recyclerView.setAdapter(adapter);
    }

    static class BookDetailAdapter extends BaseQuickAdapter<BookDetail, BaseViewHolder> {

        public BookDetailAdapter(@Nullable List<BookDetail> data) {
            super(R.layout.item_attainment_book_detail, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, BookDetail item) {
            ImageView imageView = (ImageView) holder.getView(R.id.iv_book_detail);
            // detailsContent is the image source. The placeholder drawable id is passed along with
            // it to AppBootstrap.contentObserver.
            AppBootstrap.contentObserver.loadImage(item.detailsContent, imageView, R.drawable.ls_attainment_detail_placeholder_phone);
        }
    }
}
