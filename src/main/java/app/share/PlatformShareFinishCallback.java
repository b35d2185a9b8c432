/*
 * Copies the prepared content into the OnekeyShare before telling the panel whether the platform
 * may proceed, so the parameters are in place whatever availability is reported.
 */
package app.share;

import cn.sharesdk.onekeyshare.iShareEnable;

class PlatformShareFinishCallback implements ShareCallback {
    final PlatformClickListener outer;
    final iShareEnable enable;

    @Override
    public void onFinish(boolean availabe) {
        ShareUtils.shareApplyParams(outer.activity, outer.share, outer.data);
        enable.onFinish(availabe);
    }

    PlatformShareFinishCallback(PlatformClickListener outer, iShareEnable enable) {
        this.outer = outer;
        this.enable = enable;
    }
}
