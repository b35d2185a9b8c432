/*
 * Dialog that edits an SWorkcell in place: title, a duration limited to 1 to 180, description,
 * remark and a cover image. The cover flow goes from MediaSelector to the upload service; on
 * success it records the returned object name and marks the dialog changed. The left button
 * notifies onPublishTemplate. The right button runs collectInput, which writes the edited text
 * into the workcell, and passes its changed result to onSaveTemplate. snapshotUrl, hasCover and
 * changed are shared by the cover handlers and collectInput.
 */
package app.homework.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;

import app.download.ProgressUpdater;
import app.util.ToastUtils;
import download2.ResultCallback;
import tracking.ClickTracker;
import resource.SkinUtils;

public class PracticeWorkcellEditor extends CommonDialog {
    /**
     * Optional; both button handlers do nothing when it is null.
     */
    protected WorkcellListener listener;

    public EditText titleInput, durationInput, descInput,remarkInput;
    public RoundImageView coverImage;

    private View deleteButton;
    public ImageView addCoverButton;

    /**
     * When non-empty, tapping add-cover opens the attachment page instead of picking a new image.
     */
    public String snapshotUrl;
    /**
     * Becomes true once setSnapshotUrl receives a non-empty value and is never reset here.
     */
    private boolean hasCover;

    /**
     * Inclusive bounds used by the duration watcher and its toast text.
     */
    private int maxDuration = 180;
    private int minDuration = 1;

    private SWorkcell workcell;
    /**
     * Set by cover deletion or a successful upload; collectInput ORs it with its own field
     * comparison.
     */
    private boolean changed = false;

    public PracticeWorkcellEditor(BaseActivity activity, SWorkcell workcell) {
        super(activity);
        this.workcell = workcell;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.dialog_create_card_practice_workcell);
        setTitleText(SkinUtils.getString(R.string.title_t_shi));

        deleteButton = findViewById(R.id.cell_pulish_content_delete);
        coverImage = findViewById(R.id.course_cover);
        addCoverButton = findViewById(R.id.course_cover_add);

