/*
 * Row cell for a student in a course list. createView inflates the row, binds its child views into
 * a new holder and stores that holder as the view's tag. Callers read the holder back from the tag
 * and fill the row through its setters, while bind and setSelectable do nothing.
 */
package course2;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;

import ui.cell.Cell;

public class StudentViewHolder implements Cell {
    private ImageView headIcon;
    private Button attendFlagButton;
    private TextView nameText;
    private Button rewardButton;
    private TextView flowerCountText;
    private ImageView flowerIcon;
    private View coverView;

    /**
     * Fills the given holder, not this one. The reward button text size is applied in raw pixels,
     * using the t7 dimen for Chinese and t6 for every other language.
     */
    private void bindViews(View anchor, StudentViewHolder holder) {
        holder.headIcon = anchor.findViewById(R.id.iv_student_icon);
        holder.attendFlagButton = anchor.findViewById(R.id.btn_attend_flag);
        holder.nameText = anchor.findViewById(R.id.tv_student_name);
        holder.rewardButton = anchor.findViewById(R.id.btn_reward_or_attend);
        holder.flowerCountText = anchor.findViewById(R.id.tv_flower_count);
        holder.flowerIcon = anchor.findViewById(R.id.iv_flower);
        holder.coverView = anchor.findViewById(R.id.view_cover);
        float fontSize = ViewStyleHelper.getDimen((AppBootstrap.kidsSetting.language == eLan.ch) ? R.dimen.font_text_t7 : R.dimen.font_text_t6);
        holder.rewardButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    public void setAttendFlag(String flagText, Drawable drawable) {
        attendFlagButton.setText(flagText);
        // Empty or null text hides the flag.
        boolean isVisible = !TextUtils.isEmpty(flagText);
        attendFlagButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // The background changes only when both a drawable and text are present, so a null
        // drawable keeps the previous background.
        if (drawable != null && !TextUtils.isEmpty(flagText)) {
            attendFlagButton.setBackground(drawable);
        }
    }

    public void setFlowerCount(String flowerCount, boolean isVisible) {
        // The count text and the flower icon always share one visibility.
        flowerCountText.setText(flowerCount);
        flowerCountText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        flowerIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_course_student_layout, parent, false);
        // The views belong to this new holder, not to the instance createView is called on, so the
        // setters must be called on the tag.
        StudentViewHolder holder = new StudentViewHolder();
        bindViews(view, holder);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bind(int position, Object model, boolean isSelected) {
    }

    @Override
    public void setSelectable(boolean selectable) {
    }

    public View getAttendFlag() {
        return attendFlagButton;
    }

    public void setRewardText(String rewardText) {
        rewardButton.setText(rewardText);
    }

    public Button getRewardButton() {
        return rewardButton;
    }

    public void loadHead(String headUrl) {
        AppBootstrap.contentObserver.loadImage(headUrl, headIcon, R.drawable.ls_head);
    }

    public void setNameText(String name) {
        nameText.setText(name);
    }

    public void setCoverVisible(boolean isVisible) {
        coverView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
