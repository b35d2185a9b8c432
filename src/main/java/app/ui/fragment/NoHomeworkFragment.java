/*
 * Shows an empty state for when there is no homework: a title header on top and a placeholder view
 * with a message and an image below. All setup runs in onRootViewReady, after the base class has
 * built the root view. With showBack the header gets a title and a back handler that passes the
 * tap on to the activity's back press; without it the header keeps an empty title and gets no back
 * handler.
 */
package app.ui.fragment;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;
import ui.paging.GridListDefaultView;
import tracking.ClickTracker;

public class NoHomeworkFragment extends RightBaseFragment2 {
    private HeaderTitleFragment titleBar;
    private boolean showBack;

    public NoHomeworkFragment(BaseActivity context, boolean showBack) {
        super(context);
        this.showBack = showBack;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        titleBar = new HeaderTitleFragment("", showBack);
        addHeaderView(titleBar);
        if (showBack) {
            titleBar.setTitle(SkinUtils.getString(R.string.button_f_hui));
            titleBar.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    getBaseActivity().onBackPressed();
                }
            });
        }

        GridListDefaultView gridListDefaultView = new GridListDefaultView(getBaseActivity(), true);
        // The placeholder is attached to the frame container first; the header, image and flag
        // calls below then configure the attached view.
        gridListDefaultView.attachTo(getFrameContainer());
        gridListDefaultView.showTopHeadPlaceholder();
        gridListDefaultView.setHeader(R.string.nodata_message_header_no_homework_yet);
        gridListDefaultView.setImageResource(R.drawable.ls_port_no_data_icon);
        gridListDefaultView.setVisibleFlag(false);
    }
}
