/*
 * Builds and fills one row of the exam result list. createView lays out a cover with a title, then
 * five weighted columns, and tags the row with the cell. bindResults fills those views from an
 * SExamResults. ExamResultListFragment reads the same weight array for its header row, so header
 * labels and row columns get matching widths.
 */
package app.obvarex;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.cell.ListCellBuilder;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.course.SExamResults;
import com.quanevan.service.social.model.eChannel;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;
import ui.cell.Cell;

public class ExamResultCell implements Cell {
    /**
     * Column weights in row order: title with cover, channel, result, score, date, action button.
     * The header in ExamResultListFragment reads the same indexes, so changing one entry moves
     * both.
     */
    private static final int[] gridWeights = new int[]{11, 5, 4, 3, 5,5};        // 比例

    /**
     * Null, or any channel other than exercises and task, gives an empty label.
     */
    public static String channelDescription(eChannel channel) {
        if (null == channel) {
            return "";
        }

        if (channel == eChannel.exercises) {
            return SkinUtils.getString(R.string.description_study_auto);
        }
        else if (channel == eChannel.task) {
            return SkinUtils.getString(R.string.description_z_ye);
        }
        return "";
    }

    public TextView titleView, channelView,resultView, scoreView, dateView;
    public ImageView coverImage;
    public VerticalImageButton actionButton;

    public void bindResults(SExamResults results){
        // Word practice falls back to the word cover image while its snapshot loads; every other
        // content type falls back to the default book cover.
        AppBootstrap.contentObserver.loadWithPlaceholderNoCrop(results.snapshotUrl,coverImage,results.contentType == eContentType.WordPractice?R.drawable.ls_word_cover:R.drawable.ls_book_default);
        titleView.setText(results.lessonTitle);
        channelView.setText(channelDescription(results.channel));
        // Word practice shows the score as a percentage, e.g. score 85 gives "85%". Other content
        // shows right over total answers, e.g. 7 right of 10 gives "7/10". The score column below
        // shows the bare score either way.
        if (results.contentType == eContentType.WordPractice) {
            resultView.setText(results.score + "%");
        } else {
            resultView.setText(results.rightAnswerCounts + "/" + results.questionCounts);
        }
        scoreView.setText(String.valueOf(results.score));

        // An empty date clears the date view.
        if (!TextUtils.isEmpty(results.date)) {
            dateView.setText(DateUtils.dateTimeFormatter.format(results.date));
        } else {
            dateView.setText("");
        }

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        ListCellBuilder listCellBuilder = new ListCellBuilder(container.getContext());

        // Half of the scaled item margin goes on each side of the cover block, e.g. a scaled
        // margin of 20 gives 10.
        int itemHead = AppBootstrap.appRuntime.dimenScaler.scaleX(container.getContext().getResources().getDimensionPixelOffset(R.dimen.list_cell_item_margin)) / 2;

        View cover = listCellBuilder.inflateViewWithMargins(gridWeights[0], R.layout.item_my_exercise_title_layout, itemHead, itemHead);
        coverImage = (ImageView) cover.findViewById(R.id.cover_img);
        titleView = (TextView) cover.findViewById(R.id.title_tv);

        channelView = listCellBuilder.addSingleLineText(gridWeights[1]);
        resultView = listCellBuilder.addSingleLineText(gridWeights[2]);
        scoreView = listCellBuilder.addSingleLineText(gridWeights[3]);
        // The date column allows two lines of text.
        dateView = listCellBuilder.addTextWithLines(gridWeights[4], 2);
        actionButton = listCellBuilder.addSizedButton(gridWeights[5], 22);

        // Tagging the container with the cell lets bindCell in the list fragment get the cell back
        // through getTag.
        listCellBuilder.getContainer().setTag(this);
        return listCellBuilder.getContainer();
    }


    @Override
    public void bind(int position, Object item, boolean selected) {
        // Items of any other type are ignored, so the row keeps whatever it showed before.
        if (item instanceof SExamResults) {
            bindResults((SExamResults)item);
        }
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    /**
     * Returns the shared array itself, so a write to it changes later rows and headers as well.
     */
    public static int[] getGridWeights() {
        return gridWeights;
    }

}
