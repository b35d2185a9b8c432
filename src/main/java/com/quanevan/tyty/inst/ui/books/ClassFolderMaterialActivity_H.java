/*
 * Shows the materials of one folder in a grid under a header with the given title. launch packs
 * the title, folder id and media type into a Parameter stored as a JSON extra. onCreate decodes it
 * from the intent and builds a PaperGridFragment for that folder.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.classcontent.PaperGridFragment;
import app.classcontent.ShareBookCellAdapter;
import app.classcontent.ShareShowCellAdapter;
import ui.header.HeaderBarTitle;

import java.io.Serializable;

public class ClassFolderMaterialActivity_H extends ViewBaseActivity {

    private Parameter parameter;
    private PaperGridFragment materialList;

    /**
     * Launch arguments, passed as JSON through IntentUtils rather than as a bundle serializable.
     */
    public static class Parameter implements Serializable {
        public String mTitle;
        public String mFoldId;
        public eQueryMeidaType mQueryMeidaType;

        public Parameter(String title, String foldId, eQueryMeidaType queryMeidaType) {
            this.mTitle = title;
            this.mFoldId = foldId;
            this.mQueryMeidaType = queryMeidaType;
        }
    }

    public static void launch(BaseActivity activity, String title, String foldId,
                                           eQueryMeidaType queryMeidaType) {
        Intent intent = new Intent(activity, ClassFolderMaterialActivity_H.class);
        Parameter para = new Parameter(title, foldId, queryMeidaType);
        IntentUtils.putJsonExtra(intent, para);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.parameter = IntentUtils.getJsonExtraByClass(getIntent(), Parameter.class);
        HeaderBarTitle headerBar = new HeaderBarTitle(this.parameter.mTitle);
        this.setHeaderWithBinder(headerBar);

        ClassFolderMaterialActivity_H.Parameter para = this.parameter;

        // The book media type gets ShareBookCellAdapter, and any other type, including null, gets
        // ShareShowCellAdapter.
        materialList = new PaperGridFragment(this.getHostActivity(), para.mFoldId,para.mQueryMeidaType==eQueryMeidaType.book?new ShareBookCellAdapter(getHostActivity()):new ShareShowCellAdapter(getHostActivity()),null,"",true,null);

        materialList.createViewIn(this.createFrameContainer());
    }
}
