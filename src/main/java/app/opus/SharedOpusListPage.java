/*
 * Lists the user's shared opuses by fixing the query parameter to shared, with three tabs that
 * switch the media type between story, product and dubbing. Each row shows the opus title, and its
 * extra text lists the share channels, mapped to display names and joined with slashes.
 */
package app.opus;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import user.select.UserProvider;

import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.today.works.RecordInfoCell;

public class SharedOpusListPage extends OpusListPage {

    public SharedOpusListPage(BaseActivity activity, eQueryMeidaType mediaType, UserProvider userProvider) {
        super(activity, mediaType, userProvider, eQueryOpusParam.shared);
    }

    /**
     * Maps a share channel code to its display name, ignoring case; an unrecognized code returns
     * null.
     */
    private String shareTypeName(String shareType){
        if (shareType.equalsIgnoreCase("WeChat")) {
            return SkinUtils.getString(R.string.description_w_xin);
        } else if (shareType.equalsIgnoreCase(SkinUtils.getString(R.string.description_qq))) {
            return "QQ";
        } else if (shareType.equalsIgnoreCase("QZone")) {
            return SkinUtils.getString(R.string.description_qqkj);
        } else if (shareType.equalsIgnoreCase("WechatMoments")) {
            return SkinUtils.getString(R.string.description_pyq);
        } else if (shareType.equalsIgnoreCase("WechatFavorite")) {
            return SkinUtils.getString(R.string.description_wxsc);
        } else if (shareType.equalsIgnoreCase("RecordShow")) {
            return SkinUtils.getString(R.string.description_zpx);
        }
        return null;
    }

    /**
     * Joins display names with a slash between neighbours and none at the ends, so [WeChat, QZone]
     * gives the WeChat name, a slash, then the QZone name. An empty list gives an empty string,
     * and an unrecognized code appears as the text null because StringBuffer.append writes a null
     * String that way.
     */
    public String joinShareTypes(List<String> shareTypes){
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < shareTypes.size(); i++) {
            stringBuffer.append(shareTypeName(shareTypes.get(i)));
            if (i < shareTypes.size()-1){
                stringBuffer.append("/");
            }
        }
        return new String(stringBuffer);
    }

    /**
     * The trophy header is added only when achievements are enabled, so the header has three or
     * four texts.
     */
    @Override
    public void addHeaderItems() {
        // 作品
        createHeaderText(SkinUtils.getString(R.string.description_z_pin), 12.0f);
        // 分享渠道
        createHeaderText(SkinUtils.getString(R.string.description_yfxz), 7.0f);
        // 互动奖杯
        if (AppBootstrap.subjectModelConfig.isHasAchievement())
            createHeaderText(SkinUtils.getString(R.string.description_hhjz), 5.0f);
        // 点评
        createHeaderText(SkinUtils.getString(R.string.description_d_ping), 4.0f);
    }

    /**
     * Each tab logs the click and calls switchMediaType, which reloads the list for that media
     * type; the tabs are then stored through setTabItems so the sheet menu can forward to them.
     */
    @Override
    public void createTabItems() {
        // 分享作品（录音）
        TabItem recordTab = new TabItem(SkinUtils.getString(R.string.button_lyzp), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                switchMediaType(eQueryMeidaType.story);
            }
        });

        // 分享作品（创作）
        TabItem creationTab = new TabItem(SkinUtils.getString(R.string.button_czzp), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                switchMediaType(eQueryMeidaType.product);
            }
        });

        // 配音
        TabItem dubbingTab = new TabItem(SkinUtils.getString(R.string.button_sppy), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                switchMediaType(eQueryMeidaType.dubbing);
            }
        });

        setTabItems(recordTab, creationTab, dubbingTab);
    }

    @Override
    public void bindOpusCell(RecordInfoCell cell, int position, SOpus item) {
        cell.nameText.setText(item.title);
        List<String> shareTypes = item.shareTypes;
        // A null channel list sets empty text, so a recycled cell does not keep a previous row's
        // channels.
        if (shareTypes != null) {
            cell.customContentText.setText(joinShareTypes(shareTypes));
        } else {
            cell.customContentText.setText("");
        }
    }
}
