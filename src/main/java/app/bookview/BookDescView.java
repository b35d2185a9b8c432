/*
 * Fills a detail layout with a book's title and a second text line that shows the book's id,
 * collapsing that line when the id is empty. The book data is kept from construction and read only
 * once the root view is ready.
 */
package app.bookview;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.model.bookview.BookViewInfo;
import com.quanevan.tyty.inst.R;

import ui.subview.LayoutSubview;

public class BookDescView extends LayoutSubview {
    BookViewInfo bookData;
    private TextView courseTitleView;
    private TextView courseInfoView;

    public BookDescView(BaseActivity activity, BookViewInfo bookData) {
        super(activity, R.layout.book_desc_detail);
        this.bookData = bookData;
    }

    @Override
    protected void onRootViewReady() {
        courseInfoView = (TextView) findView3(R.id.tv_course_info);
        courseTitleView = (TextView) findView3(R.id.tv_course_title);

        courseTitleView.setText(bookData.getTitle());
        // A null or empty id sets the info view to GONE so it takes no space; otherwise the view
        // is made visible again and shows the id.
        if (TextUtils.isEmpty(bookData.getBookId())) {
            courseInfoView.setVisibility(View.GONE);
        } else {
            courseInfoView.setVisibility(View.VISIBLE);
            String description = bookData.getBookId();
            courseInfoView.setText(description);
        }
    }

    @Override
    public void release2() {
        super.release2();
    }
}
