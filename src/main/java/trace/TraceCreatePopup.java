/*
 * Shows a popup form for recording a follow-up entry: a mode, a stage, an intention level, a
 * planned time, free text and up to nine attached images. Picker clicks open `SelectListPopup` or
 * date dialogs, and their callbacks write the chosen keys into the shared `traceArgs` object and
 * echo the labels into the text views. On confirm, the required fields are checked, and then the
 * form either submits straight away or first uploads every local image path. Each upload that
 * succeeds adds its returned URL to `traceArgs.pictureList`, and a `TaskWaiter` finish callback
 * then submits or re-enables the confirm button. `ImageAdapter` renders `imagePaths` as a
 * three-column grid with a trailing add cell.
 */
package trace;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SIntendTraceList;
import com.quanevan.service.social.model.TraceManageList;
import com.quanevan.service.user.model.AddTraceArgu;
import com.quanevan.service.user.model.EnumItemBean;
import com.quanevan.service.user.model.eIntentionLevel;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.MediaPickerUtils;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.custom.SelectMediaDialog;
import com.quanevan.tyty.inst.ui.homework.custom.UploadManager;
import com.quanevan.tyty.inst.ui.warn.SelectListPopup;

import pickerdialog.DatePickerDialogs;
import download2.ResultCallback;
import app.device.SizeUtils;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.download.ProgressUpdater;
import app.util.FileUtils;
import app.util.TaskWaiter;
import app.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A focusable popup, sized to wrap width and match height when built through the activity
 * constructor, that owns the form state until `submit` hands `traceArgs` to the listener.
 */
public class TraceCreatePopup extends PopupWindow {

    /**
     * Choices for the mode picker, taken from `AppBootstrap.appRuntime.areaItems` at construction;
     * when null, the mode picker does nothing.
     */
    private final List<EnumItemBean> traceModeList;
    /**
     * Choices for the stage picker, taken from `AppBootstrap.appRuntime.readItems`; when null, the
     * stage picker does nothing.
     */
    private final List<EnumItemBean> traceStageList;
    private TextView traceWayView;
    private TextView traceStageView;
    private TextView intentionLevelView;
    private TextView planTimeView;
    private TextView cancelView;
    private TextView ensureView;
    private EditText contentEdit;
    private EditText nextContentEdit;

    private RecyclerView imageList;
    private NestedScrollView scrollView;
    private LinearLayout traceWayLayout;
    private LinearLayout traceStageLayout;
    private LinearLayout intentionLevelLayout;
    private LinearLayout planTimeLayout;
    private View line1, line2, line3, line4, line5;

    /**
     * Request object filled in step by step by the picker callbacks, `fillFrom*`, the upload
     * callbacks and finally `submit`; it is created once per popup and reused if confirm is
     * pressed again.
     */
    private final AddTraceArgu traceArgs;
    /**
     * Formatted planned time, an empty string until a date is picked; `submit` copies it into
     * `traceArgs.planTime`, so an unpicked time is sent as "".
     */
    private String planTime;
    private BaseActivity activity;
    private View anchorView;
    private ImageAdapter imageAdapter;
    /**
     * Passed as the limit to both media pickers and formatted into the multi-pick warning message.
     */
    private final int pickLimit = 5;
    /**
     * Upper bound on grid cells; once `imagePaths` holds this many, the add cell is no longer
     * shown.
     */
    private final int maxImages = 9;

    /**
     * When true, `onEnsureClick` skips the mode and stage checks; it is set only through
     * `setReadOnly`.
     */
    private boolean readOnly;

    /**
     * Local file paths of the attached images, in the order they were added; the adapter and the
     * upload both read this list directly.
     */
    private final List<String> imagePaths = new ArrayList<>();
    private OnTraceSubmitListener submitListener;
    private ShowPercentProgress progressDialog;
    /**
     * Tracks the pending uploads of one confirm attempt; each image takes a wait handle from it,
     * and its finish callback drives `onUploadFinished`.
     */
    private TaskWaiter uploadTask;

