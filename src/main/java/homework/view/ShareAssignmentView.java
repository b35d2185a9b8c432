/*
 * Share screen calls: a share dialog keyed by a cache key that reports back through a boolean
 * listener, the workcell list with update and async flags, an empty state, share options with
 * their type and source, and a share count.
 */
package homework.view;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.eWorkcellSource;
import com.quanevan.service.social.model.eWorkcellType;

import java.util.List;

import callback.BooleanFinishListener;

public interface ShareAssignmentView extends BaseView {
    void showShareDialog(String cacheKey, BooleanFinishListener finishListener);

    void showWorkcells(boolean update, boolean async, List<SWorkcell> datas);

    void showEmptyShare();

    void hideShareList();

    void showShareOptions(String title, List<String> options, eWorkcellType workcellType, eWorkcellSource workcellSource);

    void setShareCount(int size);

    // The loading display under the names the presenters use.
    default void showLoading() {
        showLoading2();
    }

    default void hideLoading() {
        dismissLoading2();
    }
}
