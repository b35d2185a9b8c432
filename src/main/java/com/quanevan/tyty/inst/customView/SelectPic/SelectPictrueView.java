/*
 * Builds a grid of up to maxPicCount pictures, each taken with the camera or chosen as images
 * through MediaSelector, with delete for each picture and tap to open CustomAttachesActivity. The
 * view is its own PagedLoader and ViewHolderBinder for a RecyclerViewBinder. picItems is the
 * single data source, loadPage hands all of it over, and every change to it is followed by
 * binder.refresh(). The first load puts an add placeholder at index 0, so grid position n is
 * picture n-1. getRealPicList() returns the pictures without that placeholder and is what the
 * limits and launchAttaches use.
 */
package com.quanevan.tyty.inst.customView.SelectPic;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.crop.CropActivity;
import com.quanevan.tyty.common.ui.base.RecycleGridDivider;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.custom.SelectTypeDialog;
import com.zhy.autolayout.AutoRelativeLayout;

import app.flag.FeatureFlags;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.paging.ViewHolderBinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectPictrueView extends AutoRelativeLayout implements PagedLoader<SelectPictrueView.PicItem>, ViewHolderBinder<SelectPictrueView.PicItem, SelectPicCell> {

    private RecyclerViewBinder<PicItem, SelectPicCell> binder;

    /**
     * Upper bound on real pictures; the add placeholder does not count.
     */
    int maxPicCount = 5;

    /**
     * Null when the context is not a BaseActivity; showPickDialog then does nothing.
     */
    BaseActivity activity;

    /**
     * Backing list for the grid: the add placeholder, then pictures in the order they were added.
     */
    List<PicItem> picItems = new ArrayList<PicItem>();
    /**
     * Reused output of getRealPicList(); its contents are replaced on every call.
     */
    List<PicItem> realPicItems = new ArrayList<PicItem>();

    public SelectPictrueView(Context context) {
        super(context);
        init(context);
    }

    public SelectPictrueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectPictrueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }

        View root = LayoutInflater.from(context).inflate(R.layout.layout_select_pictrue_view, this, true);

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.gridview);
        binder = new RecyclerViewBinder<>(context, recyclerView, new RecycleGridDivider(15), 2, 4);
        // refresh right after setup runs loadPage, which seeds the placeholder so the grid starts
        // with an add tile.
        binder.setup(this, this, -1);
        binder.refresh();

    }


    /**
     * position indexes getRealPicList(), not the grid. Each picture is sent as a PagePhoto with
     * its path as url, and the result callback ignores what comes back.
     */
    private void launchAttaches(int position) {
        CustomAttachesActivity.MaterialList materialList = new CustomAttachesActivity.MaterialList();
        for (SelectPictrueView.PicItem item : getRealPicList()) {
            CustomAttachesActivity.MaterialItem materialItem = new CustomAttachesActivity.MaterialItem();
            materialItem.url = item.path;
            materialItem.fileType = eFileType.PagePhoto;
            materialList.addItem(materialItem);
        }


        CustomAttachesActivity.launch(activity, position, materialList, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
            }
        });
    }

    private void showPickDialog() {
        if (activity == null) {
            return;
        }

        // When the list is full, the user gets a toast formatted with maxPicCount instead of the
        // choices.
        if (getRealPicList().size() >= maxPicCount) {
            ToastUtils.showToast(getContext(), String.format(SkinUtils.getString(R.string.message_alt_select_photo_count_limit_enq), maxPicCount));
            return;
        }

        SelectTypeDialog dialog = new SelectTypeDialog(activity);
        dialog.addOptionGroupWithTitle(SkinUtils.getString(R.string.description_tplx))
                .addItem(R.string.description_t_pian, R.drawable.kjlx_tp, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);

                        // Both options ask only for CAMERA permission and go on only when it is
                        // granted; this first one leads to the multi-image picker.
                        PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    pickMultiplePics();
                                }
                            }
                        });

                    }
                })
                .addItem(R.string.description_p_zhao, R.drawable.kjlx_ps, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);

                        // The second option leads to takePhoto for a single picture.
                        PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    pickSinglePic();
                                }
                            }
                        });

                    }
                });
        dialog.show();
        dialog.updateTitleView(SkinUtils.getString(R.string.title_xztp));
    }

    private void pickSinglePic() {
        // When the first feature flag is set, taking a photo is refused with a not-supported toast
        // before the count check.
        if (FeatureFlags.getFirstFlag()) {
            ToastUtils.showToast(getContext(), SkinUtils.getString(com.easemob.chatui.R.string.message_tst_your_device_not_support_this_function));
            return;
        }

        // Rechecked here so the limit holds however this method is reached.
        if (getRealPicList().size() >= maxPicCount) {
            ToastUtils.showToast(getContext(), String.format(SkinUtils.getString(R.string.message_alt_select_photo_count_limit_enq), maxPicCount));
            return;
        }


        MediaSelector.getInstance().takePhoto(activity, new ValueCallback2<String>() {
            @Override
            public void onValue(String value) {
                PicItem picItem = new PicItem();
                picItem.type = eType.pic;
                picItem.path = value;
                // Appended after the placeholder, so the new picture becomes the last grid cell.
                picItems.add(picItem);
                binder.refresh();
            }
        });
    }


    private void pickMultiplePics() {
        if (getRealPicList().size() >= maxPicCount) {
            ToastUtils.showToast(getContext(), String.format(SkinUtils.getString(R.string.message_alt_select_photo_count_limit_enq), maxPicCount));
            return;
        }

        // The picker is capped at the space left: with 3 pictures already chosen and maxPicCount
        // 5, it allows 2. Crop size comes from CropActivity's constants.
        MediaSelector.getInstance().setCrop(CropActivity.CROP_WIDTH, CropActivity.CROP_HEIGHT).setMaxCount(maxPicCount - getRealPicList().size()).pickImages(activity, new ValueCallback2<List<String>>() {
            @Override
            public void onValue(List<String> value) {
                // Paths are appended in the order the picker returns them, and the grid refreshes
                // once for the whole batch.
                for (int i = 0; i < value.size(); i++) {
                    PicItem picItem = new PicItem();
                    picItem.type = eType.pic;
                    picItem.path = value.get(i);
                    picItems.add(picItem);
                }
                binder.refresh();
            }
        });
    }

    /**
     * Rebuilds realPicItems from picItems minus add-type entries on each call, so a list returned
     * earlier changes when this runs again. Copy it if it must stay fixed.
     */
    public List<PicItem> getRealPicList() {
        realPicItems.clear();
        realPicItems.addAll(picItems);
        Iterator<PicItem> itr = realPicItems.iterator();
        while (itr.hasNext()) {
            PicItem item = itr.next();
            if (item.type == eType.add) {
                itr.remove();
            }
        }
        return realPicItems;
    }

    /**
     * position is a grid position, which equals the picItems index because loadPage hands picItems
     * over unchanged. It must point at a picture, not at the placeholder at 0.
     */
    public void removeItem(int position) {
        picItems.remove(position);
        binder.refresh();
    }


    @Override
    public void bindHolder(SelectPicCell holder, int position, SelectPictrueView.PicItem item) {
        if (item.type == eType.add) {
            holder.addIcon.setVisibility(VISIBLE);
            holder.mediaContainer.setVisibility(GONE);
            holder.addIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    showPickDialog();
                }
            });
        } else {
            holder.addIcon.setVisibility(GONE);
            holder.mediaContainer.setVisibility(VISIBLE);
            //绑定图片
            if (FileUtils.isUrl(item.path)) {
                if (!TextUtils.isEmpty(item.path)) {
                    AppBootstrap.contentObserver.displayImage(item.path, holder.mediaImage, false, false);
                } else {
                    SkinUtils.setImageResource(holder.mediaImage, com.quanevan.tyty.inst.R.drawable.ls_book_default);
                }
            } else {
                AppBootstrap.contentObserver.displayLocalImage(item.path, holder.mediaImage);
            }

            holder.mediaImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Subtracts 1 for the placeholder at grid position 0. With the add tile and
                    // three pictures, tapping position 3 opens index 2 of getRealPicList().
                    launchAttaches(position - 1);
                }
            });

            holder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Uses the grid position captured at bind time, which is also the picItems
                    // index.
                    removeItem(position);
                }
            });
        }
    }


    @Override
    public void loadPage(int pageSize, int start, final ListCallback<SelectPictrueView.PicItem> listCallback) {
        // pageSize and start are ignored and the whole list is returned each time. The placeholder
        // is added only when the list is empty, which keeps it at index 0.
        if (picItems.size() == 0) {
            PicItem picItem = new PicItem();
            picItem.type = eType.add;
            picItems.add(picItem);
        }
        listCallback.onDataLoaded(picItems, null);
    }

    @Override
    public SelectPicCell createHolder(ViewGroup parent, int itemType) {
        return new SelectPicCell(parent, itemType);
    }

    /**
     * add marks the placeholder tile that opens the picker; pic marks a chosen picture with a
     * path.
     */
    enum eType {
        add,
        pic,
    }

    /**
     * Non-static inner class, so each instance holds a reference to the enclosing view.
     */
    public class PicItem {
        public eType type;
        public String path;
        public String caption;
    }
}
