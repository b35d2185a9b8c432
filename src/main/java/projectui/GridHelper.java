package projectui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SProjectTaskSetting;
import com.quanevan.tyty.inst.R;

/**
 * One task row of a study project: the task's title, the content it uses, and how many of the
 * project's users have done it out of all of them ("done/total").
 */
public class GridHelper {
    public TextView titleView;
    public TextView mediaTitleView;
    public TextView doneCountView;

    /** The row's view, tagged with this helper. */
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_project_task_setting, parent, false);
        titleView = view.findViewById(R.id.tv_title);
        mediaTitleView = view.findViewById(R.id.tv_media_title);
        doneCountView = view.findViewById(R.id.tv_done_count);
        view.setTag(this);
        return view;
    }

    public void bind(SProjectTaskSetting setting) {
        titleView.setText(setting.taskTitle);
        mediaTitleView.setText(setting.mediaTitle);
        mediaTitleView.setVisibility(TextUtils.isEmpty(setting.mediaTitle) ? View.GONE : View.VISIBLE);
        doneCountView.setText(String.format("%d/%d", setting.userDoneCount, setting.userTotalCount));
    }
}
