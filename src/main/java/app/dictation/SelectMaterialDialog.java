/*
 * Shows a dialog where the user picks a grade from a list and one of up to two volumes, then binds
 * that book and saves the choice. The constructor seeds the selection from the saved KidsSetting.
 * onCreate wires the views and a RecyclerViewBinder that uses this dialog both to load data
 * (loadPage) and to bind rows (createHolder, bindHolder). The grades list filled by loadPage is
 * shared with the confirm handler, which indexes it by selectedGrade. Tapping a grade rebinds
 * every row, and the selected row configures the shared volume radio buttons.
 */
package app.dictation;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.media.model.ChineseWordGradeResponse;
import com.quanevan.tyty.common.app.KidsSetting;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.LearnWord.GradeViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.helper.SoundEffects;
import app.helper.ViewStyleHelper;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.paging.ViewHolderBinder;

public class SelectMaterialDialog extends BaseMvpDialog implements PagedLoader<ChineseWordGradeResponse.ChineseGradesBean>, ViewHolderBinder<ChineseWordGradeResponse.ChineseGradesBean, GradeViewHolder> {
    private RecyclerView recyclerView;
    private RadioGroup volumeGroup;
    private RadioButton volumeButtonI, volumeButtonII;
    private TextView confirmButton;
    private RecyclerViewBinder<ChineseWordGradeResponse.ChineseGradesBean, GradeViewHolder> binder;

    /**
     * Replaced wholesale on each load and read by position in the confirm handler, so its order
     * must match the rows shown.
     */
    private List<ChineseWordGradeResponse.ChineseGradesBean> grades = new ArrayList<>();
    /**
     * Row position into grades, not a grade value; selectedVolume below is an index into that
     * grade's volumes, 0 or 1.
     */
    private int selectedGrade;
    private int selectedVolume;

    private OnMaterialSelectedListener listener;

    public interface OnMaterialSelectedListener {
        /**
         * @param grade    当前年级
         * @param volume   当前册数
         * @param bookCode 当前BookCode
         */
        void onMaterialSelected(String grade, String volume, String bookCode);
    }

    public SelectMaterialDialog(@NonNull BaseActivity context) {
        super(context);

        // Starting from the saved values makes the last choice reappear, and confirm compares
        // against the same fields to decide whether anything changed.
        KidsSetting setting = AppBootstrap.kidsSetting;
        selectedGrade = setting.currentSelectGrade;
        selectedVolume = setting.currentSelectVolume;
    }

