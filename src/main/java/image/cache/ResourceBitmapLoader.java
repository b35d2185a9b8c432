/*
 * Turns drawable resources, looked up through SkinUtils, into bitmaps and keeps them in a
 * BitmapStore under keys such as "res_42" for resource id 42. load serves the stored copy when one
 * exists; otherwise it draws the drawable at its intrinsic size and stores the result. Subclasses
 * override drawResource and cacheKey to change the output.
 */
package image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import resource.SkinUtils;

public class ResourceBitmapLoader implements ResourceLoader {
    BitmapStore store;
    Context context;

    public ResourceBitmapLoader(Context context, BitmapStore store) {
        this.context = context;
        this.store = store;
    }

    public Bitmap load(int resId) {
        Bitmap bmp = store.get(cacheKey(resId));
        if (bmp == null) {
            bmp = drawResource(resId);
            if (bmp != null) {
                store.put(cacheKey(resId), bmp);
            }
        }
        return bmp;
    }

    public Bitmap drawResource(int id) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return drawToBitmap(SkinUtils.getDrawable(id));
    }
    public Bitmap drawToBitmap(Drawable room){
        // A drawable that is not fully opaque gets ARGB_8888 to keep its alpha; an opaque one uses
        // RGB_565 at half the memory.
        Bitmap bmp = Bitmap.createBitmap(room.getIntrinsicWidth(),room.getIntrinsicHeight(),
                room.getOpacity() != PixelFormat.OPAQUE ?Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        room.setBounds(0, 0, room.getIntrinsicWidth(), room.getIntrinsicHeight());
        room.draw(canvas);
        return bmp;
    }

    public String cacheKey(int resId) {
        return String.format("res_%d", resId);
    }

    @Override
    public Bitmap getCached(int resId) {
        return store.get(cacheKey(resId));
    }
}
