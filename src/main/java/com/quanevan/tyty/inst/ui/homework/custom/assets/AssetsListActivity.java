/*
 * Hosts one of two fragments, chosen by the int extra "type". Type 0 shows a selection fragment
 * seeded from "selected_list". Any other value shows a grid of the attachments in "attaches_list".
 * Each static starter sets the type, a title string and its list. `startForSelect` launches
 * through `startActivityWithCallback` so that the caller's callback is attached.
 */
package com.quanevan.tyty.inst.ui.homework.custom.assets;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.assets.AssetsGridFragment;
import app.assets.AssetsSelectFragment;
import resource.SkinUtils;

public class AssetsListActivity extends ViewBaseActivity {

    public static void startWithAttaches(BaseActivity activity, List<SAgcAttach> attaches) {
        Intent intent = new Intent(activity, AssetsListActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("title", SkinUtils.getString(R.string.description_xzzy));
        // The cast makes the `Serializable` overload of `putExtra` apply, so callers must pass an
        // `ArrayList` (or null); any other `List` implementation throws `ClassCastException` here.
        intent.putExtra("attaches_list", (ArrayList) attaches);
        activity.startActivity(intent);
    }

    public static void startForSelect(BaseActivity activity, List<SAgcAttach> attaches, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, AssetsListActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("title", SkinUtils.getString(R.string.title_qxzxzzy));
        // The selection mode reads this key back in `loadContent`, not "attaches_list".
        intent.putExtra("selected_list", (ArrayList) attaches);
        activity.startActivityWithCallback(intent, callback);
    }

    private void loadContent(int type) {
        if (type == 0) {
            AssetsSelectFragment assetsSelectFragment = new AssetsSelectFragment(this);
            // Null when the starter passed a null list; the value is handed to the fragment
            // unchanged.
            ArrayList<SAgcAttach> selectedList = (ArrayList<SAgcAttach>) getIntent().getSerializableExtra("selected_list");
            assetsSelectFragment.setAttachments(selectedList);
            assetsSelectFragment.attachTo(createFrameContainer());
        } else {
            AssetsGridFragment assetsGridFragment = new AssetsGridFragment(this, (ArrayList<SAgcAttach>) getIntent().getSerializableExtra("attaches_list"));
            assetsGridFragment.attachTo(createFrameContainer());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, which opens the selection fragment.
        int type = getIntent().getIntExtra("type", 0);
        loadContent(type);

    }
}
