/*
 * Shares a parameter list to a textbook area by handing the context and the list to
 * SelectTextbookAreaActivity's companion start method.
 */
package app.launch;

import android.content.Context;

import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.ui.select.textbookArea.SelectTextbookAreaActivity;

import app.share3.ShareItemSender;

import java.util.List;

/**
 * 分享到地区
 */
public class TextbookAreaLauncher implements ShareItemSender {

    @Override
    public void sendItems(Context context, List<ShareParamter> paramterList) {

        SelectTextbookAreaActivity.Companion.start(context, paramterList);

    }
}
