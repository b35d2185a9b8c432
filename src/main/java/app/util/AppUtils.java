/*
 * Static helpers for an Android app: an asynchronous network check, a device identifier, digit
 * counting, finding a gap in SparseIntArray keys, URL path encoding, percent and count formatting,
 * a foreground-service check, and stack-trace logging. The network check polls on a pool thread
 * and posts its result back through a Handler, so checkNetwork must be called on a thread that has
 * a Looper. Apart from the DIGIT_LIMITS table used by digitCount, the methods share no state.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseIntArray;

import com.quanevan.common.R;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.thread.ApiThreadPool;
import com.ut.device.UTDevice;

import callback.BooleanFinishListener;
import resource.SkinUtils;
import rn.Logger2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

public class AppUtils
{
    /**
     * 检测网络状态
     */
    public static void checkNetwork(final Context context, final BooleanFinishListener finishListener){

                // A null context reports false at once, on the calling thread, without touching
                // the pool.
                if (context != null){
                    // The Handler binds to the caller's Looper, so results posted from the pool
                    // thread reach the listener back on the calling thread.
                    final Handler hander = new Handler();
                    ApiThreadPool.getInstance().execute(() -> waitForNetwork(context, hander, finishListener));
                } else {
                    finishListener.onFinish(false);
                }
    }

    private static void waitForNetwork(Context context, Handler hander, BooleanFinishListener finishListener){
        // Polls for up to 10 seconds, measured on the app clock, and reads the active network
        // afresh on each pass.
        long start = AppRuntime.instance.clock.now();
        while (true){
            long now = AppRuntime.instance.clock.now();
                if (now - start < 10000){//10s内，等待并检测网络

                    NetworkInfo activeNetInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE))
                            .getActiveNetworkInfo();

                    // With no active network the wait ends at once through the timeout path, which
                    // reports false.
                    if (activeNetInfo == null){//无网络
                        hander.post(() -> notifyTimeout(finishListener));
                        break;
                    }

                    // CONNECTED reports true and any other state except CONNECTING reports false.
                    // CONNECTING sleeps 1 s and loops again, because the break only leaves the
                    // switch. A network stuck in CONNECTING is therefore re-checked about ten
                    // times before the limit reports false.
                    switch (activeNetInfo.getState()){
                        case CONNECTED:
                            hander.post(() -> notifySuccess(finishListener));//网络连通
                            return;
                        case CONNECTING:
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                // An interrupt only cuts the sleep short, and polling goes on
                                // until the time limit.
                                e.printStackTrace();
                            }

                            break;
                        default:
                            hander.post(() -> notifyFailure(finishListener));//网络链接失败
                            return;
                    }
                } else {
                    hander.post(() -> notifyTimeout(finishListener));
                    break;
                }
            }
        }

    /**
     * Failure and timeout both deliver false, so the listener cannot tell them apart.
     */
    private static void notifyFailure(BooleanFinishListener finishListener){
        finishListener.onFinish(false);
    }

    private static void notifyTimeout(BooleanFinishListener finishListener){
        finishListener.onFinish(false);
    }

    private static void notifySuccess(BooleanFinishListener finishListener){
        finishListener.onFinish(true);
    }

    /**
     * 获取deviceId
     * @param context
     * @return
     */
    public static String getDeviceId(Context context)
    {
        String tmDevice, androidId;
        // Concatenating with "" turns a null value into the text "null" instead of throwing, so
        // hashCode below always has a string to work on.
        androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        tmDevice = "" + UTDevice.getUtdid(context);

        // The two 32-bit hash codes fill the UUID's high and low halves, so the same Android ID
        // and utdid always give the same UUID.
        UUID deviceUuid = new UUID(androidId.hashCode(), tmDevice.hashCode());

        final String SIGN = "-";
        String uniqueId = String.format("%s" + SIGN +"%s" + SIGN + "%s", deviceUuid.toString(), context.getPackageName(), Build.DEVICE);
        Log.e("tmdDevice:", "android id="+androidId +"tmDevice=" + tmDevice + "deviceId=" + uniqueId);

        return uniqueId;
    }

    /**
     * Each entry is the largest value with i+1 digits. The final Integer.MAX_VALUE stops the scan
     * for any int, so the index never passes 9.
     */
    static final int DIGIT_LIMITS[] = new int[]{9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999,
                                            Integer.MAX_VALUE};

    /**
     * Finds the first limit not below the number. For 12345 the scan passes 9, 99, 999 and 9999,
     * stops at 99999, and returns 5. Zero and negative numbers return 1.
     */
    public static int digitCount(int number) {
        int i = 0;
        while (number > DIGIT_LIMITS[i]){
            i++;
        }
        return i + 1;
    }

    /**
     * Binary search for the smallest non-negative key that is absent, relying on SparseIntArray
     * keeping its keys sorted and distinct. With non-negative keys, key i sits at index i exactly
     * when all of 0..i are present.
     */
    public static int firstMissingKey(SparseIntArray array){
        int start = 0;
        int end = array.size() - 1;
        int middle;
        boolean isLeft;

        while (start <= end){

            middle = (start + end) / 2;
            // A match means [0, middle] has no gap, so the search moves right.
            isLeft = array.indexOfKey(middle) == middle;

            //两个区间：[0, middle], [middle + 1, end]
            if (isLeft){
                start = middle + 1;
            }else {
                end = middle - 1;
            }
        }

        // For keys {0,1,2,4}, middles 1 and 2 match and start becomes 3; middle 3 is absent, end
        // becomes 2, and 3 is returned. An empty array returns 0, and a full run 0..n-1 returns n.
        return start;
    }

    /**
     * Rebuilds the URL with each path segment percent-encoded and the protocol, authority and
     * query kept as they are. A null input returns null, and an unparseable one throws
     * MalformedURLException.
     */
    public static String encodeUrl(String otherUrl) throws MalformedURLException {
        if(otherUrl==null) return null;
        URL url = new URL(otherUrl);
        String urlPath = url.getPath();
        String[] urlPathSplit = urlPath.split("/");
        String endodePath = "";
        StringBuilder sbEncodePath = new StringBuilder();

        // Starts at 1 because a path that begins with "/" splits into an empty first element.
        for (int i = 1; i < urlPathSplit.length; ++i) {
            String splitItem = urlPathSplit[i];
            sbEncodePath.append("/"+ URLEncoder.encode(splitItem));
        }
        // URLEncoder writes spaces as "+", so "/my file" becomes "/my+file" and then "/my%20file".
        // A literal "+" was already encoded as "%2B" and is not affected.
        endodePath = sbEncodePath.toString().replace("+","%20");
        otherUrl = String.format("%s://%s%s", url.getProtocol(), url.getAuthority(),
                endodePath);
        if(url.getQuery()!=null && url.getQuery().length()>0){
            // The query is appended as it came, without encoding.
            otherUrl += "?" + url.getQuery();
        }
        return otherUrl;
    }

    /**
     * Rounds to scale decimals first, then multiplies by 100. "0.1256" with scale 2 and HALF_UP
     * gives 0.13, then 13.00, then "13%". Any exception returns "0%": null, non-numeric text, NaN,
     * or UNNECESSARY rounding that would drop digits.
     */
    public static String formatPercent(String source, int scale, RoundingMode mode) {

        String percent = "0%";
        try {
            double d = Double.parseDouble(source);
            BigDecimal b = BigDecimal.valueOf(d);
            BigDecimal one = new BigDecimal("100");

            b = b.setScale(scale, mode).multiply(one);
            // intValue drops the remaining fraction, so 0.12345 with scale 4 becomes 12.35 and
            // prints as "12%".
            percent = b.intValue() + "%";
        } catch (Exception e) {
            percent = "0%";
        }

        return percent;
    }

    /**
     * Uses the same rounding as formatPercent but returns the number. A null rate fails on
     * unboxing and returns 0.
     */
    public static int toPercent(Double rate, int scale, RoundingMode mode) {
        int percent = 0;
        try {
            BigDecimal b = BigDecimal.valueOf(rate);
            BigDecimal one = new BigDecimal("100");

            b = b.setScale(scale, mode).multiply(one);
            percent = b.intValue();
        } catch (Exception e) {
            percent = 0;
        }
        return percent;
    }

    /**
     * Returns true only when a running service has exactly this fully qualified class name and is
     * in the foreground. A background instance returns false.
     */
    public static boolean isServiceRunning(Context context, String serviceName){
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceInfos = manager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfos){
            if (serviceInfo.service.getClassName().equals(serviceName)){
                if (serviceInfo.foreground){
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * 输出当前执行堆栈的方法信息
     *
     * @param methodCount
     */
    public static void logStackTrace(int methodCount) {

        // Frame 0 is this method, so logging starts at frame 1 and covers up to methodCount
        // callers. A methodCount of 0 or less logs nothing.
        StackTraceElement[] trace = new Throwable().getStackTrace();

        if (trace != null) {
            StringBuilder builder = null;

            for (int i = 1; i < Math.min(trace.length, methodCount + 1); ++i) {
                if (builder == null) {
                    builder = new StringBuilder(" --> ");
                }
                builder.append(trace[i]).append("\n");
            }

            if (builder != null) {
                String logMessage = new String(builder);

                Logger2.log("执行方法：" + logMessage);
            }
        }
    }

    /**
     * 返回异常堆栈的方法信息
     *
     * @param methodCount
     */
    public static String stackTraceToString(Throwable throwable, int methodCount) {

        // Takes up to methodCount frames from the top of the throwable's stack. If no frame is
        // taken, the fixed placeholder text is returned.
        StackTraceElement[] trace = throwable.getStackTrace();

        if (trace != null) {
            StringBuilder builder = null;

            for (int i = 0; i < Math.min(trace.length, methodCount); ++i) {
                if (builder == null) {
                    builder = new StringBuilder(" --> ");
                }
                builder.append(trace[i]).append("\n");
            }

            if (builder != null) {
                String message = builder.toString();
                return message;
            }
        }

        return "无";
    }

    public static void logCurrentStack(){
        // Frame 1 is this method, so the log shows it and its two nearest callers.
        logStackTrace(3);
    }

    /**
     * Counts above 99999 are shown in units of ten thousand, rounded down to one decimal, followed
     * by the tag_wan string. For example, 123456 becomes floor(123.456)/10 = 12.3, then "12.3"
     * plus the unit. Smaller counts are printed as they are.
     */
    public static String formatCount(int count){
        String sCount;
        if (count > 99999){
            double number = count / 10000d;
            double humanNumber = Math.floor(number * 10) / 10;

            sCount = String.format("%.1f" + SkinUtils.getString(R.string.tag_wan), humanNumber);
        } else {
            sCount = String.valueOf(count);
        }

        return sCount;
    }

}
