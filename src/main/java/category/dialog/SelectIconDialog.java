/*
 * Full-screen picker that loads category cover pictures, shows them in a five-column grid, and
 * passes the chosen picture's URL to the callback. onCreate sets the layout and window style.
 * setupViews then builds the adapter over pictureItems and calls loadIcons, whose reply refills
 * that same list in place. Tapping an item's btn view moves the adapter's selected position. The
 * add button reads that position back, reports the URL and dismisses the dialog.
 */
package category.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.PictureItem;
import com.quanevan.service.apppages.model.PictureMaterial;
import com.quanevan.service.apppages.model.PictureMaterialsResponse;
import com.quanevan.service.apppages.model.ePictureMaterialType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.books.dialog.CategoryIconAdapter;

import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.List;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import statusbar.StatusBarHelper;
import tracking.ClickTracker;

public class SelectIconDialog extends BaseMvpDialog implements View.OnClickListener {
    private RecyclerView recyclerView;
    private CategoryIconAdapter iconAdapter;
    private View addButton;

    /**
     * Backing list for iconAdapter; loadIcons clears and refills this object rather than replacing
     * it.
     */
    List<PictureItem> pictureItems=new ArrayList<>();
    private callback.ValueCallback2<String> callback;

    public SelectIconDialog(BaseActivity activity, callback.ValueCallback2<String> callback) {
        super(activity, R.style.FullScreenDialogTheme);
        this.callback = callback;
    }

    private void setupViews(){
        recyclerView=findViewById(R.id.list);
        findViewById(R.id.common_dialog_close).setOnClickListener(this::onCloseClicked);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),5));
        // Adds the divider only once, so running setupViews again on the same RecyclerView does
        // not stack spacing.
        if(recyclerView.getItemDecorationCount()==0){
            recyclerView.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(20),SizeUtils.scaleWidth(20)));
        }
        // Emptied before a new adapter is built, so items from an earlier load are not shown
        // before the request returns.
        pictureItems.clear();
        iconAdapter = new CategoryIconAdapter(pictureItems);
        iconAdapter.setOnItemChildClickListener(this::onIconItemClicked);
        iconAdapter.bindToRecyclerView(recyclerView);

        addButton=findViewById(R.id.add_btn);
        addButton.setOnClickListener(this);
        loadIcons();
    }

    private void loadIcons(){
        // The loading indicator is dismissed in the reply, but only while the activity is still
        // present.
        getActivity().showLoadingOnUi();
        ServiceRegistry.videoService.getPictureMaterials(ePictureMaterialType.categoryCoverPhoto, AppBootstrap.userSession.profile.getCurrentSubject().courseType,0, 0, new ServiceCallback<PictureMaterialsResponse>() {
            @Override
            public void onResult(PictureMaterialsResponse data, Exception exception) {
                // If the activity is gone the reply is dropped, including the dismissLoading call.
                if (getActivity() == null) {
                    return;
                }
                getActivity().dismissLoading();
                // Items are replaced only when the error handler returns true and the material
                // list is non-null; otherwise the grid keeps what it had.
                if(ErrorHandler.handleError(getContext(), data, exception) && data.pictureMaterials!=null){
                    pictureItems.clear();
                    for(PictureMaterial pictureMaterial:data.pictureMaterials){
                        pictureItems.add(new PictureItem(pictureMaterial));
                    }
                    iconAdapter.notifyDataSetChanged();
                }
            }
        });


    }


    private void onCloseClicked(View view){
        ClickTracker.onClick(view);
        dismiss();
    }

    private void onIconItemClicked(BaseQuickAdapter adapter, View view, int position) {
        if(view.getId()==R.id.btn){
            // Redraws both the old and the new row; e.g. with row 2 selected, tapping row 5
            // refreshes rows 2 and 5, while with nothing selected (-1) only the tapped row is
            // refreshed.
            int oldSelectedPosition=iconAdapter.getSelectedPosition();
            iconAdapter.setSelectedPosition(position);
            if(oldSelectedPosition>=0){
                adapter.notifyItemChanged(oldSelectedPosition);
            }
            adapter.notifyItemChanged(position);
            LSLogUtils.d("选中图标："+ position);
        }else{
            view.getId();
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        if(v.getId()==R.id.add_btn){
            // With nothing selected the button does nothing and the dialog stays open.
            if(iconAdapter.getSelectedPosition()==-1)
                return;
            // The selected position indexes pictureItems directly, so it must lie within the list
            // the adapter shows.
            String selectedIcon=pictureItems.get(iconAdapter.getSelectedPosition()).pictureMaterial.pictureUrl;
            if(callback!=null){
                // The callback runs before dismiss, and the dialog still closes when there is no
                // callback.
                callback.onValue(selectedIcon);
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout first, because setupViews looks up its views by id.
        setContentView(R.layout.select_icon_dialog);
        Window window=this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getDecorView().setPadding(0,0,0,0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        ViewStyleHelper.setupDialogWindowDefault(this);
        StatusBarHelper.setTransparent(window);
        if(StatusBarHelper.getStatusBarColor(window) == 0){
            StatusBarHelper.setStatusBarColor(this.getActivity(), R.color.colorPrimaryDark);
        }
        setupViews();
    }
}