    private void setupClickListeners() {
        volumeButtonI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                SoundEffects soundManager = AppBootstrap.soundManager;
                if (soundManager != null) {
                    soundManager.playClick();
                }
                selectedVolume = 0;
            }
        });

        volumeButtonII.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                SoundEffects soundManager = AppBootstrap.soundManager;
                if (soundManager != null) {
                    soundManager.playClick();
                }
                selectedVolume = 1;
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                SoundEffects soundManager = AppBootstrap.soundManager;
                if (soundManager != null) {
                    soundManager.playClick();
                }
                // selectedGrade is a position in grades, so confirm does nothing until the list
                // is loaded.
                if (selectedGrade >= grades.size()) {
                    return;
                }
                ChineseWordGradeResponse.ChineseGradesBean grade = grades.get(selectedGrade);

                List<ChineseWordGradeResponse.ChineseGradesBean.VolumesBean> volumes = grade.getVolumes();
                // A grade with one volume and selectedVolume 1 stops here, and the dialog stays
                // open.
                if (selectedVolume >= volumes.size()) {
                    return;
                }
                // The listener fires only when grade or volume differs from the saved pair. For
                // example, with saved grade 2, volume 1, confirming grade 2, volume 1 skips the
                // callback, but the book is still bound and the setting re-saved.
                if (listener != null
                        && (AppBootstrap.kidsSetting.currentSelectGrade != selectedGrade
                        || AppBootstrap.kidsSetting.currentSelectVolume != selectedVolume)) {
                    listener.onMaterialSelected(grade.getGrade(), volumes.get(selectedVolume).getVolume(), volumes.get(selectedVolume).getBookId());
                }
                loadBook(volumes.get(selectedVolume).getBookId());


                // Saving must come after the comparison above, which reads the old saved values.
                AppBootstrap.kidsSetting.currentSelectGrade = selectedGrade;
                AppBootstrap.kidsSetting.currentSelectVolume = selectedVolume;
                AppBootstrap.kidsSetting.save();
                dismiss();
            }
        });
    }

    /**
     * Must run before setupClickListeners, which attaches listeners to the fields assigned here.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        volumeGroup = (RadioGroup) findView(R.id.material_volume_group);
        volumeButtonI = (RadioButton) findView(R.id.button_volume_I);
        volumeButtonII = (RadioButton) findView(R.id.button_volume_II);
        SkinUtils.setViewBackgroundDrawable(volumeButtonI, R.drawable.bg_dictation_order);
        SkinUtils.setViewBackgroundDrawable(volumeButtonII, R.drawable.bg_dictation_order);
        volumeButtonI.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getFontSize(getContext(), com.quanevan.tyty.common.R.dimen.text_content_normal_font));
        volumeButtonII.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getFontSize(getContext(), com.quanevan.tyty.common.R.dimen.text_content_normal_font));
        confirmButton = (TextView) findView(R.id.confirm);
    }

    /**
     * Asks the share service to bind bookId as a Chinese words book; the dialog does not wait for
     * or read the result.
     */
    private void loadBook(String bookId) {
        ServiceRegistry.shareService.bindBook(bookId, eBindType.Chinese_WordsBook,
                new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception exception) {
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_material);

        ViewStyleHelper.applyDialogStyle(this);
        initViews();
        setupClickListeners();

        binder = new RecyclerViewBinder<>(getActivity(), recyclerView, null, 2, 3);
        // Passes this dialog as both the page loader and the holder binder.
        binder.setup(this, this, -1);
        binder.setOnItemClickListener(new RecyclerAdapterBase.ItemClickListener<ChineseWordGradeResponse.ChineseGradesBean, GradeViewHolder>() {
            @Override
            public void onItemClick(GradeViewHolder view, int position, ChineseWordGradeResponse.ChineseGradesBean chineseGradesBean) {
                // Moving to a grade other than the saved one resets the volume to I. Going back to
                // the saved grade restores the saved volume. With saved grade 1, volume 1: tap
                // grade 3 gives volume 0, then tap grade 1 gives volume 1.
                selectedGrade = position;
                if (selectedGrade != AppBootstrap.kidsSetting.currentSelectGrade) {
                    selectedVolume = 0;
                } else {
                    selectedVolume = AppBootstrap.kidsSetting.currentSelectVolume;
                }
                // Rebinds all rows so the highlight moves and bindHolder reconfigures the volume
                // buttons for the new grade.
                binder.notifyDataChanged();
            }
        });
        binder.refresh();
    }

    @Override
    public void bindHolder(GradeViewHolder viewHolder, int position, ChineseWordGradeResponse.ChineseGradesBean chineseGradesBean) {
        viewHolder.gradeView.setText(chineseGradesBean.getGrade());
        // Runs for every row, but only the selected row writes to the shared volume views.
        viewHolder.gradeView.setSelected(selectedGrade == position);

        // A selected grade with no volumes hides the volume group; the check further down shows it
        // again for a grade that has volumes.
        if(viewHolder.gradeView.isSelected() && chineseGradesBean.getVolumes().size()<=0)
        {
            volumeGroup.setVisibility(View.GONE);
        }
        if(viewHolder.gradeView.isSelected()) {
            if (chineseGradesBean.getVolumes().size() == 0) {
                volumeButtonI.setEnabled(false);
                volumeButtonII.setEnabled(false);
            } else  if(chineseGradesBean.getVolumes().size() == 1) {
                volumeButtonI.setText(chineseGradesBean.getVolumes().get(0).getVolume());
                volumeButtonII.setText("");
                volumeButtonI.setEnabled(true);
                volumeButtonII.setEnabled(false);

            }else {
                volumeButtonI.setText(chineseGradesBean.getVolumes().get(0).getVolume());
                volumeButtonII.setText(chineseGradesBean.getVolumes().get(1).getVolume());
                volumeButtonI.setEnabled(true);
                volumeButtonII.setEnabled(true);
            }

            // Checks the saved volume's button for the saved grade, otherwise volume I.
            // RadioGroup.check does not run the buttons' onClick listeners, so selectedVolume is
            // set only by the item-click handler and the volume buttons.
            int defaultVolumeId = R.id.button_volume_I;
            if (AppBootstrap.kidsSetting.currentSelectGrade == position) {
                defaultVolumeId = AppBootstrap.kidsSetting.currentSelectVolume == 0 ? R.id.button_volume_I : R.id.button_volume_II;
            }
            volumeGroup.check(defaultVolumeId);
        }

        if (viewHolder.gradeView.isSelected() && chineseGradesBean.getVolumes().size() > 0) {
            volumeGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public GradeViewHolder createHolder(ViewGroup parent, int viewType) {
        return new GradeViewHolder(parent, viewType);
    }


    @Override
    public void loadPage(int NO, int pageSize, ListCallback<ChineseWordGradeResponse.ChineseGradesBean> callback) {
        ServiceRegistry.chatService.getChineseWordGrades(new ResponseCallback<ChineseWordGradeResponse>() {
            @Override
            public void onResult(ChineseWordGradeResponse response, Exception e) {
                // A true result is taken as success and the response's grades are used; otherwise
                // the response and exception are wrapped into a ServiceResult for the callback.
                if (ErrorHandler.handleErrorWithMessage(getActivity(), response, e, SkinUtils.getString(R.string.message_tst_get_data))) {
                    grades.clear();
                    grades.addAll(response.getChineseGrades());
                    callback.onDataLoaded(grades, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(response, e));
                }
            }
        });
    }

    /**
     * With no listener set, confirm still binds the book and saves, but reports nothing.
     */
    public void setListener(OnMaterialSelectedListener listener) {
        this.listener = listener;
    }
}
