/*
 * Shows a list of Paper sections passed in by launchSections, under a header with the category
 * title and two text buttons. The section list, action type and title travel as intent extras and
 * are read back in onCreate. Both header buttons are handed to PaperListView with the sections,
 * and the view is released in onDestroy.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.obvarex.PaperListView;
import ui.header.HeaderBarTitle;

import java.util.ArrayList;
import java.util.List;

 public class ChildrenSectionsActivity extends ViewBaseActivity {

    private List<Paper> sections;
    private PaperListView sectionsPresenter;
    private eMainItemActionType actionType;
    private String categoryTitle;

    /**
     * The list is typed as ArrayList so it can go into the bundle with putSerializable. These keys
     * must match the ones read in onCreate.
     */
    public static void launchSections(Context context,
                       eMainItemActionType actionType,
                        String categoryTitle,
                       ArrayList<Paper> sections) {
        Intent intent = new Intent(context, ChildrenSectionsActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("EPAIDBOOKTYPE", actionType);
        bundle.putSerializable("SECTION_LIST", sections);
        intent.putExtras(bundle);
        intent.putExtra("CATEGORY_TITLE",categoryTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionType = (eMainItemActionType) getIntent().getSerializableExtra("EPAIDBOOKTYPE");
        // Unchecked cast back to the ArrayList stored by launchSections.
        sections = (List<Paper>) getIntent().getSerializableExtra("SECTION_LIST");
        categoryTitle = getIntent().getStringExtra("CATEGORY_TITLE");
        HeaderBarTitle headerBar = new HeaderBarTitle(categoryTitle);
        setHeaderWithBinder(headerBar);
        ColorFiltButton shareButton = headerBar.addStringButton(R.string.button_f_xiang);
        ColorFiltButton saveBtn = headerBar.addStringButton(R.string.button_q_ding);


        sectionsPresenter = new PaperListView(getHostActivity(), sections,  saveBtn, shareButton);
        sectionsPresenter.createViewIn(this.createFrameContainer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release2 runs only if onCreate got as far as creating the presenter.
        if (sectionsPresenter != null) {
            sectionsPresenter.release2();
        }
    }
}
