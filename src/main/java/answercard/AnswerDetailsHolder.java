/*
 * Renders one row of the answer-details list. It inflates the row layout, keeps references to its
 * five text fields and tags the view with this holder. For an SUserAnswer it fills a 1-based
 * index, the nickname, the formatted answer, a duration and a flower count. Any other data type
 * leaves the row unchanged.
 */
package answercard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.answercard.SUserAnswer;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;
import ui.cell.Cell;

public class AnswerDetailsHolder implements Cell {

    public TextView indexView;
    public TextView nicknameView;
    public TextView answerView;
    public TextView durationView;
    public TextView flowersView;

    /**
     * Only values under an hour are split into minutes and seconds. For example, 125 becomes "2",
     * the minute suffix, "5" and the second suffix. Values of 3600 or more give one fixed string.
     */
    protected String formatSeconds(int seconds) {
        if (seconds < 3600) {
            return (seconds / 60) + SkinUtils.getString(R.string.description_minute)
                    + (seconds % 60) + SkinUtils.getString(R.string.description_miao_ab);
        }
        return SkinUtils.getString(R.string.description_dyyxs);
    }

    public void setDurationText(TextView target, int duration) {
        // Zero shows a dash. Values from 1 to 59 show only seconds, such as 45 followed by the
        // second suffix. Values of 60 or more go through formatSeconds.
        if (duration == 0) {
            target.setText("—");
        } else if (duration < 60) {
            target.setText(String.format("%d%s", duration, SkinUtils.getString(R.string.description_miao_ab)));
        } else {
            target.setText(formatSeconds(duration));
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_answer_details_item, container, false);
        indexView = view.findViewById(R.id.tv_xh);
        nicknameView = view.findViewById(R.id.tv_xync);
        answerView = view.findViewById(R.id.tv_xx);
        durationView = view.findViewById(R.id.tv_ys);
        flowersView = view.findViewById(R.id.tv_jl);
        // The holder is stored as the view's tag so the view can be matched back to its fields.
        view.setTag(this);
        return view;
    }

    @Override
    public void bind(int index, Object data, boolean isSelected) {
        if (data instanceof SUserAnswer) {
            SUserAnswer d = (SUserAnswer) data;
            // The displayed index is 1-based.
            this.indexView.setText(String.valueOf(index + 1));
            this.nicknameView.setText(d.nickname);
            this.answerView.setText(LiveBasePresenter.formatAnswer(d.userAnswer));
            // The duration arrives as a string, so it must hold a decimal integer for parseInt.
            this.setDurationText(this.durationView, Integer.parseInt(d.duration));
            // Zero or a negative flower count shows a dash, the same as a zero duration.
            if (d.flowers > 0) {
                this.flowersView.setText(String.format(SkinUtils.getString(R.string.description_add_flower_enq_s), d.flowers));
            } else {
                this.flowersView.setText("—");
            }
        }
    }

    @Override
    public void setSelectable(boolean canSelect) {
    }

}
