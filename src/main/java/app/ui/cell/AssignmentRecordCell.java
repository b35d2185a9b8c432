/*
 * Builds and fills a list row for one user's assignment record. newItemView inflates the row
 * layout, creates a fresh holder, looks up the child views and stores the holder as the view's
 * tag. The list then calls bind(UserElement) on that tagged holder. bind loads the cover image,
 * the titles and the nickname, and shows a supplement tag from the work support status. It sets
 * the status text and color from TaskStatusHelper's label/key pair and the review button from its
 * label/action pair, then shows the formatted time.
 */
package app.ui.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eWorkSupportStatusType;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TaskStatusHelper;
import com.quanevan.tyty.inst.ui.adapter.cell.CheckCommentsCell;

import app.helper.NickNameDisplay;
import resource.SkinUtils;

public class AssignmentRecordCell extends ImageCell {

public TextView title;
public TextView workcellTitle;
public TextView       nickname;
public TextView stateText;
public TextView tagText;
public  TextView  timeBegin;
public VerticalImageButton reviewButton;

    /**
     * Hands the user head drawable to the ImageCell constructor.
     */
    public AssignmentRecordCell() {
        super(R.drawable.user_head);
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // The view returned here carries a new holder as its tag, so the fields that bind fills
        // belong to that holder, not to this instance.
        return newItemView(inflater, parent);
    }

