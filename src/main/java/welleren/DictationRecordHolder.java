/*
 * Inflates one dictation record list cell and keeps references to its container and its time,
 * lesson, word and check text views in a holder attached as the view's tag.
 */
package welleren;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import ui.cell.Cell;

public class DictationRecordHolder implements Cell {
    public AutoLinearLayout container;
    public TextView checkText;
    public TextView wordText;
    public TextView lessonText;
    public TextView timeText;

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.dictation_record_list_cell, parent, false);
        // A fresh holder is filled and stored as the tag, while the fields of the instance
        // createView runs on stay unset, so views are reached through the tag.
        DictationRecordHolder holder = new DictationRecordHolder();
        holder.container = (AutoLinearLayout) view.findViewById(R.id.dictationContainer);
        holder.timeText = (TextView) view.findViewById(R.id.dictationTimeTv);
        holder.lessonText = (TextView) view.findViewById(R.id.dictationLessonTv);
        holder.wordText = (TextView) view.findViewById(R.id.dictationWordTv);
        holder.checkText = (TextView) view.findViewById(R.id.checkTv);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bind(int position, Object data, boolean needHider) {

    }

    @Override
    public void setSelectable(boolean selectable) {

    }

}
