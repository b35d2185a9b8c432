/*
 * Hands out PointReadView instances, reusing recycled ones first and otherwise building a fresh
 * image, label, overlay and optional send icon from the held context. Recycled views go on the
 * front of a list and are taken from the front, so the most recently recycled one is reused first.
 */
package app.playback;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltImageView;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 指读view对象池
 */
public class PointReadViewPool {

    private LinkedList<PointReadView> viewPool = new LinkedList<>();
    private final int maxPoolSize = 8;
    /**
     * Held weakly so the pool does not keep the context from being collected; once it is gone,
     * obtain returns null unless a recycled view is waiting.
     */
    private WeakReference<Context> contextRef;
    private boolean useSimpleImage;

    public PointReadViewPool(Context context) {
        this(context,false);
    }

    public PointReadViewPool(Context context,boolean useSimpleImage){
        contextRef = new WeakReference<>(context);
        this.useSimpleImage = useSimpleImage;
    }

    public PointReadView obtain(SPagePointRead pointRead,boolean isTencent){
        if(viewPool.isEmpty() == false){
            // A pooled view comes back as it was built, so whether it has a send icon depends on
            // the isTencent value used when it was first created, not on this call.
            return viewPool.pop();
        }
        else{
            Context context = contextRef.get();
            if (context != null){
               ImageView imageView;
               if(useSimpleImage){
                   imageView = new ImageView(context);
               }
               else{
                   imageView = new ColorFiltImageView(context);
               }
               TextView tvPageIndex = new TextView(context);
               tvPageIndex.setWidth(0);
               tvPageIndex.setHeight(0);
               tvPageIndex.setTextColor(contextRef.get().getResources().getColor(R.color.white));
               tvPageIndex.setGravity(Gravity.CENTER);
               ImageView sendIcon = null;
               if(isTencent){
                   sendIcon = new ImageView(context);
               }
               ImageView overlay = new ImageView(context);
               // New views get effect id 8, which is non-zero and so turns on the corner styling
               // for both the image and the label.
               return new PointReadView(sendIcon,tvPageIndex,imageView,overlay,
                       R.drawable.bg_point_read_no_video_p,R.drawable.bg_point_read_no_video_n,
                       R.drawable.bg_point_read_has_video_p,R.drawable.bg_point_read_has_video_n,8);
            }
            else{
                return null;
            }
        }
    }

    public void recycle(PointReadView pointReadView){
        if (pointReadView != null){
                // contains is a linear scan; it keeps the same view from being pooled twice and
                // then handed out to two callers.
                if (!viewPool.contains(pointReadView)){
                    viewPool.push(pointReadView);
                }
        }
    }

}
