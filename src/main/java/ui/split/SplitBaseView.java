package ui.split;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.inst.R;

import ui.subview.LayoutSubview;

/**
 * The portrait split screen (as SplitActivityBasePort lays it out) as a page that can sit inside
 * another screen: a header with a title and extra header views, a left column that
 * inflateSubView fills, and the client area split_base_client_layout where the subclass shows
 * its content.
 */
public abstract class SplitBaseView extends LayoutSubview<BaseView, BasePresenter<BaseView>> {

    protected ViewGroup leftLayout;
    protected ViewGroup clientLayout;
    protected ViewGroup titleContainer;
    protected TextView titleBar;

    public SplitBaseView(BaseActivity activity) {
        super(activity, R.layout.activity_split_base_port);
    }

    /**
     * Height of the whole page in pixels, for hosts that give it no height of its own; 0 keeps
     * the height of the layout.
     */
    public int getTopHeight() {
        return 0;
    }

    /**
     * A page shown inside another screen hides the close button, which would close that screen.
     */
    public boolean isCloseHidden() {
        return false;
    }

    @Override
    public void onRootViewReady() {
        leftLayout = rootView.findViewById(R.id.split_base_left_layout);
        clientLayout = rootView.findViewById(R.id.split_base_client_layout);
        titleContainer = rootView.findViewById(R.id.header_base_title_container);
        titleBar = rootView.findViewById(R.id.header_base_title_bar);

        View closeButton = rootView.findViewById(R.id.activity_close_btn);
        View closeGroup = rootView.findViewById(R.id.activity_close_group_layout);
        if (isCloseHidden()) {
            setViewVisible(closeButton, false);
            setViewVisible(closeGroup, false);
        } else if (closeButton != null) {
            closeButton.setOnClickListener(v -> getContext().finish());
        }

        int height = getTopHeight();
        if (height > 0) {
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                params.height = height;
            }
            rootView.setLayoutParams(params);
        }
    }

    /**
     * Replaces what the left column holds with the given layout.
     */
    protected View inflateSubView(int layoutId) {
        leftLayout.removeAllViews();
        return getLayoutInflater2().inflate(layoutId, leftLayout, true);
    }

    /**
     * Shows the title in the header, its text size given in pixels.
     */
    protected TextView setHeaderTitle(String title, int textSizePx) {
        titleBar.setText(title);
        titleBar.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        titleBar.setVisibility(View.VISIBLE);
        return titleBar;
    }

    /**
     * Appends the given layout to the header, after the views already there.
     */
    protected View addHeaderView(int layoutId) {
        View view = getLayoutInflater2().inflate(layoutId, titleContainer, false);
        titleContainer.addView(view);
        return view;
    }

    public void showLoading() {
        getContext().showLoading();
    }

    public void hideLoading() {
        getContext().hideLoading();
    }
}
