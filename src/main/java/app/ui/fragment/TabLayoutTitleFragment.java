/*
 * Supplies a header bar that holds a material TabLayout and a back button. setView lets HeaderBar
 * take the view first, and then initTabLayout inflates the tab layout into the header container
 * and looks up both views, so getTabLayout returns null until setView has run.
 */
package app.ui.fragment;

import android.view.View;

import androidx.annotation.DimenRes;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

public class TabLayoutTitleFragment extends HeaderBar {
    protected TabLayout tabLayout;
    protected ColorFiltImageView backButton;

    protected void initTabLayout() {
        int timeContainerId = R.layout.header_tab_layout;
        inflateHeaderContainer(timeContainerId);

        tabLayout = (TabLayout) findView(R.id.tab_layout);
        backButton = (ColorFiltImageView) findView(R.id.title_left_back_btn);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        initTabLayout();
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public ColorFiltButton addTextButtonWithSize(String text, @DimenRes int textSizeResId) {
        return super.addTextButtonWithSize(text, textSizeResId);
    }
}
