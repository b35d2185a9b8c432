/*
 * Shows the materials of one class folder as a grid under a plain title header. start packs the
 * title, folder id and media type into a Parameter, which IntentUtils stores in the intent as a
 * JSON extra. onCreate reads the Parameter back, builds the header from its title, and creates a
 * PaperGridFragment for the folder inside a new frame container.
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

import java.io.Serializable;

import ui.header.HeaderBarTitle;

public class ClassFolderMaterialActivity_V extends ViewBaseActivity {

    private PaperGridFragment listController;
    private Parameter parameter;

    public static void start(BaseActivity activity, String title, String foldId, eQueryMeidaType mediaType) {
        Intent intent = new Intent(activity, ClassFolderMaterialActivity_V.class);
        IntentUtils.putJsonExtra(intent, new Parameter(title, foldId, mediaType));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the header and grid are built, because both read their values from
        // parameter.
        parameter = IntentUtils.getJsonExtraByClass(getIntent(), Parameter.class);

        setHeaderWithBinder(new HeaderBarTitle(parameter.mTitle, true, true));
        // Only eQueryMeidaType.book gets ShareBookCellAdapter; every other media type, including a
        // null one, falls through to ShareShowCellAdapter.
        listController = new PaperGridFragment(getHostActivity(), parameter.mFoldId,parameter.mQueryMeidaType == eQueryMeidaType.book?
                new ShareBookCellAdapter(getHostActivity()):new ShareShowCellAdapter(getHostActivity()),null,"",true,null);
        listController.createViewIn(createFrameContainer());
    }

    public static class Parameter implements Serializable {
        public String mTitle;
        public String mFoldId;
        public eQueryMeidaType mQueryMeidaType;

        public Parameter(String title, String foldId,eQueryMeidaType mediaType) {
            mTitle = title;
            mFoldId = foldId;
            mQueryMeidaType = mediaType;
        }
    }
}
