/*
 * Builds lecture list rows in one of two forms. In landscape a ListCellBuilder lays out a row of
 * weighted columns, and in portrait a card layout is inflated that also has title, type, class,
 * teacher and assistant fields. Both forms store a new LectureListCell as the view's tag. Fields
 * one form does not create stay null, for example the card fields in landscape. bind is empty, so
 * the shown code sets row contents only through the public fields.
 */
package app.course.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;
import app.version.VersionSwitch;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

@SuppressWarnings("WeakerAccess")
public class LectureListCell extends ImageCell {

    //列宽
    public static float[] cellPaddings = new float[]{3, 12, 5, 5, 5, 5, 5, 2.5f};

    public TextView serialText;
    public TextView timeText;
    public TextView statusText;
    public TextView attendanceText;

    public View detailButton;
    public View bookButton;
    public View deleteButton;
    public View evaluateButton;

    public TextView remarkText;


    public static View createCell(LayoutInflater inflater, ViewGroup group) {
        // The portrait check comes first, so the builder path below only runs for landscape apps.
        if (AppBootstrap.isPortraitApp()) {
            return createPortCell(group);
        }
        ListCellBuilder builder = new ListCellBuilder(group.getContext(), false);

        builder.setMarginEnabled(false);
        LectureListCell cell = new LectureListCell();
        cell.serialText = builder.addSingleLineText(cellPaddings[0]);
        cell.timeText = builder.addTextWithLines(cellPaddings[1], 2);
        cell.statusText = builder.addSingleLineText(cellPaddings[2]);
        cell.attendanceText = builder.addSingleLineText(cellPaddings[3]);
        cell.detailButton = builder.addSizedButton(cellPaddings[4], 2);
        cell.bookButton = builder.addSizedButton(cellPaddings[5], 22);
        cell.evaluateButton = builder.addSizedButton(cellPaddings[6], 6);
        cell.remarkText = builder.addSingleLineText(cellPaddings[6]);
        cell.deleteButton = builder.addSizedButton(cellPaddings[7], 3);


        // The container's tag is the holder that callers read the column views back from.
        builder.getContainer().setTag(cell);
        return builder.getContainer();
    }

    public CardView cardView;
    public TextView titleText;
    public TextView typeText;
    public TextView classText;
    public TextView teacherText;
    public TextView assistantText;

    private static View createPortCell(ViewGroup group) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.course_list_item_lecture_cell_port, group, false);
        LectureListCell cell = new LectureListCell();
        cell.serialText = view.findViewById(R.id.tv_serial);
        cell.timeText = view.findViewById(R.id.tv_time);
        cell.statusText = view.findViewById(R.id.tv_status);
        cell.attendanceText = view.findViewById(R.id.tv_attendance);

        cell.detailButton = view.findViewById(R.id.btn_detail);
        cell.bookButton = view.findViewById(R.id.btn_book);
        // The book button is always shown in portrait. The evaluate button uses GONE, so when
        // hidden it takes no space in the card.
        cell.bookButton.setVisibility(View.VISIBLE);
        cell.evaluateButton = view.findViewById(R.id.btn_evaluate);
        if (AppBootstrap.isEvaluationHidden()) {
            cell.evaluateButton.setVisibility(View.GONE);
        } else {
            cell.evaluateButton.setVisibility(View.VISIBLE);
        }

        cell.deleteButton = view.findViewById(R.id.iv_item_delete);

        cell.cardView = view.findViewById(R.id.card_view);
        cell.titleText = view.findViewById(R.id.tv_lecture_title);
        cell.typeText = view.findViewById(R.id.tv_lecture_type);
        cell.classText = view.findViewById(R.id.tv_course_class);
        cell.teacherText = view.findViewById(R.id.tv_teacher);
        cell.assistantText = view.findViewById(R.id.tv_ass_teacher);

        view.setTag(cell);
        return view;
    }


    public LectureListCell() {
        // The default image is chosen by mode, either the landscape drawable or the portrait one.
        super(VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait));
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Delegates to the static factory, so the instance this is called on is not the one placed
        // in the tag.
        return createCell(layoutInflater, viewGroup);
    }

    @Override
    public void bind(int position, Object data, boolean showSeparator) {

    }
}
