/*
 * Builds a favorites page as tabs, each with its own search button. The favorites grid opens a
 * keyword dialog when its button is clicked. The teacher-shares tab, added only when
 * AppBootstrap.isQiPei() is false, gets its button through bindSearchButton. The two constructors
 * differ only in forwarding a full-screen flag to TabMenuPageFragment.
 */
package app.select;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import tracking.ClickTracker;

import app.callbacks2.MediaCallback;
import app.callbacks2.ShareCallback;

import app.ui.fragment.TabMenuPageFragment;

import resource.SkinUtils;

public class FavoritesTabPage extends TabMenuPageFragment {
    private MediaCallback mediaCallback;
    private ShareCallback shareCallback;

    public FavoritesTabPage(BaseActivity context, MediaCallback mediaCallback, ShareCallback shareCallback) {
        super(context);
        this.mediaCallback = mediaCallback;
        this.shareCallback = shareCallback;
    }

    public FavoritesTabPage(BaseActivity context, MediaCallback mediaCallback, ShareCallback shareCallback, boolean forFullScreen) {
        super(context, forFullScreen);
        this.mediaCallback = mediaCallback;
        this.shareCallback = shareCallback;
    }

    @Override
    public void initPages() {
        // Declared final so the anonymous click listener below can capture it.
        final MediaGridFragment2 favoritesList = new MediaGridFragment2(getContext2(), eMyMediaQueryType.favorites, true, 0, mediaCallback, shareCallback);
        favoritesList.markInited();
        // addButton ties the button to this grid, and the listener records the click with
        // ClickTracker before opening the keyword dialog.
        this.addButton(favoritesList, R.string.button_s_suo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                favoritesList.showKeywordDialog();
            }
        });
        this.addTab(R.string.title_my_collection, favoritesList);

        if (!AppBootstrap.isQiPei()) {
            TeacherSharesSubview teacherSharesFragment = new TeacherSharesSubview(getContext2(), eQueryMeidaType.book, shareCallback);
            addTab(SkinUtils.getString(R.string.title_teacher_share), teacherSharesFragment);
            // The teacher page receives its search button through bindSearchButton instead of
            // getting a listener here.
            teacherSharesFragment.bindSearchButton(addButton(teacherSharesFragment, R.string.button_s_suo));
        }

        this.selectTab(0);


    }
}
