/*
 * Turns an uncaught exception into a text report, appends it to a file under logDir and sends it
 * through AliLogClient before passing the crash on. init creates the single instance, and
 * setContext records whichever default handler is installed at that moment for later delegation.
 * On a crash, handleException fills the shared deviceInfo map with package, device and user
 * fields, builds the report and writes it. It then waits up to a timeout while a background thread
 * uploads the report and deletes the file once the send does not throw. readLogFile lets callers
 * fetch a report that stayed on disk.
 */
package com.quanevan.tyty.common.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import app.util.FileUtils;
import app.util.ToastUtils;
import com.quanevan.common.log.alilog.AliLogClient;
import com.quanevan.common.log.alilog.MessageLog;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.MyProfile;
import resource.SkinUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.util.EncodingUtils;

/**
 * @ClassName CrashHandler
 * @Description UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Shared by report building and upload. Keys are overwritten on each crash rather than
     * accumulated.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    /**
     * Produces the hyphen-separated, second-precision timestamp that starts each report.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /** CrashHandler实例 **/
    private static CrashHandler instance;
    /** 程序的Context对象 */
    private Context                 context;
    /** 系统默认的UncaughtException处理类 */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private AliLogClient logger;

    /**保存保存异常日志的目录*/
    private final String logDir;

    /**
     * A single worker thread runs uploads one at a time off the crashing thread, so the caller can
     * bound its wait with a timeout.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 私有构造函数
     */
    private CrashHandler(Context context, String logDir, AliLogClient logger) {
        // Also captures the current default handler. Delegation only reaches a different handler
        // if construction happens before this one is installed as the default.
        setContext(context);
        this.logDir = logDir;
        this.logger = logger;
    }

    /**
     * Prefers the in-memory session profile. Without one, it loads the stored MyProfile from
     * context so the report still carries user fields.
     */
    private void collectUserInfo() {
        MyProfile profile;
        if (AppBootstrap.userSession != null && AppBootstrap.userSession.profile != null) {
            deviceInfo.put("userID", AppBootstrap.userSession.profile.userId);
            deviceInfo.put("userName", AppBootstrap.userSession.profile.username);
        } else {
            profile = new MyProfile(context);
            profile.load();
            deviceInfo.put("userID", profile.userId);
            deviceInfo.put("userName", profile.username);
        }
    }

    //构建错误推送日志内容
    private String buildCrashReport(Throwable throwable){

        // Layout is the timestamp, a tab, then one key=value line per deviceInfo entry, so the
        // first pair sits on the timestamp line, followed by the stack traces.
        StringBuffer sb = new StringBuffer();

        sb.append(dateFormat.format(new Date()) + ":\t");
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            String str = key + "=" + value + "\n";
            sb.append(str);
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();//销毁printWriter
        String result = writer.toString();
        sb.append(result);

        return sb.toString();
    }

    /**
     * @return CrashHandler
     * @Title: init
     * @注释: 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler init(Context context, String logDir, AliLogClient logger) {
        // Only the first call's arguments take effect; later calls return the existing instance
        // unchanged.
        if (instance == null) {
            instance = new CrashHandler(context, logDir, logger);
        }
        return instance;
    }

    /**
     * Null until init has run.
     */
    public static CrashHandler getInstance(){
        return instance;
    }

    /**
     * @param ex
     * @return void
     * @Title: handleException
     * @注释: 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     */
    private void handleException(Throwable ex, int timeoutInSec) {
        // Info is collected before the report is built, and the file is written before the upload,
        // so the report stays on disk if the send fails, times out or the logger is not
        // configured.
        collectDeviceInfo(context);
        collectUserInfo();

        String report = buildCrashReport(ex);

        writeLogFile(report);
        uploadCrashLog(report, timeoutInSec);
    }

    private String getLogFileName(){
        // Plain concatenation, so logDir needs a trailing separator: "/x/logs/" gives
        // "/x/logs/crashLog.txt".
        return this.logDir + "crashLog.txt";
    }

    private void writeLogFile(String content){

        // No file is written without a log directory or when external storage is not mounted; the
        // upload still runs from handleException.
        if(this.logDir == null)
            return;

        // 获取SDCard状态
        String state = Environment.getExternalStorageState();
        // 判断SDCard是否存在
        if (!state.equals(Environment.MEDIA_MOUNTED))
            return;

        FileOutputStream fos = null;
        try {
            //创建目录
            File dir = new File(this.logDir);
            if (!dir.exists())
                dir.mkdirs();

            String fileName = getLogFileName();
            File file = new File(fileName);
            // Appends when a previous report exists, so unsent crashes build up in one file;
            // otherwise a new file is created.
            fos = new FileOutputStream(this.getLogFileName(), file.exists());
            fos.write(content.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream here too for the path where write throws before the close inside
            // try.
            if(fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    private void uploadCrashLog(String content, int timeoutInSec){
        LSLogUtils.d("崩溃记录:\n %s", content);

        Future future = executor.submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                // With an unconfigured logger nothing is sent and the file is kept for
                // readLogFile.
                if(!logger.isConfigured())
                    return -1;

                try{
                    final MessageLog message = new MessageLog(eLogTopic.crash, "app_crash");
                    message.setMessage(content);
                    message.addLogs(deviceInfo);

                    logger.send(message);

                    // The file is deleted only after send returns without throwing.
                    FileUtils.deleteFile(getLogFileName());
                }catch(Exception err){
                    err.printStackTrace();
                }
                return -1;
            }
        });

        try {
            // Waits at most timeoutInSec, which is 10 when called from uncaughtException. On
            // timeout the task may keep running on the worker while this thread moves on.
            future.get(timeoutInSec, TimeUnit.SECONDS);
            Thread.sleep(100);
        } catch (InterruptedException e) {

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param ctx
     * @return void
     * @Title: collectDeviceInfo
     * @注释: 收集设备信息
     */
    public void collectDeviceInfo(Context ctx) {
        // Adds versionName (the text "null" when absent), versionCode as text, the device model
        // and the OS release. A missing package is logged, and only the device fields are added.
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CrashHandler", "an error occured when collect package info", e);
        }

        deviceInfo.put("PhoneModel", android.os.Build.MODEL);
        deviceInfo.put("SDK_Version", Build.VERSION.RELEASE);
    }


    /**
     * 设置Context（Context）
     * @param context
     */
    public void setContext(Context context) {
        // Each call also re-reads the process default handler that uncaughtException delegates to.
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * 读取本地异常日志
     * 若返回为null,则说明没有本地没有异常日志
     * @Title: readLogFile
     * @return String
     */
    public String readLogFile(){
        // 获取SDCard状态
        String state = Environment.getExternalStorageState();
        // 判断SDCard是否存在
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        // Reads the file in one read sized by available() and decodes it as UTF-8. A missing file,
        // unmounted storage or any error returns null.
        try {
            FileInputStream fin = null;
            String crashLog;
            File file = new File(this.getLogFileName());
            if (!file.exists()) {
                return null;
            }
            fin = new FileInputStream(file);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            crashLog = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
            return crashLog;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @Title: uncaughtException
     * @param thread
     * @param ex
     * @注释: 重写UncaughtException 处理方法
     */

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        //存储空间不足时提示用户
        if(ex instanceof android.database.sqlite.SQLiteFullException){
            // Any failure while showing the toast is swallowed so it cannot stop the crash
            // handling below.
            try {
                ToastUtils.makeToast(this.context, SkinUtils.getString(R.string.message_tst_phone_has_no_storage_release_restart), Toast.LENGTH_LONG).show();
            }catch(Throwable err){

            }
        }

        //收集异常并记录到本地
        handleException(ex, 10);

        String errMsg = String.format("程序异常崩溃");
        LSLogUtils.dAli(errMsg);

        // Hands the crash to the captured default handler unless it is an
        // ActivityNotFoundException, which is logged and uploaded but not passed on.
        if(defaultHandler != null){
            boolean ignore = isIgnorableException(ex);
            if(!ignore)
                defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 判断传入异常是否要忽略，ActivityNotFoundException 会被忽略，不再交给系统默认处理类
     * @param ex
     * @return
     */
    public boolean isIgnorableException(Throwable ex) {
        // Null input counts as not ignorable.
        if (ex != null) {
            boolean isActivityNotFoundException = ex instanceof android.content.ActivityNotFoundException;
            return isActivityNotFoundException;
        }
        return false;
    }
}
