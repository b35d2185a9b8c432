package app.ui.cell;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.common.customView.ColorFiltImageView;

/**
 * One row of the works (opus) time line: a date header shown above the first work of a section,
 * the day, weekday and time at the left, and the work's cover, title, review label and dots, its
 * author and the delete and open actions. The list's renderer fills the views; inflate builds the
 * row and keeps the holder as the row's tag.
 */
public class PeriodFormatUtil {

    private final BaseActivity activity;

    public View dateHeader;
    public TextView dateHeaderText;
    public TextView dayText;
    public TextView weekdayText;
    public TextView timeText;
    public ImageView snapshotImage;
    public TextView titleText;
    public TextView reviewLabel;
    public View reviewDots;
    public ColorFiltImageView avatarImage;
    public TextView nameText;
    public TextView flowerText;
    public TextView videoMark;
    public ImageView deleteIcon;
    public TextView deleteText;
    public ImageView openButton;
    public TextView openText;

    public PeriodFormatUtil(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds the row (not attached to parent) and stores this holder as its tag.
     */
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        Context context = activity != null ? activity : inflater.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout header = new LinearLayout(context);
        dateHeaderText = new TextView(context);
        header.addView(dateHeaderText);
        header.setVisibility(View.GONE);
        dateHeader = header;
        row.addView(header);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.HORIZONTAL);
        body.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout when = new LinearLayout(context);
        when.setOrientation(LinearLayout.VERTICAL);
        dayText = new TextView(context);
        weekdayText = new TextView(context);
        timeText = new TextView(context);
        when.addView(dayText);
        when.addView(weekdayText);
        when.addView(timeText);
        body.addView(when);

        snapshotImage = new ImageView(context);
        snapshotImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        body.addView(snapshotImage, new LinearLayout.LayoutParams(160, 120));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        titleText = new TextView(context);
        content.addView(titleText);
        LinearLayout review = new LinearLayout(context);
        reviewLabel = new TextView(context);
        review.addView(reviewLabel);
        reviewDots = new View(context);
        reviewDots.setVisibility(View.GONE);
        review.addView(reviewDots, new LinearLayout.LayoutParams(16, 16));
        flowerText = new TextView(context);
        review.addView(flowerText);
        videoMark = new TextView(context);
        videoMark.setText("\u25B6");
        review.addView(videoMark);
        content.addView(review);
        LinearLayout author = new LinearLayout(context);
        author.setGravity(Gravity.CENTER_VERTICAL);
        avatarImage = new ColorFiltImageView(context);
        author.addView(avatarImage, new LinearLayout.LayoutParams(48, 48));
        nameText = new TextView(context);
        author.addView(nameText);
        content.addView(author);
        body.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(LinearLayout.VERTICAL);
        deleteIcon = new ImageView(context);
        deleteText = new TextView(context);
        openButton = new ImageView(context);
        openText = new TextView(context);
        deleteText.setText(R.string.button_s_chu);
        openText.setText(R.string.button_f_xiang);
        actions.addView(deleteIcon);
        actions.addView(deleteText);
        actions.addView(openButton);
        actions.addView(openText);
        body.addView(actions);

        row.setTag(this);
        return row;
    }

    /**
     * The parts of the row the renderer leaves: the flower count (hidden at 0) and the video mark.
     */
    public void bindExtras(SOpus opus) {
        flowerText.setText(String.valueOf(opus.flower));
        flowerText.setVisibility(opus.flower > 0 ? View.VISIBLE : View.GONE);
        videoMark.setVisibility(opus.hasVideo ? View.VISIBLE : View.GONE);
    }
}
