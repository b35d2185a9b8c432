/*
 * Tab page showing a user's QR code and contact details, read from the Serializable "user"
 * argument. onCreateView parses the arguments, inflates fragment_qrcode and fills it; with no
 * user, the layout stays exactly as inflated. When the user has no QR image URL, a fallback
 * message is shown instead and the scan hint is made invisible. The ID and tip texts are set only
 * when non-empty, while the titles and labels always come from localized strings.
 */
package com.quanevan.tyty.inst.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quanevan.common.UI.TabFragment;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.R.id;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;

import resource.SkinUtils;

public class QRCodeFragment extends TabFragment{
    private SUser user;

    private void fillView(View v) {
        // Without a user nothing is filled, including the fixed labels further down.
        if (user == null) return;

        TextView wxIdDesc = v.findViewById(R.id.qrcode_desc_tv);
        wxIdDesc.setText(SkinUtils.getString(R.string.description_smsfewmtjw));
        //二维码
        if (!TextUtils.isEmpty(user.wxTdc)) {
            ImageView qrcodeImgV = v.findViewById(R.id.qrcode_imgv);
            AppBootstrap.contentObserver.loadImage(user.wxTdc, qrcodeImgV);
        } else {
            TextView descTv = v.findViewById(R.id.desc_tv);
            descTv.setText(SkinUtils.getString(R.string.description_yhhmyscwxe));
            // INVISIBLE rather than GONE keeps the hint's space, so the views around it stay where
            // they are.
            wxIdDesc.setVisibility(View.INVISIBLE);
        }
        //微信ID
        TextView wxIdTV = v.findViewById(R.id.wxid_tv);
        //提示
        TextView wxTipTV = v.findViewById(R.id.wxtip_tv);

        // An empty or null value leaves the layout's default text in place.
        if (!TextUtils.isEmpty(user.wxUsername)) {
            wxIdTV.setText(user.wxUsername);
        }
        if (!TextUtils.isEmpty(user.wxTip)) {
            wxTipTV.setText(user.wxTip);
        }

        HeaderTextview qrcodeTitle = v.findViewById(R.id.qrcode_title_imgv);
        qrcodeTitle.setText(SkinUtils.getString(R.string.title_wxlx));

        TextView wxIdDesTV = v.findViewById(R.id.wxid_desc);
        TextView wxTipDesTV = v.findViewById(R.id.wxtip_desc);
        wxIdDesTV.setText(SkinUtils.getString(R.string.description_wxid_sub));
        wxTipDesTV.setText(SkinUtils.getString(R.string.description_tjwxhysqfj));
    }

    @Override
    protected void parseArguments() {
        // With no arguments, user stays null and fillView skips everything.
        if (getArguments() == null) return;
        user = (SUser) getArguments().getSerializable("user");
    }

    @Override
    public void onTabVisible(boolean visible) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parseArguments();
        View v = inflater.inflate(R.layout.fragment_qrcode, container, false);
        fillView(v);
        return v;
    }
}