    /**
     * Returns null if inflation throws, so callers must handle a null row. Each call makes its own
     * holder and attaches it with setTag, and reading the tag back is the only way to reach the
     * bound fields.
     */
    public static View newItemView(LayoutInflater inflater, ViewGroup parent) {
        View v;
        try {
            v = inflater.inflate(R.layout.assignment_record_listitem, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        AssignmentRecordCell holder = new AssignmentRecordCell();
        holder.timeBegin = v.findViewById(R.id.assign_record_time_begin);
        holder.nickname = v.findViewById(R.id.assign_record_nickname);
        // imageView is inherited from ImageCell and is what the image loader in bind draws into.
        holder.imageView = v.findViewById(R.id.base_cover);
        holder.title = v.findViewById(R.id.assign_record_title);
        holder.workcellTitle = v.findViewById(R.id.assign_record_workcelltitle);
        holder.stateText= v.findViewById(R.id.assign_record_state);
        holder.reviewButton =  v.findViewById(R.id.assign_record_review);
        holder.tagText =  v.findViewById(R.id.tv_tag_card_replacement);
        v.setTag(holder);
        return v;
    }

    /**
     * When filled is true and text equals one of five resource strings, the button gets that text
     * with a matching icon. Any other text, or filled false, falls back to setRail(text). For
     * example, filled true with an unmatched label leaves hasStyle false and ends in setRail.
     */
    private void setReviewStyle(boolean filled , String text){
        boolean hasStyle = filled;
        if(filled){
            if(SkinUtils.getString(R.string.button_q_zuo).equals(text)) {
                reviewButton.setStyle(text,R.drawable.ls_comment_edit_icon);
            }else  if(SkinUtils.getString(R.string.button_c_kan).equals(text)) {
                reviewButton.setStyle(text,R.drawable.ls_look_detail_icon);
            }else  if(SkinUtils.getString(R.string.button_d_ping).equals(text)) {
                reviewButton.setStyle(text,R.drawable.ls_new_style_edit_detail);
            }else  if(SkinUtils.getString(R.string.button_j_cha).equals(text)) {
                reviewButton.setStyle(text,R.drawable.ls_check_cell_icon);
            }else  if(SkinUtils.getString(R.string.description_work_deleted).equals(text)) {
                reviewButton.setStyle(text,R.drawable.ls_delete_thin_icon);
            }else{
                hasStyle = false;
            }
        }

        if(!hasStyle){
            reviewButton.setRail(text);
        }
    }
    /**
     * Does nothing; rows of this type are filled through bind(UserElement).
     */
    @Override
    public void bind(int position, Object item, boolean isSelected) {


    }

    public  void bind(CheckCommentsCell.UserElement data) {
        // The third argument is the default image id for the task's type.
        AppBootstrap.contentObserver.displayImage(data.snapshotUrl, imageView, eTaskType.getDefaultImageId(data.element.task.taskType));
        // Uses the task title when it is set, otherwise the element's own title.
        title.setText(data.element.task.title != null ? data.element.task.title : data.element.title);
        nickname.setText(NickNameDisplay.userDisplayName(data.user));
        workcellTitle.setText(data.workcellTitle);
        eWorkSupportStatusType workSupportStatus = data.element.task.workSupportStatus;

        // none and need hide the tag, while wait and done show it with their own text and
        // background. Any other value, including null, leaves the tag view as it was.
        if(workSupportStatus==eWorkSupportStatusType.none || workSupportStatus==eWorkSupportStatusType.need){
            tagText.setVisibility( View.GONE);
        }else if(workSupportStatus==eWorkSupportStatusType.wait){
            tagText.setText(SkinUtils.getString(R.string.description_to_be_supplemented));
            tagText.setVisibility( View.VISIBLE);
            SkinUtils.setViewBackground(tagText, R.drawable.ls_bg_tag_to_be_supplemented);
        }else if(workSupportStatus==eWorkSupportStatusType.done){
            tagText.setText(SkinUtils.getString(R.string.description_card_replacement));
            SkinUtils.setViewBackground(tagText, R.drawable.ls_bg_tag_card_replacement);
            tagText.setVisibility( View.VISIBLE);
        }

        //设置状态
        SkinUtils.setTextColor(stateText, R.color.ls_color_gray);//设置状态色
        // Index 0 is the label shown to the user and index 1 is the key compared below, so the
        // helper must return at least two entries.
        String[] statusAndAction = TaskStatusHelper.getTaskStatusLabelAndKey(data.element);
        // The second argument tells the helper whether the row's user is the signed-in user, which
        // can change the button label and action.
        String[] task = TaskStatusHelper.getTaskButtonLabelAndAction(data.element,
                AppBootstrap.userSession.isSameUser(data.user));
        stateText.setText(statusAndAction[0]);//设置状态文字
        // check and review are stressed for students and gray for others. done is the reverse, and
        // no_start is always stressed. redo is stressed for students and red for everyone else.
        if (statusAndAction[1].equals("check")) {
            int code = AppBootstrap.userSession.isStudent() ? R.color.text_stress_color : R.color.ls_color_gray;
            SkinUtils.setTextColor(stateText, code);//设置状态色
        } else if (statusAndAction[1].equals("done")) {
            int code = !AppBootstrap.userSession.isStudent() ? R.color.text_stress_color : R.color.ls_color_gray;
            SkinUtils.setTextColor(stateText, code);//设置状态色
        } else if (statusAndAction[1].equals("no_start")) {
            int code = R.color.text_stress_color;
            SkinUtils.setTextColor(stateText, code);//设置状态色
        } else if (statusAndAction[1].equals("redo")) {
            int code = AppBootstrap.userSession.isStudent() ? R.color.text_stress_color : R.color.ls_color_red_100;
            SkinUtils.setTextColor(stateText, code);//设置状态色
        }else if (statusAndAction[1].equals("review")) {
            int code = AppBootstrap.userSession.isStudent() ? R.color.text_stress_color : R.color.ls_color_gray;
            SkinUtils.setTextColor(stateText, code);//设置状态色
        }



        reviewButton.setStyle(task[0]);
        if (task[1].equals("check")) {
            setReviewStyle(true , task[0]);
        } else if (task[1].equals("todo")) {
            setReviewStyle(true, task[0]);
        } else if (task[1].equals("delete")) {
            setReviewStyle(false , task[0]);
        } else if (task[1].equals("none")) {
            setReviewStyle(false, task[0]);
        }   else if(task[1].equals("review"))        {
            setReviewStyle(true, task[0]);
        }
        // Keeps the whole row element on the button so a click handler can get it back from the
        // view.
        reviewButton.setTag(data);

        // Every space in the label becomes a line break, so "a b c" is shown as "a\nb\nc" across
        // three lines. An empty or null label is set unchanged.
        String s = AppUtils.formatTimeLabel(data.element.answer.contentTimestamp);
        if (!TextUtils.isEmpty(s) && s.contains(" ")) {
            s = s.replace(" ", "\n");
        }
        timeBegin.setText(s);
    }
}
