/*
 * Runs barcode decoding on its own Looper thread. The constructor builds the ZXing hint map, and
 * run creates a DecodeHandler on this thread's looper before releasing a latch, so getHandler
 * blocks until the handler exists.
 */
package app.scan.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.quanevan.scanning.camera.ScanningQRCodeActivity;

import app.decode.DecodeHandler;
import app.scan.config.ScanConfig;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
public final class DecodeThread extends Thread {

    private final ScanningQRCodeActivity activity;
    private final Map<DecodeHintType, Object> hints;
    private Handler handler;
    private final CountDownLatch readyLatch;
    public DecodeThread(ScanningQRCodeActivity activity, Collection<BarcodeFormat> decodeFormats,
                        Map<DecodeHintType, ?> baseHints, String characterSet,
                        ResultPointCallback resultPointCallback) {
        this.activity =activity;
        readyLatch =new CountDownLatch(1);
        hints = new EnumMap<DecodeHintType,Object>(DecodeHintType.class);
        if(baseHints!=null){
            hints.putAll(baseHints);
        }
        // Null or empty formats fall back to ScanConfig.defaultFormats.
        if(decodeFormats ==null || decodeFormats.isEmpty()){
            decodeFormats= EnumSet.noneOf(BarcodeFormat.class);
            decodeFormats.addAll(ScanConfig.defaultFormats);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS,decodeFormats);
        if(characterSet !=null){
            hints.put(DecodeHintType.CHARACTER_SET,characterSet);
        }
        // Stored even when the callback is null, which EnumMap allows.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,resultPointCallback);
    }
    public Handler getHandler() {
        try {
            // On interrupt the wait ends early, and the handler may still be null.
            readyLatch.await();
        } catch (InterruptedException ie) {
            // continue?
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(Looper.myLooper(),activity, hints);
        // Counted down only after the handler is assigned, so waiting callers see it.
        readyLatch.countDown();
        // Processes messages until the looper quits.
        Looper.loop();
    }
}
