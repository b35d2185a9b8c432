/*
 * Thin subclass of MyProductionSubview that passes its seven collaborators on to the parent. It
 * gives public entry points for collect, remove and share modes, and resets status whenever the
 * layout is ready.
 */
package app.obvarex;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.ui.mine.MyProductionSubview;

import app.selrotro.TextProvider;

import app.session.SearchTypeProvider;

import ui.listener.ChatStateListener;

import ui.subview.PageNavigator;

public class ProductionSubview extends MyProductionSubview {
    public ProductionSubview(BaseActivity r, PageNavigator paramIContentContainer, TextProvider paramISubjects, SearchTypeProvider paramISearchTypeContain, ChatStateListener paramIShowChat, BookPageListener paramIClickChangePage, BookItemsProvider paramIContentRefresh)
    {
        super(r, paramIContentContainer, paramISubjects, paramISearchTypeContain, paramIShowChat, paramIClickChangePage, paramIContentRefresh);
    }

    /**
     * Each public action just switches the parent into the matching mode.
     */
    public void doCollect() {
        enterCollectMode();
    }

    public void doRemove() {
        enterRemoveMode();
    }

    public void doShare() {
        enterShareMode();
    }

    @Override
    public void onLayoutReady()
    {
        // Resets status without calling the parent's onLayoutReady.
        resetStatus();
    }
}
