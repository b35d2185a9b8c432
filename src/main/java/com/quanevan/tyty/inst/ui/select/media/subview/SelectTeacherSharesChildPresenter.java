/*
 * Pages one teacher's shares for the signed-in user and tracks the shares the user picks. The
 * source string passed at construction decides select mode, which changes how toggleShare treats a
 * repeat tap and which view callback follows. submit either shares everything picked with the
 * target or tells the view to refresh when there is no target. The teacher id comes from
 * setTeacherId, and each loadShares call uses the id set most recently.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.text.TextUtils;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;

import callback.PairCallback;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.share.MaterialShareOption;

import app.session.ServiceResult;

import app.view.ActionView;

public class SelectTeacherSharesChildPresenter extends BasePresenter<ActionView> {

    private eQueryMeidaType mediaType = eQueryMeidaType.all;
    private String teacherId;
    /**
     * Kept in the order picked; that order is carried into the share parameters.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    private eShowType showType = eShowType.eNormal;

    private String source;
    private String targetId;

    /**
     * source must be assigned before isSelectMode runs, since that check reads it. In select mode,
     * the all media type switches the display to share mode.
     */
    public SelectTeacherSharesChildPresenter(eQueryMeidaType mediaType, String eFrom, String targetId) {
        this.mediaType = mediaType;
        this.source = eFrom;
        if (isSelectMode()) {
            if (mediaType == eQueryMeidaType.all) {
                showType = eShowType.eShare;
            }
        }

        this.targetId = targetId;
    }

    /**
     * When the error handler accepts the response, its shares are reported as is; otherwise a
     * ServiceResult built from the exception is reported.
     */
    private static void notifyShares(PairCallback<List<SShare>, ServiceResult> loadFinish, SharesResponse sharesResponse, Exception e) {
        if (ErrorHandler.handleErrorInActivity(sharesResponse, e, SkinUtils.getString(R.string.tst_q_qiu))) {
            loadFinish.onResult(sharesResponse.shares, null);
        } else {
            loadFinish.onResult(null, new ServiceResult(e));
        }
    }


    public void toggleShare(SShare item) {
        // In select mode a second tap removes the item. Outside it, items are only ever added, and
        // a repeat tap still notifies the view.
        if (isSelectMode()) {
            if (!selectedShares.contains(item)) {
                selectedShares.add(item);
            } else {
                selectedShares.remove(item);
            }
            getView().onCancel();
        } else {
            if (!selectedShares.contains(item)) {
                selectedShares.add(item);
            }
            getView().onRetry();
        }
    }

    public void submit() {
        // With no target id, nothing is shared and the view is only asked to refresh.
        if (!TextUtils.isEmpty(targetId)) {
            shareSelected();
        } else {
            getView().onRefresh();
        }
    }

    public void shareSelected() {

        // An empty selection shows a message and returns without building any share parameters.
        if (selectedShares.size() == 0) {
            getView().showLongMessage(SkinUtils.getString(R.string.description_please_select_content));
            return;
        }

        List<ShareParamter> shareParamterList = new ArrayList<>();
        // Builds one parameter per picked share from its media id, title and content type, then
        // sends them all to the target in a single option.
        for (int i = 0; i < selectedShares.size(); i++) {
            shareParamterList.add(new ShareParamter(selectedShares.get(i).mediaId, selectedShares.get(i).title, selectedShares.get(i).contentType));
        }
        MaterialShareOption materialShareOption = new MaterialShareOption(shareParamterList);
        materialShareOption.shareAllWithMessage(targetId);
    }


    public boolean isFromListenMusic() {
        return "eFromListenMusic".equals(source);
    }

    /**
     * Exactly four source values turn on select mode; any other value, including null, leaves it
     * off.
     */
    public boolean isSelectMode() {
        return "eFromPractiseSelect".equals(source) ||
                "eFromListenMusic".equals(source) ||
                "eFromLetureBooks".equals(source) ||
                "eFromArea".equals(source);
    }

    /**
     * Queries the signed-in user's view of the teacher's shares of the current media type. The
     * teacher id is sent even when hasTeacher is false.
     */
    public void loadShares(int start, int count, PairCallback<List<SShare>, ServiceResult> loadFinish) {

        ServiceRegistry.shareService.getTeacherShares(AppBootstrap.userSession.profile.userId, teacherId, mediaType, start, count, (sharesResponse, e) -> notifyShares(loadFinish, sharesResponse, e));
    }

    public boolean hasTeacher() {
        return !TextUtils.isEmpty(teacherId);
    }

    /**
     * Membership is decided by List.contains, so it follows SShare's equals.
     */
    public boolean isSelected(SShare item) {
        return selectedShares.contains(item);
    }

    public boolean isShareMode() {
        return showType == eShowType.eShare;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setShowType(eShowType showType) {
        this.showType = showType;
    }
}
