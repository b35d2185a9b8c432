/*
 * Shows one TaskUsage as a row: a short label for the task type, lesson and book titles, the study
 * time and the date. It extends DurationFormatter only to reuse setDurationText for the time, and
 * supplies its own inflate, bind and createView.
 */
package app.today.works;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import app.report.TaskUsage;

import app.helper.ViewStyleHelper;

import resource.SkinUtils;

public class StudyDetailCell extends DurationFormatter {

    public TextView iconText;
    public TextView titleText;
    public TextView bookText;
    public TextView timeText;
    public TextView dateText;

    public static View inflateCell(LayoutInflater inflater, ViewGroup parent) {
        // Null root: the row is not attached and parent is unused here.
        View view = inflater.inflate(R.layout.cell_study_detail, null);
        StudyDetailCell cell = new StudyDetailCell();

        cell.iconText = view.findViewById(R.id.study_detail_imgv);
        cell.titleText = view.findViewById(R.id.study_detail_title_tv);
        cell.bookText = view.findViewById(R.id.study_detail_parent_book_tv);
        cell.timeText = view.findViewById(R.id.study_detail_time_tv);
        cell.dateText = view.findViewById(R.id.study_detail_date_tv);

        view.setTag(cell);
        // Only the title, book and time labels get the custom typeface; the icon and date labels
        // keep the layout's.
        ViewStyleHelper.applyTypeface(inflater.getContext(), cell.titleText, cell.bookText, cell.timeText);
        return view;
    }

    @Override
    public void bind(int index, Object data, boolean selected) {
        // Any other data type is ignored, leaving every label as it was.
        if (data instanceof TaskUsage) {
            TaskUsage usage = (TaskUsage) data;
            // A null taskType throws, as any switch on a null enum does. A type with no case
            // leaves iconText unchanged, so a reused view shows its previous label.
            switch (usage.taskType) {
                case listen:
                    SkinUtils.setText(iconText, R.string.description_med);
                    break;
                case read:
                    SkinUtils.setText(iconText, R.string.description_y_du);
                    break;
                case watchVideo:
                    SkinUtils.setText(iconText, R.string.enum_etasktype_watchvideo);
                    break;
                case record:
                    SkinUtils.setText(iconText, R.string.description_l_yin);
                    break;
                case video:
                    SkinUtils.setText(iconText, R.string.description_s_pin);
                    break;
                case spell:
                    SkinUtils.setText(iconText, R.string.description_zrpd);
                    break;
                case exam:
                    SkinUtils.setText(iconText, R.string.description_x_ti);
                    break;
                case custom:
                    SkinUtils.setText(iconText, R.string.description_c_zuo_chuang);
                    break;
                case practice:
                    SkinUtils.setText(iconText, R.string.description_practice);
                    break;
                case dubbing:
                    SkinUtils.setText(iconText, R.string.description_sppy);
                    break;
                case examinationPaper:
                    SkinUtils.setText(iconText, R.string.description_exampaper);
                    break;
                // word and workbook share one label.
                case word:
                case workbook:
                    SkinUtils.setText(iconText, R.string.title_memory_word);
                    break;
            }
            titleText.setText(usage.lessonTitle);
            bookText.setText(usage.bookTitle);

            // A null category means an hour or more always keeps its seconds, e.g. 3725 shows 1
            // hour, 2 minutes and 5 seconds.
            setDurationText(timeText, usage.duration,null);
            dateText.setText(DateUtils.dateOnlyFormatter.formatNowInZone(usage.date, "-"));
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflateCell(inflater, parent);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

}
