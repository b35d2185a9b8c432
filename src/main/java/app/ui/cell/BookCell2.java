/*
 * Builds the book grid item: a layout is inflated, its child views are looked up into a new
 * BookCell2, and that cell is stored as the view's tag so callers can read it back from the view.
 * inflateLayout chooses the layout from the dialog flag and VersionSwitch, and inflateDefault is
 * the non-dialog case. createView goes through inflateDefault, so the cell in the returned view's
 * tag is a new object, not the receiver.
 */
package app.ui.cell;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;

import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.inst.R;

public class BookCell2 extends ImageCell {

    public TextView bottomTitle; // 底部书籍标题
    public TextView authorText; // 作者
    public TextView timeText; // 时间
    public ColorFiltImageView deleteBtn; // 删除按钮
    public ColorFiltImageView collectBtn; // 收藏按钮
    public IndexView indexView; // 编号
    public TextView redDotText; // 红点角标
    /**
     * These three fields may be null. findViewById returns null when the inflated layout has no
     * view with that id, so not every layout has these views.
     */
    @Nullable
    public ColorFiltImageView flagIcon; // 标记图标
    @Nullable
    public TextView contentFlag; // 内容类型标签
    @Nullable
    public TextView teacherTag; // 教师标签

    public static View inflateView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        View view = inflater.inflate(layoutId, container, false);
        BookCell2 cell = new BookCell2();

        cell.bottomTitle =  view.findViewById(R.id.base_title_bottom);
        cell.authorText =  view.findViewById(R.id.base_author);
        cell.timeText = view.findViewById(R.id.base_title_time);
        cell.imageView = (ImageView) view.findViewById(R.id.base_cover);
        cell.deleteBtn = (ColorFiltImageView) view.findViewById(R.id.delete_btn);
        cell.collectBtn = (ColorFiltImageView) view.findViewById(R.id.collect_btn);
        cell.indexView = (IndexView) view.findViewById(R.id.index);
        cell.contentFlag = (TextView) view.findViewById(R.id.books_content_flag);
        cell.flagIcon = (ColorFiltImageView) view.findViewById(R.id.flag_cfiv);

        // Only layouts that contain the content flag get its size set. The size is applied in raw
        // pixels from a scaled dimension, and a different dimension is used when the app language
        // is eLan.ch.
        if (cell.contentFlag != null) {
            cell.contentFlag.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper
                    .getScaledDimen(cell.contentFlag.getContext(),
                    AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_button_normal_font_small : R.dimen.text_button_name_mini_font));
        }
        // Looked up after the content flag sizing; these two lookups follow the same
        // null-on-missing rule as the others.
        cell.redDotText = (TextView)view.findViewById(R.id.book_red_dot_tv);
        cell.teacherTag = (TextView) view.findViewById(R.id.tv_teacher_tag);

        // The app typeface is applied to the bottom title and the index view only.
        ViewStyleHelper.applyTypeface(inflater.getContext(), cell.bottomTitle, cell.indexView);
        view.setTag(cell);

        return view;
    }

    public BookCell2() {
        // VersionSwitch picks the placeholder drawable handed to ImageCell, choosing between the
        // landscape and portrait book defaults by mode.
        super(VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait));
    }

    public static View inflateDefault(LayoutInflater inflater, ViewGroup container) {
        return inflateLayout(inflater, container, false);
    }

    public static View inflateLayout(LayoutInflater inflater, ViewGroup container, boolean dialog) {
        // A true dialog flag makes the dialog layout the first choice; otherwise the plain item
        // layout is. VersionSwitch then picks between that choice and the portrait layout by its
        // flag.
        return inflateView(inflater, container, VersionSwitch.pickIntByFlag(dialog ? R.layout.product_item_layout_dialog : R.layout.product_item_layout , R.layout.product_item_layout_port));
    }

    @Override
    public void bind(int index, Object item, boolean isSelected) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflateDefault(inflater, parent);
    }

}
