/*
 * Hosts a HandwriteBoardPage inside the activity_handwrite_root layout. onCreate sets the content
 * view and then builds the page from intent extras, and onDestroy releases it. The work id and
 * name come from a JSON extra mapped to LaunchParams, and two boolean extras set the photo and
 * works options. Without the JSON extra, both id and name reach the page as null.
 */
package com.quanevan.tyty.inst.ui.brushes;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;

@Deprecated
public class HandWritingBoardActivity extends SubviewSplitActivity {
    private HandwriteBoardPage page;

    public void initView() {
        final LaunchParams params = IntentUtils.getJsonExtraByClass(getIntent(), LaunchParams.class);
        boolean complex = getIntent().getBooleanExtra(".complex", false);
        boolean hasWorks = getIntent().getBooleanExtra("HasWorks", false);

        // Both flags default to false, so a plain launch builds a page without photos and with the
        // works list hidden.
        page = new HandwriteBoardPage(activity, params!=null ? params.workId : null, params!=null ? params.workName : null);
        page.setIncludePhoto(complex);
        page.setWorksVisible(hasWorks);
        page.createViewIn((LinearLayout) findViewById(R.id.root_handwrite));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handwrite_root);
        // initView must follow setContentView, because it looks up root_handwrite inside that
        // layout.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (page!=null){
            // The release runs once; clearing the field makes any later pass skip it.
            page.release2();
            page=null;
        }
    }

    /**
     * workPath is set only by the three-argument constructor, and the activity reads just workId
     * and workName.
     */
    public static class LaunchParams {
        public String workId;
        public String workName;

        public LaunchParams(String workId, String workName) {
            this.workId = workId;
            this.workName = workName;
        }

        public LaunchParams(String workId, String workName, String workPath) {
            this(workId, workName);
            this.workPath = workPath;
        }

        public String workPath;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
