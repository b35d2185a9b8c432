/*
 * Activity that opens a grid of books for one subject. It reads the subject type from the
 * "bookType" intent extra, sets a centered header title for that type and lets ChildCategoryPage
 * build the content in a frame container.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import resource.SkinUtils;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

public class BookGridActivity extends ViewBaseActivity {

    /**
     * Only Chinese, Mathematical, English and Mentalarithmetic have titles; any other type gets an
     * empty string.
     */
    private String getTypeTitle(eMainItemActionType type) {
        String title = "";
        switch (type) {
            case Chinese:
                title = SkinUtils.getString(R.string.title_chinese);
                break;
            case Mathematical:
                title = SkinUtils.getString(R.string.title_mathematical);
                break;
            case English:
                title = SkinUtils.getString(R.string.title_english);
                break;
            case Mentalarithmetic:
                title = SkinUtils.getString(R.string.title_mentalarithmetic);
                break;
        }
        return title;
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        eMainItemActionType type = null;
        if (bundle != null) {
            type = (eMainItemActionType) bundle.getSerializable("bookType");
        }

        // Without extras or a "bookType" value there is nothing to show, so the activity closes
        // itself.
        if (type == null) {
            finish();
            return;
        }

        HeaderBaseView header = new HeaderBarTitle(getTypeTitle(type));
        setHeaderWithBinder(header);
        header.centerTitleText();

        // The page builds its views inside a new frame container hosted by this activity.
        new ChildCategoryPage(getHostActivity(), type).createViewIn(createFrameContainer());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
