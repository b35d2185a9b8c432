/*
 * Builds and fills one measurement-report list row. createView45 inflates the row layout, creates
 * a fresh holder, stores the row's views in it and attaches it as the view's tag. The caller later
 * calls bind(Context, int, SReportItem) on that holder to show the date, teacher name and title,
 * and to load a fixed cover image with rounded corners through Glide.
 */
package app.evaluate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.quanevan.service.social.model.evaluatecenter.SReportItem;
import com.quanevan.tyty.common.tools.ScreenUtils;
import com.quanevan.tyty.inst.R;

import app.ui.cell.ImageCell;

import com.bumptech.glide.Glide;

import resource.SkinUtils;

import com.bumptech.glide.request.RequestOptions;

public class MeasureReportHolder extends ImageCell {

    public ImageView coverView;
    public TextView nameView;
    public TextView teacherView;
    public TextView timeView;
    public ImageView moreView;

    public MeasureReportHolder() {
        // Passes ls_book_default to the ImageCell constructor.
        super(R.drawable.ls_book_default);
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // The returned view carries its own new holder in its tag, not this instance.
        return createView45(inflater, parent);
    }

    public static View createView45(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.quality_discipline_item_measure_report, parent, false);

        MeasureReportHolder holder = new MeasureReportHolder();
        holder.coverView = view.findViewById(R.id.iv_cover);
        holder.nameView = view.findViewById(R.id.tv_name);
        holder.teacherView = view.findViewById(R.id.tv_measure_teacher);
        holder.timeView = view.findViewById(R.id.tv_time);
        holder.moreView = view.findViewById(R.id.iv_more);
        // The holder is stored as the tag so a recycled row can be rebound without further
        // findViewById calls.
        view.setTag(holder);

        return view;
    }

    @Override
    public void bind(int position, Object item, boolean selected) {

    }

    public void bind(Context context, int position, SReportItem reportItem) {
        timeView.setText(reportItem.appraisalDate);
        // A missing teacher shows an empty string instead of a name.
        teacherView.setText(reportItem.teacherUser != null ? reportItem.teacherUser.getShowName() : "");
        nameView.setText(reportItem.templateCoverTitle);

        RequestOptions options;
        options = new RequestOptions();
        // Corners are rounded with a 5 dp radius, converted to pixels for the current screen.
        options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dpToPx(5.0F)));

        // 无论是否有封面，都使用默认封面图
        Glide.with(context)
                .load(SkinUtils.getDrawable(R.drawable.ls_report_cover))
                .apply(options)
                .into(coverView);
    }
}