        // The cover is shown and deletion offered only when the workcell already has a snapshot
        // URL.
        if (!TextUtils.isEmpty(workcell.snapshotUrl)) {
            ImageUtils.loadImageWithPlaceholder(workcell.snapshotUrl, 0, R.drawable.ls_check_in_activity_cover, coverImage, coverImage.getContext());
            deleteButton.setVisibility(View.VISIBLE);
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                coverImage.setImageDrawable(null);
                workcell.snapshotUrl = "";
                // The field becomes "" after a cover was set and null otherwise; both count as
                // empty, so the next add-cover tap picks a new image.
                snapshotUrl = hasCover ? "" : null;
                changed = true;

                deleteButton.setVisibility(View.GONE);
            }
        });
        addCoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);

                if (!TextUtils.isEmpty(snapshotUrl)) {
                    openAttachments(getActivity());
                } else {
                    pickCover(workcell);
                }
            }
        });

        titleInput = findViewById(R.id.create_practice_workcell_et);
        titleInput.setText(workcell.title);

        durationInput = findViewById(R.id.create_practice_workcell_day_et);
        durationInput.setText(String.valueOf(workcell.duration));
        durationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: typing 200 clears the field and shows a 1-to-180 toast; the cleared
                // text re-enters this method empty and is skipped.
                if(!TextUtils.isEmpty(editable)){
                    int count = Integer.valueOf(editable.toString());

                    if(count > maxDuration || count < minDuration){
                        durationInput.setText("");
                        String tips = String.format(SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_input_number_from_to), minDuration, maxDuration);
                        ToastUtils.makeToast(getActivity(), tips, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        descInput = findViewById(R.id.create_practice_workcell_ms_et);
        descInput.setText(workcell.desc);
        descInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.create_practice_workcell_ms_et) {
                    // Once the description grows past two lines, the parent stops intercepting
                    // touches so the field can scroll itself; ACTION_UP gives control back to the
                    // parent.
                    if (isOverTwoLines(descInput)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch for cursor and
                // scrolling.
                return false;
            }
        });
        remarkInput = findViewById(R.id.create_practice_workcell_bz_et);
        remarkInput.setText(workcell.remark);
        remarkInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.create_practice_workcell_bz_et) {
                    // Same scroll handling as the description field, applied to the remark input.
                    if (isOverTwoLines(remarkInput)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        setLeftButtonText(SkinUtils.getString(R.string.button_fqmb), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (listener != null) {
                    listener.onPublishTemplate();
                }
            }
        });
        setRightButtonStyle(SkinUtils.getString(R.string.button_bczmb), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (listener != null) {
                    // collectInput mutates the workcell before the listener receives the changed
                    // flag.
                    listener.onSaveTemplate(collectInput());
                }
            }
        });
    }

    private boolean isOverTwoLines(EditText et) {
        return et.getLineCount() > 2;
    }

    /**
     * Compares each input with the workcell, writes every differing value into it, and returns
     * true when any field differed or the cover changed.
     */
    public boolean collectInput() {
        String newTitle = titleInput.getText().toString();
        String newDuration = durationInput.getText().toString();
        String newDesc = descInput.getText().toString();
        String newRemark = remarkInput.getText().toString();
        boolean modified = false;

        if (!newTitle.equals(workcell.title)) {
            workcell.title = newTitle;
            modified = true;
        }

        // An empty duration is ignored and the old value kept; e.g. duration 30 with text "30"
        // counts as unchanged.
        if (!TextUtils.isEmpty(newDuration) && !newDuration.equals(String.valueOf(workcell.duration))) {

            workcell.duration = Integer.valueOf(newDuration);
            modified = true;
        }

        if (!newDesc.equals(workcell.desc)) {
            workcell.desc = newDesc;
            modified = true;
        }

        if (!newRemark.equals(workcell.remark)) {
            workcell.remark = newRemark;
            modified = true;
        }

        return changed || modified;
    }

    private void uploadCover(final SWorkcell workcell, String coverPath) {
        // The loading indicator stays until the upload callback dismisses it.
        getActivity().showLoadingOnUi();
        ServiceRegistry.uploadService.uploadFile( coverPath, new ProgressUpdater() {
            @Override
            public void update(String url, long bytesRead, long totalBytes) {

            }
        },  new ResultCallback<String>() {
            @Override
            public void onResult(boolean success, String objectName) {
                getActivity().dismissLoading();
                if (success) {
                    // Passing a non-empty object name here also sets hasCover, so a later delete
                    // leaves "" instead of null.
                    setSnapshotUrl(objectName);

                    workcell.snapshotUrl = objectName;
                    snapshotUrl = objectName;
                    changed = true;

                    deleteButton.setVisibility(View.VISIBLE);

                    // Shows the uploaded image, with the activity cover drawable as placeholder.
                    AppBootstrap.contentObserver.loadImage(objectName, coverImage, R.drawable.ls_check_in_activity_cover);
                } else {
                    getActivity().dismissLoading();
                    ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later));
                }
            }
        });
    }

    private void pickCover(final SWorkcell workcell) {
        // The picked file path goes straight to uploadCover for this workcell.
        MediaSelector.getInstance().setOptions(MediaSelector.defaultParameter()).pickImage(getActivity(), path -> uploadCover(workcell, path));
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
        if (!TextUtils.isEmpty(snapshotUrl)) {
            hasCover = true;
        }
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public void setListener(WorkcellListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the owner of the dialog; set through setListener before the buttons are used.
     */
    public interface WorkcellListener {
        void onPublishTemplate();

        void onSaveTemplate(boolean changed);
    }

    // 打开附件页面
    public void openAttachments(BaseActivity context) {
        CustomAttachesActivity.AttachList attachList = new CustomAttachesActivity.AttachList();

        // The workcell's current cover, when its snapshotUrl is non-null, is the only item passed
        // to the attachment page.
        if (workcell.snapshotUrl != null) {
            CustomAttachesActivity.AttachItem item = new CustomAttachesActivity.AttachItem();
            item.url = workcell.snapshotUrl;
            attachList.addItem(item);
        }

        // The page's result is delivered to onAttachResult.
        CustomAttachesActivity.launchWithBackOption(context, 0, true, attachList, (resultCode, data) -> onAttachResult(resultCode, data));
    }

    private static void onAttachResult(int resultCode, Intent data) {

    }
}
