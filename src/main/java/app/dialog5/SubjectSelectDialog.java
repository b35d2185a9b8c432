/*
 * Lets the user pick one or several CourseItem subjects from a grid and reports the choice through
 * SubjectsConfirmListener. Selection is stored on the CourseItem objects themselves through
 * setSelected, so the list passed in is changed in place and keeps its marks after the dialog
 * closes unless cancel clears them. singleSelect decides the title, the column count, the row
 * layout, how a click changes the selection, how a row shows it and the dialog width. Confirm
 * collects the selected items into a new list, or shows a toast and leaves the dialog open when
 * none is selected.
 */
package app.dialog5;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.coursemodel.CourseItem;
import com.aliyun.vod.common.utils.ToastUtil;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.util.ArrayList;

/**
 * 选择意向学科
 */
public class SubjectSelectDialog extends CommonDialog {
    private Activity activity;
    private RecyclerView recyclerView;
    private ArrayList<CourseItem> subjects;

    private boolean singleSelect;
    /**
     * Read only when confirm finds nothing selected, to choose the noun in the toast; set it
     * before the confirm button is pressed.
     */
    public boolean isFormal;
    private SubjectsConfirmListener confirmListener;
    private SubjectAdapter adapter;

    public SubjectSelectDialog(BaseActivity activity, ArrayList<CourseItem> subjects, boolean singleSelect, SubjectsConfirmListener listener) {
        super(activity);
        this.activity = activity;
        this.subjects = subjects;
        this.singleSelect = singleSelect;
        this.confirmListener = listener;
    }

    /**
     * Resets the flag on every item in the shared list, in either mode.
     */
    public void clearSelections() {
        for (CourseItem subjectItem : subjects) {
            subjectItem.setSelected(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_select_intention_subject);

        setTitleText(SkinUtils.getString(singleSelect ? R.string.button_xzyxxk : R.string.description_xzyxxkkdx));
        setCloseVisible(false);

        recyclerView = (RecyclerView) findViewById(R.id.rvSelectSubject);
        adapter = new SubjectAdapter(new SubjectClickListener() {
            @Override
            public void onSubjectClick(int index) {
                // In single mode index becomes the only selected item: with four subjects and
                // index 2, items 0, 1 and 3 are cleared and 2 is set, even if it was already set.
                // Multi mode flips just that one item.
                if (singleSelect) {
                    for (int i = 0; i < subjects.size(); i++) {
                        subjects.get(i).setSelected(index == i);
                    }
                } else {
                    subjects.get(index).setSelected(!subjects.get(index).isSelected());
                }

                // Every row is rebound because single mode may have cleared another row's mark.
                adapter.notifyDataSetChanged();
            }
        });

        recyclerView.setAdapter(adapter);
        if (singleSelect) {
            // Single select uses two columns of radio rows and multi-select uses three;
            // getFixedWidthDp returns a matching width.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        }

        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Cancel also removes any marks the caller set before opening, so the list comes
                // back with nothing selected.
                clearSelections();
                dismiss();
            }
        });

        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // With nothing selected, the toast text is description_select followed by the noun
                // that isFormal chooses, and the dialog stays open.
                if (getSelectedSubjects().size() == 0) {
                    ToastUtil.showToast(activity, SkinUtils.getString(R.string.description_select) + SkinUtils.getString(isFormal ? R.string.description_formal_subjects : R.string.button_yxxk));
                } else {
                    confirmListener.onSubjectsConfirmed(getSelectedSubjects());
                    dismiss();
                }
            }
        });
    }

    /**
     * Returns a new list on each call, in the subjects' order, holding the same CourseItem objects
     * rather than copies.
     */
    public ArrayList<CourseItem> getSelectedSubjects() {
        ArrayList<CourseItem> selected = new ArrayList<CourseItem>();
        for (int i = 0; i < subjects.size(); i++) {
            if (subjects.get(i).isSelected()) {
                selected.add(subjects.get(i));
            }
        }
        return selected;
    }

    public interface SubjectsConfirmListener {
        void onSubjectsConfirmed(ArrayList<CourseItem> subjects);
    }

    public interface SubjectClickListener {
        void onSubjectClick(int index);
    }

    public void setDialogTitle(String title) {
        setTitleText(title);
    }

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    @Override
    public int getFixedWidthDp() {
        // Width in dp: 568 for the two-column single-select grid, 720 for the three-column one.
        return singleSelect ? 568 : 720;
    }

    private class SubjectAdapter extends RecyclerView.Adapter<SubjectViewHolder> {

        private SubjectClickListener listener;

        public SubjectAdapter(SubjectClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid.
            if (subjects == null) {
                return 0;
            }
            return subjects.size();
        }

        @Override
        @NonNull
        public SubjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (singleSelect) {
                return new SubjectViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_select_intention_subject_radio, parent, false));
            } else {
                return new SubjectViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_select_intention_subject, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull SubjectViewHolder holder, int position) {
            holder.bind(subjects.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // position is captured when the row is bound; it stays correct because every
                    // selection change rebinds all rows through notifyDataSetChanged.
                    listener.onSubjectClick(position);
                }
            });
        }
    }

    private class SubjectViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;

        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.ivSubject);
            name = (TextView) itemView.findViewById(R.id.tvSubject);
        }

        public void bind(CourseItem subjectItem) {
            // Single mode switches the icon's background between the selected and unselected
            // drawables; multi mode shows the icon only for selected items and sets it to GONE
            // otherwise.
            if (singleSelect) {
                SkinUtils.setViewBackground(icon, subjectItem.isSelected() ? R.drawable.icon_course_selected : R.drawable.icon_course_unselect);
            } else {
                icon.setVisibility(subjectItem.isSelected() ? View.VISIBLE : View.GONE);
            }
            name.setText(subjectItem.getSubtitle());
        }
    }
}
