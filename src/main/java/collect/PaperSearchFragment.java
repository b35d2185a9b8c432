/*
 * Hosts a single PaperListFragment as its only tab, with the tab menu hidden and a transparent
 * background, and adds a search icon button. The button toggles between two states, tracked only
 * by the searching flag. The first tap opens an input dialog; confirming it marks the fragment as
 * searching, relabels the button as cancel and passes the keyword to the list. The next tap resets
 * the flag and label and searches with an empty string.
 */
package collect;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;

import app.ui.fragment.TabMenuPageFragment;
import tracking.ClickTracker;
import resource.SkinUtils;

public class PaperSearchFragment extends TabMenuPageFragment {
    private final String categoryId;
    private final String categoryTitle;
    private boolean paidMode; //付费分类
    private PaperListFragment listFragment;
    private boolean searching;

    public PaperSearchFragment(BaseActivity activity, String categoryId, String categoryTitle, boolean paidMode) {
        super(activity);
        this.categoryId = categoryId;
        this.categoryTitle = categoryTitle;
        this.paidMode = paidMode;
    }

    @Override
    public void initPages() {
        setContentBackground(new ColorDrawable(Color.TRANSPARENT));
        this.getTabMenuView().setVisibility(View.GONE);

        // categoryId becomes the list's bookId, and paidMode is passed through unchanged.
        listFragment = new PaperListFragment(getActivity(), categoryId, paidMode);
        addTab(categoryTitle, listFragment);

        ColorFiltButton searchButton = createIconButton(R.string.button_s_suo);
        searchButton.setOnClickListener(view -> onSearchButtonClick(searchButton, view));
    }

    private void onSearchButtonClick(ColorFiltButton button, View view) {
        ClickTracker.onClick(view);
        toggleSearch(button);
    }

    // 开始／结束 搜索
    protected void toggleSearch(ColorFiltButton button) {
        // While a search is active, a tap cancels it instead of opening the dialog.
        if (searching) {
            clearFilter(button);
            return;
        }
        InputDialog dialog = new InputDialog(getActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), keyword -> applyFilter(button, keyword));
        dialog.show();
    }

    // 搜索
    private void applyFilter(ColorFiltButton button, String keyword) {
        // The flag and label change only after the dialog returns a keyword, so dismissing the
        // dialog leaves the fragment out of search mode.
        searching = true;
        SkinUtils.setText(button, R.string.button_q_xiao);
        listFragment.search(keyword);
    }

    // 取消搜索, 恢复原来的列表
    private void clearFilter(ColorFiltButton button) {
        searching = false;
        SkinUtils.setText(button, R.string.button_s_suo);
        listFragment.search("");
    }
}
