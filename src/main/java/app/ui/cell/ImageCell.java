/*
 * Shared base for list cells that show one image, choosing between a placeholder and a real load.
 * setSelectable turns loading on or off and records the state in shown, and shown decides whether
 * setImageUrl forces a reload. imageUrl remembers the last URL handed to a loader, so a repeat
 * request for it can be skipped. Voice-cover URLs go straight to Glide; all other URLs go through
 * contentObserver with a callback.
 */
package app.ui.cell;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.VoiceCoverConfig;
import com.quanevan.tyty.common.customView.CircleImageView;

import app.imageload.ImageUtils;
import app.imageload.LoadCallback;
import ui.cell.Cell;

public abstract class ImageCell extends BaseViewHolder2 implements Cell {

    private int placeholderId;
    public ImageView imageView = null;
    public CircleImageView placeholderImageView = null;
    public String imageUrl = null;

    /**
     * Set to true by setSelectable(true). While false, loadImage is asked to clear, so the same
     * URL is loaded again instead of skipped.
     */
    public boolean shown = false;

    public ImageCell(int placeholderId) {
        this.placeholderId = placeholderId;
    }

    @Override
    public void setSelectable(boolean selectable) {
        if (selectable) {
            loadImage(imageUrl, !shown);
        } else {
            AppBootstrap.contentObserver.showPlaceholder(imageView, placeholderId, false);
        }
        this.shown = selectable;
    }

    public void setPlaceholderId(int placeholderId) {
        this.placeholderId = placeholderId;
    }

    public void setImageUrl(final String imageUrl) {
        loadImage(imageUrl, !shown);
    }

    /**
     * The target is imageView when set, else placeholderImageView. An empty or null URL shows the
     * placeholder and forgets the stored URL; with clear false and an equal stored URL nothing
     * happens.
     */
    private void loadImage(final String imageUrl, boolean clear){
        final String url = imageUrl;
        if (url == null || url.isEmpty()) {
            // 空图片
            AppBootstrap.contentObserver.showPlaceholder(imageView == null ? placeholderImageView : imageView, placeholderId, false);
            this.imageUrl = null;
            return;
        }
        if (!clear){ //图片url没有变化
            if (this.imageUrl!=null && this.imageUrl.equals(imageUrl)){
                return;
            }
        }

        this.imageUrl = imageUrl;
        if(imageUrl.contains(VoiceCoverConfig.voiceCoverUrl)){
            //单独用Glide加载，其它资源走原来的流程
            Glide.with(imageView == null ? placeholderImageView.getContext() : imageView.getContext()).load(imageUrl).
                    into(imageView == null ? placeholderImageView : imageView);
            // Not remembered after a Glide load, so the next request for the same voice cover
            // loads it again.
            this.imageUrl = null;
        }else{
            AppBootstrap.contentObserver.displayImage(url, imageView == null ? placeholderImageView : imageView,
                    false, placeholderId, new LoadCallback() {
                        @Override
                        public void onLoadStart() {
                            ImageUtils.onLoadStart(this);
                        }

                        @Override
                        public void onFinish(boolean ok) {
                            // A failed load forgets the URL, so a later call with it retries
                            // instead of being skipped.
                            if (!ok) {
                                ImageCell.this.imageUrl = null;
                            }
                        }
                    });
        }
    }

}
