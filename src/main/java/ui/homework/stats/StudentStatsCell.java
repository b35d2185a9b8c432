/*
 * List cell showing one student's task progress: name, avatar, finished and unfinished counts with
 * highlighted numbers, and a percentage bar. bindUser drives the other steps. The avatar load goes
 * out with an AvatarLoadCallback that reports back through onPhotoLoaded. photoUrl tracks which
 * url was last requested, so rebinding the same student does not reload it.
 */
package ui.homework.stats;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanevan.service.social.model.SProjectUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.inst.R;

import app.helper.SpanHelper;

import resource.SkinUtils;

import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class StudentStatsCell implements Cell {
    private static CellFactory<StudentStatsCell> FACTORY = new ClassCellFactory<>(StudentStatsCell.class);

    public View container;
    public TextView nameView;
    public CircleImageView avatarView;
    public TextView finishedView;
    public TextView unfinishedView;
    public TextView percentView;
    public ProgressBar progressBar;
    /**
     * Url of the avatar load last started by this cell, compared against in loadAvatar; null means
     * the next non-empty url always loads.
     */
    public String photoUrl = null;

    /**
     * Equal counts mean full progress, with the complete-style drawable and green text; this
     * includes zero of zero, which shows 100%. Otherwise p is the whole-number share: 3 done of 8
     * gives 300 / 8 = 37, shown as 37%. A total of zero or less keeps p at 0.
     */
    private void updateProgress(SProjectUser studentPaper) {
        int totalTask = studentPaper.taskTotalCount;
        int completeTask = studentPaper.taskDoneCount;
        if (totalTask == completeTask){
            progressBar.setProgressDrawable(SkinUtils.getDrawable(R.drawable.student_level_processbar_port));
            int p = 100;
            progressBar.setProgress(p);
            this.percentView.setText(String.format("%d%%", p));
            this.percentView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_green));
        }else{
            int p = 0;
            try {
                if (totalTask > 0) {
                    p = completeTask * 100 / totalTask;
                }
            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
            progressBar.setProgressDrawable(SkinUtils.getDrawable(R.drawable.student_level_progressbartwo));
            this.percentView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            progressBar.setProgress(p);
            this.percentView.setText(String.format("%d%%", p));
        }
    }

    public void loadAvatar(String name, String photoUrl) {
        // A null or empty url shows the name-based avatar through showAvatar and clears the held
        // url, so a later real url is not taken as already loaded.
        if (photoUrl == null || photoUrl.isEmpty()) {
            AppGlobals.contentObserver.showAvatar(null, this.avatarView, name);
            this.photoUrl = null;
        } else {
            // A load starts when the held url differs from the given one. An equal url keeps
            // the current avatar.
            if (!photoUrl.equals(this.photoUrl)) {
                this.photoUrl = photoUrl;
                AppGlobals.contentObserver.loadAvatar(photoUrl, this.avatarView, name, new AvatarLoadCallback(this));
            }
        }
    }

    public void bindUser(SProjectUser studentPaper) {
        nameView.setText(studentPaper.nickName);

        loadAvatar(studentPaper.nickName, studentPaper.photourl);

        // Each count line formats a skin string and highlights the number with
        // SpanHelper.colorFirst, green for finished and red for unfinished.
        String finishedStr = String.format(SkinUtils.getString(R.string.description_task_finished_num), studentPaper.taskDoneCount);
        int highLightColor = SkinUtils.getColor(R.color.ls_qipei_grass_green_color);
        finishedView.setText(SpanHelper.colorFirst(finishedStr, Integer.toString(studentPaper.taskDoneCount), highLightColor));
        highLightColor = SkinUtils.getColor(R.color.ls_new_color_red);
        // Unfinished is total minus done; for example, 8 total with 3 done gives 5.
        String unfinish = String.format(SkinUtils.getString(R.string.description_task_unfinish_num), studentPaper.taskTotalCount - studentPaper.taskDoneCount);
        unfinishedView.setText(SpanHelper.colorFirst(unfinish, Integer.toString(studentPaper.taskTotalCount - studentPaper.taskDoneCount), highLightColor));

        updateProgress(studentPaper);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View cellView = inflater.inflate(R.layout.item_student_statics, parent, false);

        container = cellView.findViewById(R.id.container);
        nameView = cellView.findViewById(R.id.tv_name);
        avatarView = cellView.findViewById(R.id.cell_photo);
        finishedView = cellView.findViewById(R.id.tv_finished);
        unfinishedView = cellView.findViewById(R.id.tv_unfinish);
        percentView = cellView.findViewById(R.id.tv_percentage);
        progressBar = cellView.findViewById(R.id.complete_progress);

        // The tag lets StudentStatsListFragment.bindCell recover this cell from the row view.
        cellView.setTag(this);
        return cellView;
    }

    @Override
    public void bind(int position, Object object, boolean showSeparator) {
        if (object instanceof SProjectUser) {
            bindUser((SProjectUser) object);
        }
    }

    /**
     * Static entry used by AvatarLoadCallback to reach the private resetPhoto.
     */
    public static void onPhotoLoaded(StudentStatsCell cell, boolean loaded) {
        cell.resetPhoto(loaded);
    }

    // A failed load forgets the url so the avatar is requested again next time
    private void resetPhoto(boolean loaded) {
        if (!loaded) {
            this.photoUrl = null;
        }
    }


    @Override
    public void setSelectable(boolean deletable) {

    }
}
