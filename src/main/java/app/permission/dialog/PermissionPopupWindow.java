/*
 * Popup that explains why the app needs a set of Android permissions. The constructor builds the
 * title from the permissions' localized group names and the body from their explanation lines,
 * both through PermissionTextUtils, then inflates the layout and fills both text views. The text
 * must be loaded before the views are initialised, because initViews reads the two text fields.
 */
package app.permission.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.yanzhenjie.permission.R;

public class PermissionPopupWindow extends PopupWindow {



    /**
     * The permission strings passed to the constructor; only loadPermissionText reads them.
     */
    String[] permissions;
    String descriptionText;
    String nameText;

    private Activity activity;
    private View rootView;
    private TextView titleView;
    private TextView contentView;

    public PermissionPopupWindow(Activity activity,String[] permissions) {
        super(activity, null, R.style.permission_window_style);
        this.activity = activity;
        this.permissions=permissions;

        loadPermissionText();


        initViews();
    }

    private void loadPermissionText(){
        nameText=PermissionTextUtils.buildPermissionNames(activity,permissions);
        descriptionText=PermissionTextUtils.buildPermissionDescriptions(permissions);
    }

    private void initViews(){
        // The layout is inflated with no parent, so its root layout params are ignored and the
        // size comes from the setWidth and setHeight calls below.
        rootView = activity.getLayoutInflater().inflate(R.layout.permission_pop, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);


        titleView=findView(R.id.title);
        contentView= findView(R.id.content);
        titleView.setText(nameText);
        contentView.setText(descriptionText);
    }

    /**
     * Valid only once rootView has been inflated in initViews; the return type is inferred from
     * the variable the result is assigned to.
     */
    private <T extends View> T findView(@IdRes int id) {
        return rootView.findViewById(id);
    }
}
