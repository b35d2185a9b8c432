package app.opus.picker;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.qpinst.ui.books.add.SelectAddToQPBooks;

import app.bookselect.PaperSelectFragment;
import app.bookselect.SelectListener;
import ui.listener.ChatStateListener;
import ui.subview.PageNavigator;

/**
 * The portrait "own content" page of the add-to-category screen: the grid of the user's own
 * papers, in which a tapped folder opens as a further page on the same navigator (with a close
 * button) and the chosen papers are sent from the selector. The owning screen is told each time a
 * folder page is shown, so that it can refresh its tabs.
 */
public class AchievementDialog extends PaperSelectFragment<Paper> {
    private final PageNavigator navigator;
    private final ChatStateListener owner;
    private final String categoryId;
    private final String fromTag;

    public AchievementDialog(BaseActivity context, SelectListener<Paper> selector, PageNavigator navigator,
                             ChatStateListener owner, boolean showCloseButton, String categoryId, String fromTag) {
        super(context, selector, null, navigator, showCloseButton);
        this.navigator = navigator;
        this.owner = owner;
        this.categoryId = categoryId;
        this.fromTag = fromTag;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // Folders open through onPaperSelected instead of being picked.
        if (selector instanceof SelectAddToQPBooks) {
            ((SelectAddToQPBooks) selector).setFolderListener(this);
        }
    }

    @Override
    public void onPaperSelected(Paper folder) {
        SelectAddToQPBooks folderSelector = new SelectAddToQPBooks(folder.title, getContext2(), folder.contentId, fromTag, categoryId);
        AchievementDialog folderPage = new AchievementDialog(getContext2(), folderSelector, navigator, owner, true, categoryId, fromTag);
        folderPage.setListener(folderPage);
        navigator.showSubview(folderPage);
        if (owner != null) {
            owner.onStateChanged();
        }
    }
}