    /**
     * Inflates the form layout and then stores the activity, anchor and listener; these three
     * fields are assigned only after the delegated constructor has run `bindViews` and
     * `bindClicks`.
     */
    public TraceCreatePopup(BaseActivity activity, View anchorView, OnTraceSubmitListener listener) {
        this(activity.getLayoutInflater().inflate(R.layout.pop_trace_create, null), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        this.anchorView = anchorView;
        this.submitListener = listener;
    }

    /**
     * Loads the picker sources, creates an empty request and wires views and clicks; the view
     * lookups rely on the content view being the popup layout.
     */
    public TraceCreatePopup(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);

        traceModeList = AppBootstrap.appRuntime.areaItems;
        traceStageList = AppBootstrap.appRuntime.readItems;

        traceArgs = new AddTraceArgu();
        planTime = "";

        bindViews(contentView);
        bindClicks();
    }

    private void bindViews(View contentView) {
        traceWayView = contentView.findViewById(R.id.tv_trace_way);
        traceStageView = contentView.findViewById(R.id.tv_trace_stage);
        intentionLevelView = contentView.findViewById(R.id.tv_intention_level);
        planTimeView = contentView.findViewById(R.id.tv_plan_time);
        cancelView = contentView.findViewById(R.id.tv_cancel);
        ensureView = contentView.findViewById(R.id.tv_ensure);
        nextContentEdit = contentView.findViewById(R.id.et_next_content);
        contentEdit = contentView.findViewById(R.id.et_trace_content);

        imageList = contentView.findViewById(R.id.rv_images);
        scrollView = contentView.findViewById(R.id.scroll_layout);

        traceWayLayout = contentView.findViewById(R.id.layout_trace_way);
        traceStageLayout = contentView.findViewById(R.id.layout_trace_stage);
        intentionLevelLayout = contentView.findViewById(R.id.layout_intention_level);
        planTimeLayout = contentView.findViewById(R.id.layout_plan_time);

        line1 = contentView.findViewById(R.id.view_line_1);
        line2 = contentView.findViewById(R.id.view_line_2);
        line3 = contentView.findViewById(R.id.view_line_3);
        line4 = contentView.findViewById(R.id.view_line_4);
        line5 = contentView.findViewById(R.id.view_line_5);

        // The grid has three columns, so the nine-image maximum fills three rows.
        imageList.setAdapter(imageAdapter = new ImageAdapter());
        imageList.setLayoutManager(new GridLayoutManager(activity, 3));
        imageList.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(0), SizeUtils.scaleWidth(20)));
    }

    private void bindClicks(){
        traceWayView.setOnClickListener(T -> onTraceWayClick(T));
        traceStageView.setOnClickListener(T -> onStageClick(T));
        intentionLevelView.setOnClickListener(T -> onIntentionClick(T));
        planTimeView.setOnClickListener(T -> onPlanTimeClick(T));
        cancelView.setOnClickListener(T -> onCancelClick(T));
        ensureView.setOnClickListener(T -> onEnsureClick(T));
    }

    private void onTraceWayClick(View view) {
        ClickTracker.onClick(view);
        showWayPicker();
    }

    private void onStageClick(View view) {
        ClickTracker.onClick(view);
        showStagePicker();
    }

    private void onIntentionClick(View view) {
        ClickTracker.onClick(view);
        showLevelPicker();
    }

    private void onPlanTimeClick(View view) {
        ClickTracker.onClick(view);
        // The chosen date is formatted as "yyyy-MM-dd HH:mm", for example "2024-03-05 14:30", and
        // written both to the field and to `traceArgs`.
        DatePickerDialogs.show(activity, "", (date, pickerView) -> {
            planTime = DateUtils.dateOnlyFormatter.format(date, "yyyy-MM-dd HH:mm");
            planTimeView.setText(planTime);
            traceArgs.planTime = planTime;
            // The next-content box appears only after a planned time is chosen; it is revealed
            // first and scrolled to once laid out, so that `post` runs the scroll after the new
            // view has a height.
            nextContentEdit.setVisibility(View.VISIBLE);
            nextContentEdit.post(() -> scrollToBottom());

        });
    }

    private void scrollToBottom() {
        // Scrolls down by a fixed 200 scaled units rather than to the true bottom, which is enough
        // to bring the newly shown box into view.
        scrollView.scrollBy(0, AppBootstrap.appRuntime.screenRatio.scale(200));
    }

    private void onCancelClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    private void onEnsureClick(View view) {
        ClickTracker.onClick(view);

        // Mode is checked before stage, so with both missing only the mode prompt is shown; in
        // read-only mode neither is required.
        if (!readOnly) {
            if (TextUtils.isEmpty(traceArgs.traceMode)) {
                ToastUtils.showToast(activity, String.format(SkinUtils.getString(R.string.message_select_notice), SkinUtils.getString(R.string.description_gjfs)));
                return;
            } else if (TextUtils.isEmpty(traceArgs.traceStage)) {
                ToastUtils.showToast(activity, String.format(SkinUtils.getString(R.string.message_select_notice), SkinUtils.getString(R.string.list_header_title_gjjd)));
                return;
            }

        }

        // With no images, the form submits at once; otherwise confirm is disabled so that a second
        // tap cannot start a parallel upload, and it is re-enabled only when the upload fails.
        if(imagePaths.size() == 0){
            submit();
        }else{
            ensureView.setClickable(false);
            startUpload();
        }
    }

    private void onImageClick(int pos, View view) {
        ClickTracker.onClick(view);
        openAttaches(activity, pos);
    }

    /**
     * Builds a viewer list from every current path, each tagged as a page photo, and opens it at
     * the tapped position; the result callback ignores what the viewer returns.
     */
    public void openAttaches(BaseActivity activity, int position) {
        CustomAttachesActivity.MaterialList itemList = new CustomAttachesActivity.MaterialList();

        if (imagePaths != null) {
            for (String path : imagePaths) {
                CustomAttachesActivity.MaterialItem item = new CustomAttachesActivity.MaterialItem();
                item.url = path;
                item.fileType = eFileType.PagePhoto;
                itemList.addItem(item);
            }
        }

        CustomAttachesActivity.launch(activity, position, itemList, TraceCreatePopup::onAttachesResult);
    }

    private static void onAttachesResult(int resultCode, Intent data) {
    }

    private void onDeleteImageClick(int pos, View view) {
        ClickTracker.onClick(view);
        // Removes by value, so with duplicate paths the first equal entry goes; because the
        // entries are equal strings, the grid looks the same either way.
        imagePaths.remove(imagePaths.get(pos));
        imageAdapter.notifyDataSetChanged();
    }
    
    private void addImagePath(String pictureLocalPath) {
        this.imagePaths.add(pictureLocalPath);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Null or empty results from the multi-picker are ignored, so no needless redraw happens.
     */
    private void addImagePaths(List<String> pictureLocalPaths) {
        if (pictureLocalPaths == null || pictureLocalPaths.size() <= 0) {
            return;
        }
        imagePaths.addAll(pictureLocalPaths);
        imageAdapter.notifyDataSetChanged();
    }

    private void onAddBtnClick(View view) {
        ClickTracker.onClick(view);
        showImagePicker();
    }

    private void showImagePicker() {
        SelectMediaDialog dialog = new SelectMediaDialog(activity, SelectMediaDialog.createEmptyOptions());
        // Sets four descriptions with the third left null; only the choices at index 0 and 1 are
        // acted on in `onImageSourceChosen`.
        dialog.setDescriptions(SkinUtils.getString(R.string.title_xzmslx),
                SkinUtils.getString(R.string.description_tplx),
                null,
                SkinUtils.getString(R.string.description_splx));

        dialog.setSelectListener(index -> onImageSourceChosen(index));
        dialog.show();
    }

    /**
     * Index 1 adds a single image through the size-limited picker; index 0 opens the multi-picker,
     * passing the maximum and the current count so that it can cap how many more can be chosen;
     * any other index does nothing.
     */
    private void onImageSourceChosen(int index) {
        if (1 == index) {
            MediaPickerUtils.pickImageWithSizeLimit(activity, pickLimit, T -> addImagePath(T));
        } else if (index == 0) {
            MediaPickerUtils.pickImages(activity, maxImages, imagePaths.size(), pickLimit, String.format(SkinUtils.getString(R.string.mesage_tst_selected_img_limit_size_enq_s), pickLimit), T -> addImagePaths(T));
        }
    }

    private void showLevelPicker() {
        List<SelectListPopup.SelectItem> items = buildLevelItems();
        SelectListPopup popup = new SelectListPopup(activity);
        popup.showWithOptions(SkinUtils.getString(R.string.description_yxjb), items, true, T -> onLevelSelected(T));
        // Without an anchor view, the options are prepared but this method does not position the
        // popup.
        if (anchorView != null) {
            popup.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        }
    }

    /**
     * Stores the level key in the request and shows the label; the key comes from the
     * `eIntentionLevel` entry built in `buildLevelItems`.
     */
    private void onLevelSelected(SelectListPopup.SelectItem SelectItem) {
        traceArgs.level = SelectItem.key;
        intentionLevelView.setText(SelectItem.label);
    }

    private void showStagePicker() {

        if (traceStageList == null) return;
        List<SelectListPopup.SelectItem> items = new ArrayList<>();

        // Copies stages in list order and stops the whole loop, not just one entry, at the first
        // "completeAudition" or "completePayment" entry, or at "bookingAudition" when `isQiPei()`
        // is true; for example, with stages A, B, completeAudition, C only A and B are offered.
        for (EnumItemBean enumItemBean : traceStageList) {
            if (AppBootstrap.isQiPei() && "bookingAudition".equals(enumItemBean.type)) {
                break;
            }
            if ("completeAudition".equals(enumItemBean.type)) {
                break;
            }
            if ("completePayment".equals(enumItemBean.type)) {
                break;
            }
           items.add(new SelectListPopup.SelectItem(enumItemBean.id, enumItemBean.type,enumItemBean.title));
        }
        SelectListPopup popup = new SelectListPopup(activity);
        popup.showWithOptions(SkinUtils.getString(R.string.list_header_title_gjjd), items, true, T -> onWaySelectedStage (T));
        if (anchorView != null) {
            popup.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        }
    }

    /**
     * Saves the item's subtitle, not its key, as the stage value, while the label is shown to the
     * user.
     */
    private void onWaySelectedStage(SelectListPopup.SelectItem SelectItem) {
        traceArgs.traceStage = SelectItem.subtitle;
        traceStageView.setText(SelectItem.label);
    }

    private void showWayPicker() {
        if (traceModeList == null) return;
        List<SelectListPopup.SelectItem> items = new ArrayList<>();
        for (EnumItemBean enumItemBean : traceModeList) {
            items.add(new SelectListPopup.SelectItem(enumItemBean.id, enumItemBean.type, enumItemBean.title));
        }
        SelectListPopup popup = new SelectListPopup(activity);
        popup.showWithOptions(SkinUtils.getString(R.string.description_gjfs), items, true, T -> onWaySelectedMode(T));
        if (anchorView != null) {
            popup.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        }
    }

    /**
     * Saves the item's subtitle as the mode value, the same way as the stage callback; an empty
     * subtitle would fail the check in `onEnsureClick`.
     */
    private void onWaySelectedMode(SelectListPopup.SelectItem SelectItem) {
        traceArgs.traceMode = SelectItem.subtitle;
        traceWayView.setText(SelectItem.label);
    }

    private void startUpload() {
        // A new progress dialog is created for each attempt, so the dialog from an earlier failed
        // attempt is not reused.
        progressDialog = new ShowPercentProgress(activity);
        progressDialog.setTitleAndMessage(SkinUtils.getString(R.string.description_scz_shang), "");
        progressDialog.showProgress();

        UploadManager uploadManager = new UploadManager();
        // Clears URLs from any earlier attempt so that a retry does not append duplicates.
        traceArgs.pictureList = null;
        // The waiter must exist before `addImagesToBatch`, because each queued upload takes a wait
        // handle from it.
        uploadTask = new TaskWaiter("uploadTracerImage");

        addImagesToBatch(uploadManager);
        uploadImages(uploadManager);

        uploadTask.setFinishCallback(this::onUploadFinished);
    }


    private void addImagesToBatch(UploadManager uploadManager) {
        for (String imagePath : imagePaths) {
            // Each path gets its own wait handle and a callback that records the resulting URL, so
            // the waiter finishes only after every queued image has reported.
            uploadManager.addUpload(eUploadFileType.image, imagePath, uploadTask.newWaitHandle("traceImages"), (success, url) -> addPicture(success, url));
        }
    }

    /**
     * Failed uploads are dropped without adding anything, so `pictureList` holds only the
     * successful URLs, in completion order, and stays null if none succeed.
     */
    private void addPicture(boolean success, String url) {
        if (success) {
            if (traceArgs.pictureList == null) {
                traceArgs.pictureList = new ArrayList<>();
            }
            traceArgs.pictureList.add(url);
        }
    }

    private void uploadImages(UploadManager uploadManager) {
        // Every file is first registered at offset 0 with its full size, so the overall percentage
        // counts all images from the start; otherwise it would jump as later files began.
        for (UploadManager.UploadTask uploadTask : uploadManager.getTaskList()) {
            String path = uploadTask.path;
            progressDialog.getProgressTracker().update(path, 0, FileUtils.getFileSize(new File(path)));
        }

        // Starts each upload with the callback that the manager stored for that path, which ties
        // its result back to the wait handle from `addImagesToBatch`.
        for (UploadManager.UploadTask uploadTask : uploadManager.getTaskList()) {
            eUploadFileType uploadFileType = uploadTask.uploadType;
            String path = uploadTask.path;
            ResultCallback<String> callback = uploadManager.getCallback(path);
            uploadImage(uploadFileType, path, callback);
        }
    }

    private void uploadImage(eUploadFileType uploadFileType, String path, ResultCallback<String> callback) {
        // A null or missing file is reported as a failure with an empty URL at once, without
        // contacting the upload service, so its wait handle still completes.
        if (path == null || !new File(path).exists()) {
            callback.onResult(false, "");
        } else {
            uploadFile(uploadFileType, path, (current, currentOffset, total) -> onUploadProgress(path, current, currentOffset, total), callback);
        }
    }

    /**
     * Forwards the byte offset and total for this path to the tracker; the `current` string is not
     * used.
     */
    private void onUploadProgress(String path, String current, long currentOffset, long total) {
        progressDialog.getProgressTracker().update(path, currentOffset, total);
    }


    /**
     * Closes the progress dialog in both cases; on success the request, now carrying the uploaded
     * URLs, is submitted, and on failure confirm is made tappable again so the user can retry.
     */
    private void onUploadFinished(boolean success) {
        progressDialog.dismissProgress();
        if(success){
            submit();
        }else{
            ensureView.setClickable(true);
        }
    }

    /**
     * Text fields are read only at this point, so edits made up to the last moment are sent; the
     * popup is not dismissed here and stays open unless the listener closes it.
     */
    private void submit() {
        traceArgs.content = contentEdit.getText().toString();
        traceArgs.traceContent = nextContentEdit.getText().toString();
        traceArgs.planTime = planTime;

        if (submitListener != null) {
            submitListener.onTraceSubmit(traceArgs);
        }
    }

    /**
     * Fixed order of high, medium, low, then unknown, using each level's `mLevel` as the key and
     * `mName` as the label.
     */
    private List<SelectListPopup.SelectItem> buildLevelItems() {
        List<SelectListPopup.SelectItem> items = new ArrayList<>();

        items.add(new SelectListPopup.SelectItem(eIntentionLevel.HIGH.mLevel, eIntentionLevel.HIGH.mName));
        items.add(new SelectListPopup.SelectItem(eIntentionLevel.MEDIUM.mLevel, eIntentionLevel.MEDIUM.mName));
        items.add(new SelectListPopup.SelectItem(eIntentionLevel.LOW.mLevel, eIntentionLevel.LOW.mName));
        items.add(new SelectListPopup.SelectItem(eIntentionLevel.UNKNOWN.mLevel, eIntentionLevel.UNKNOWN.mName));

        return items;
    }

    /**
     * Prefills the id and the text for editing an existing entry; `content` is overwritten from
     * the edit box at submit, so only the id survives unchanged.
     */
    public void fillFromIntend(SIntendTraceList.SIntendTrace sIntendTrace) {
        this.traceArgs.id = sIntendTrace.id;
        this.traceArgs.content = sIntendTrace.content;
        // Null or empty content becomes "", so the edit box never shows the text "null".
        contentEdit.setText(TextUtils.isEmpty(sIntendTrace.content) ? "" : sIntendTrace.content);
    }

    public void fillFromDetail(TraceManageList.TraceDetail traceDetail) {
        this.traceArgs.id = traceDetail.id;
        this.traceArgs.content = traceDetail.content;
        contentEdit.setText(TextUtils.isEmpty(traceDetail.content) ? "" : traceDetail.content);
    }


    /**
     * All images are uploaded under the "trace" category through the shared upload service, with
     * progress and the result passed straight through.
     */
    private void uploadFile(eUploadFileType uploadFileType, String file, ProgressUpdater updater, ResultCallback<String> callback) {
        ServiceRegistry.uploadService.upload(uploadFileType, "trace", file, updater, callback);
    }

    /**
     * Passing true hides the mode, stage, level and time rows together with their five dividers,
     * makes the content box taller and swaps its hint; passing false only clears the flag and does
     * not show those rows again.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        if(readOnly){
            traceWayLayout.setVisibility(View.GONE);
            traceStageLayout.setVisibility(View.GONE);
            intentionLevelLayout.setVisibility(View.GONE);
            planTimeLayout.setVisibility(View.GONE);

            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);

            contentEdit.setMinimumHeight(AppBootstrap.appRuntime.screenRatio.scale(280));
            contentEdit.setHint(SkinUtils.getString(R.string.description_tjbcbznr));
        }
    }

    public interface OnTraceSubmitListener {
        void onTraceSubmit(AddTraceArgu traceArgu);
    }

    class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {

        @Override
        public int getItemCount() {
            // The cell count includes a trailing add cell while there is room: no images gives 1
            // cell (only add), 4 images give 5 cells, and 9 or more images give exactly 9 cells
            // with no add cell.
            if (imagePaths.size() == 0) return 1;
            if (imagePaths.size() >= maxImages) return maxImages;
            return imagePaths.size() + 1;
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout params of the item root are not applied
            // from the grid.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trace_image, null);
            ImageViewHolder holder = new ImageViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            // There are three cases: an empty list shows only the add button, a full list shows a
            // thumbnail in every cell, and otherwise the cell at index `imagePaths.size()` is the
            // add button and the cells before it are thumbnails.
            if (imagePaths.size() == 0) {
                holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                SkinUtils.setImageResource(holder.thumbView, R.drawable.btn_add_pic);
                holder.thumbView.setOnClickListener(TraceCreatePopup.this::onAddBtnClick);
                holder.deleteView.setVisibility(View.GONE);
            } else if (imagePaths.size() >= maxImages) {
                holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                AppBootstrap.contentObserver.displayImage(imagePaths.get(position), holder.thumbView, true, false);
                holder.thumbView.setOnClickListener(view -> onImageClick(position, view));
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                if (position == imagePaths.size()) {
                    holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                    SkinUtils.setImageResource(holder.thumbView, R.drawable.btn_add_pic);
                    holder.thumbView.setOnClickListener(TraceCreatePopup.this::onAddBtnClick);
                    holder.deleteView.setVisibility(View.GONE);
                } else {
                    holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    AppBootstrap.contentObserver.displayImage(imagePaths.get(position), holder.thumbView, true, false);
                    holder.thumbView.setOnClickListener(view -> onImageClick(position, view));
                    holder.deleteView.setVisibility(View.VISIBLE);
                }
            }
            // The delete listener is set on every cell, including the add cell, where the delete
            // icon is hidden; the captured position must match the current list, which holds
            // because every change calls `notifyDataSetChanged`.
            holder.deleteView.setOnClickListener(view -> onDeleteImageClick(position, view));
        }

    }

    /**
     * Holds the thumbnail and the delete icon of one grid cell, looked up once when the view is
     * created.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbView;
        ImageView deleteView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_trace);
            deleteView = itemView.findViewById(R.id.iv_delete);
        }
    }
}
