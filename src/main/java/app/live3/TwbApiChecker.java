/*
 * Checks whether a fixed address is reachable with a GET on a shared thread pool, and logs each
 * result with a running counter and the elapsed time. check builds a CheckTask whose CheckRequest
 * records the caller's url and the start time. The task reports to onCheckResult, which logs the
 * result and then calls runNext to submit the next waiting task. All state lives in the single
 * instance returned by getInstance.
 */
package app.live3;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.thread.ApiThreadPool;
import com.quanevan.thread.PriorityThreadPool;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

/*
 * 通过 GET 请求检测 TWB 资源地址是否可达，并输出检测日志。
 * */


public class TwbApiChecker {

    private final PriorityThreadPool executor = ApiThreadPool.getInstance();
    /**
     * Holds tasks waiting behind a running check. check appends here only when the list already
     * holds tasks, and runNext removes one task for each finished result.
     */
    private final LinkedList<CheckTask> pendingTasks = new LinkedList<>();

    private static volatile TwbApiChecker instance;
    /**
     * Shared count of check calls, incremented before each task is made. Log lines print its value
     * at the moment of logging.
     */
    private static long requestIndex;

    private TwbApiChecker() {
    }

    /**
     * Double-checked locking on the volatile field creates at most one instance, even when the
     * first calls arrive concurrently.
     */
    public static TwbApiChecker getInstance() {
        if (instance == null) {
            synchronized (TwbApiChecker.class) {
                if (instance == null) {
                    instance = new TwbApiChecker();
                }
            }
        }
        return instance;
    }

    private void runNext() {
        if (!pendingTasks.isEmpty()) {
            executor.execute(pendingTasks.removeFirst());
        }
    }

    private void onCheckResult(CheckResult result) {
        if (result == null) {
            logError("CHECK_TWB_API response is null.");
            return;
        }

        // Measured from the creation of CheckRequest, so it includes any wait in the pool or
        // queue: created at 1000 ms and finished at 1350 ms gives 350.
        long consume_time = System.currentTimeMillis() - result.request.startTime;

        LSLogUtils.dTwbTag(result.success ? "LS_ANDROID_TWB INFO" : "LS_ANDROID_TWB ERROR", String.format("index:%s, CHECK_TWB_API status: %s, time: %s ms, origin: %s", requestIndex, result.success, consume_time, result.request.url));

        runNext();
    }

    private static void logError(String message) {
        LSLogUtils.dTwbTag("LS_ANDROID_TWB ERROR", String.format("index:%s, CHECK_TWB_API Exception message: %s", requestIndex, message));

    }

    private interface ResultCallback {
        void onResult(CheckResult result);
    }

    private static class CheckRequest {
        String url;
        long startTime;

        CheckRequest(String url) {
            this.url = url;
            this.startTime = System.currentTimeMillis();
        }
    }

    private static class CheckResult {
        boolean success;
        CheckRequest request;

        public CheckResult(boolean success, CheckRequest request) {
            this.success = success;
            this.request = request;
        }

    }

    private static class CheckTask implements Runnable {

        String url;
        CheckRequest request;
        ResultCallback callback;

        public CheckTask(String url, CheckRequest request, ResultCallback callback) {
            this.url = url;
            this.request = request;
            this.callback = callback;
        }

        public void run() {
            execute(callback);
        }

        private void execute(ResultCallback callback) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");

                connection.connect();

                // Only status 200 counts as success; any other status, including other 2xx codes,
                // is logged as a failure.
                boolean success = connection.getResponseCode() == HttpURLConnection.HTTP_OK;

                callback.onResult(new CheckResult(success, request));

            } catch (Exception e) {
                e.printStackTrace();
                // The failure reaches the callback before the exception message is logged, so the
                // queue still advances.
                callback.onResult(new CheckResult(false, request));
                reportError(e.getMessage());

            } finally {
                // connection stays null if parsing or opening the URL fails, so disconnect runs
                // only on an opened connection.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    public void check(String url) {
        requestIndex++;

        if (pendingTasks.isEmpty()) {
            executor.execute(createTask(url, result -> onCheckResult(result)));
        } else {
            pendingTasks.addLast(createTask(url, result -> onCheckResult(result)));
        }
    }

    static void reportError(String error) {
        logError(error);
    }

    private CheckTask createTask(String url, ResultCallback callback) {
        // The task always connects to the fixed address from getUrl. The caller's url only goes
        // into CheckRequest and appears as origin in the log.
        return new CheckTask(getUrl(), new CheckRequest(url), callback);
    }

    private String getUrl() {
        return "https://res.qcloudtiw.com/introduction.html";
    }

}
