/*
 * Decodes images subsampled toward a target ItemKey, whose group and index this class uses as
 * width and height, and can then resize the result to fit that target. The cache key adds
 * keepAspect and the target to the default key, so loaders with different targets never share
 * entries.
 */
package image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.session.ItemKey;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ImageUtils;

public class ScaledBitmapLoader extends DefaultBitmapLoader {
    private boolean keepAspect;
    private ItemKey target;
    private boolean roundCorners;

    public ScaledBitmapLoader(BitmapStore store, boolean scaleDown, boolean useDisk,
                              boolean keepAspect, ItemKey target, boolean roundCorners) {
        super(store, scaleDown, useDisk);
        this.keepAspect = keepAspect;
        this.target = target;
        this.roundCorners = roundCorners;
    }


    public Bitmap decodeBytes(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; the bitmap it returns is null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        final int width = options.outWidth;
        final int height = options.outHeight;

        BitmapFactory.Options opt2 = new BitmapFactory.Options();
        opt2.inPreferredConfig = Bitmap.Config.RGB_565;
        opt2.inSampleSize = 1;
        if (width != 0 && height != 0) {
            // A zero target side turns sampling off.
            if (target.group != 0 && target.index != 0) {
                double ratio1 = (double) width / target.group;
                double ratio2 = (double) height / target.index;
                // The smaller ratio, truncated, becomes the sample size, so neither side drops far
                // below the target. For 1600x1200 and a 400x200 target the ratios are 4 and 6,
                // giving sample 4 and about 400x300.
                double ratio = ratio1<ratio2?ratio1:ratio2;
                if (ratio > 1) {
                    opt2.inSampleSize = (int) ratio;
                }
            }
        }
        bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt2);
        if(roundCorners && bmp != null){
            bmp = applyRounding(bmp);
        }
        return bmp;
    }

    public Bitmap decodeFile(String file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        final int width = options.outWidth;
        final int height = options.outHeight;

        BitmapFactory.Options opt2 = new BitmapFactory.Options();
        // isProduct17 selects ARGB_8888; otherwise RGB_565 is used.
        if(AppBootstrap.isProduct17()){
            opt2.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }else {
            opt2.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        opt2.inSampleSize = 1;
        if (width != 0 && height != 0) {
            if (target.group != 0 && target.index != 0) {
                double ratio1 = (double) width / target.group;
                double ratio2 = (double) height / target.index;
                // Unlike decodeBytes, the larger ratio is used here, so the same example gives 6;
                // BitmapFactory may round this down to a power of two.
                double ratio = ratio1<ratio2?ratio2:ratio1;
                if (ratio > 1) {
                    opt2.inSampleSize = (int) ratio;
                }
            }
        }
        Bitmap bmp = BitmapFactory.decodeFile(file, opt2);
        if(roundCorners && bmp != null){
            bmp = applyRounding(bmp);
        }
        return bmp;
    }

    @Override
    public String cacheKey(String key) {
        // E.g. "a.jpg" without scaleDown, with keepAspect and a 400x200 target, gives
        // "a.jpg_0_1_400_200".
        return String.format("%s_%d_%d_%d", super.cacheKey(key), this.keepAspect ? 1 : 0, this.target.group, this.target.index);
    }

    /**
     * Resizes to the size that ImageUtils.calculateFitSize gives for the target and keepAspect.
     * The input is returned unchanged when it already has that size, and it is recycled when a new
     * bitmap was made.
     */
    protected Bitmap applyRounding(Bitmap bmp){
        ItemKey psize = new ItemKey(bmp.getWidth(),bmp.getHeight());
        ItemKey psize2 = ImageUtils.calculateFitSize(psize,target,keepAspect);
        if(psize.equals(psize2)){
            return bmp;
        }
        Bitmap bmp2 = Bitmap.createScaledBitmap(bmp,psize2.group,psize2.index,false);
        if(bmp2 != bmp)
            bmp.recycle();
        return bmp2;
    }
}
