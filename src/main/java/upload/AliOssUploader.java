/*
 * Wraps an OSS client bound to one endpoint host and bucket, and issues asynchronous HEAD and PUT
 * requests against it. The constructor reduces the endpoint to a host, derives the URLs and builds
 * the client on an OkHttp client with a custom DNS resolver. Each request is registered in
 * pendingTasks under a key from uniqueKey and removed in its completion callback, so the map holds
 * the tasks still running. headObject turns object metadata into a ProbeResult. putObject attaches
 * an MD5 header and forwards progress, then reports the outcome to the caller and, through an
 * UploadLog, to the log service.
 */
package upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.log.model.UploadLog;

import callback.BoolValueCallback;

import download2.ProbeResult;
import download2.ResultCallback;

import app.download.ProgressUpdater;

import dns.OkHttpDnsResolver;

import app.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import rn.Logger2;

public class AliOssUploader {
    private String baseUrl;
    private String bucket;
    private final OSS ossClient;
    /**
     * Running tasks by unique key; every access synchronizes on the map itself, which is a
     * different monitor from the one guarding taskCounter.
     */
    private Map<String, OSSAsyncTask> pendingTasks = new HashMap();
    /**
     * Incremented under the instance lock in uniqueKey, so two requests for the same object name
     * still get distinct keys.
     */
    private int taskCounter = 0;
    private String urlPrefix;
    private String host;

    /**
     * Reduces the endpoint to its host and derives baseUrl (https://host) and
     * urlPrefix (https://host/), then builds the OSS client on the app's own OkHttp client.
     */
    public AliOssUploader(Context context, String accessKeyId, String accessSecret, String endPoint, String bucketName) {
        this.bucket = bucketName;
        try {
            endPoint = new URL(endPoint).getHost();
        } catch (MalformedURLException e) {
            Log.e("AliOssUploader", "AliOssUploader init: " + e.getMessage());
        }
        this.baseUrl = String.format("https://%s", endPoint);
        this.urlPrefix = String.format("https://%s/", endPoint);
        this.host = endPoint;
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessSecret);
        ClientConfiguration config = new ClientConfiguration();
        // Connect and socket timeouts are in milliseconds, so 60 seconds each.
        config.setConnectionTimeout(60000);
        config.setSocketTimeout(60000);
        config.setMaxConcurrentRequest(5);
        config.setMaxErrorRetry(2);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .dns(OkHttpDnsResolver.getInstance());
        // A proxy is copied onto the OkHttp client only when the configuration has both a host and
        // a non-zero port.
        if (config.getProxyHost() != null && config.getProxyPort() != 0) {
            clientBuilder.proxy(new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(config.getProxyHost(), config.getProxyPort())));
        }
        config.setOkHttpClient(clientBuilder.build());
        this.ossClient = new OSSClient(context, this.baseUrl, credentialProvider, config);
    }

    /**
     * Appends a per-instance counter: for base a.png with the counter at 3 the key is a.png_3, and
     * the counter moves to 4.
     */
    private String uniqueKey(String base) {
        synchronized (this) {
            return String.format("%s_%d", base, this.taskCounter++);
        }
    }

    private void trackTask(OSSAsyncTask task, String key) {
        synchronized (this.pendingTasks) {
            this.pendingTasks.put(key, task);
        }
    }

    private void untrackTask(String key) {
        synchronized (this.pendingTasks) {
            this.pendingTasks.remove(key);
        }
    }

    /**
     * Performs a HEAD request for objectName, with any query string (?...) stripped.
     *
     * callback result:
     *   - on success: ProbeResult with lastModified (ms), md5 and contentLength
     *   - on failure: ProbeResult whose error holds the client or service exception
     */
    public void headObject(String objectName, BoolValueCallback<ProbeResult> callback) {
        int queryIndex = objectName.indexOf("?");
        // Only a '?' after the first character is cut: img/a.png?x=1 becomes img/a.png, while a
        // name starting with '?' is sent unchanged.
        if (queryIndex > 0) {
            objectName = objectName.substring(0, queryIndex);
        }
        HeadObjectRequest headObjectRequest = new HeadObjectRequest(this.bucket, objectName);
        String key = uniqueKey(objectName);
        // The map lock is held while the request starts and is registered, and trackTask re-enters
        // the same monitor. A completion on another thread therefore waits in untrackTask until
        // the key has been put, so it cannot remove the key before it exists.
        synchronized (this.pendingTasks) {
        trackTask(this.ossClient.asyncHeadObject(headObjectRequest, new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
            public void onSuccess(HeadObjectRequest headObjectRequest, HeadObjectResult headObjectResult) {
                AliOssUploader.this.untrackTask(key);
                ProbeResult result = new ProbeResult();
                result.error = null;
                ObjectMetadata metadata = headObjectResult.getMetadata();
                Date lastModifiedDate = metadata.getLastModified();
                // When the metadata has no last-modified date, lastModified keeps its default.
                if (lastModifiedDate != null) {
                    result.lastModified = lastModifiedDate.getTime();
                }
                result.md5 = metadata.getContentMD5();
                result.contentLength = metadata.getContentLength();
                callback.onResult(true, result);
            }

            public void onFailure(HeadObjectRequest headObjectRequest, ClientException clientException, ServiceException serviceException) {
                AliOssUploader.this.untrackTask(key);
                ProbeResult result = new ProbeResult();
                // When both exceptions are present, the client exception is reported.
                result.error = clientException != null ? clientException : serviceException;
                callback.onResult(false, result);
            }
        }), key);
        }
    }

    /**
     * Uploads filePath to objectName. On success the callback gets the object's URL
     * (https://host/objectName), on failure null. Progress is forwarded to the ProgressUpdater.
     */
    protected void putObject(String filePath, String objectName, ProgressUpdater progressUpdater, ResultCallback<String> callback) {
        PutObjectRequest putObjectRequest = new PutObjectRequest(this.bucket, objectName, filePath);
        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.setContentType("application/octet-stream");
        // These empty defaults are what the failure log receives when the MD5 could not be
        // computed.
        String md5 = "";
        String md5Base64 = "";
        String pathError = "";
        if (!TextUtils.isEmpty(filePath)) {
            try {
                md5 = BinaryUtil.calculateMd5Str(filePath);
                md5Base64 = BinaryUtil.calculateBase64Md5(filePath);
                // The Base64 MD5 goes into the Content-MD5 header; the hex form is kept only for
                // the failure log.
                objectMetadata.setContentMD5(md5Base64);
            } catch (IOException e) {
                pathError = e.getMessage();
                e.printStackTrace();
            }
        }else{
            pathError="filePath为空";
        }
        putObjectRequest.setMetadata(objectMetadata);
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                // progressUpdater may be null; progress is then only written to the debug log.
                if (progressUpdater != null) {
                    progressUpdater.update(filePath, currentSize, totalSize);
                }
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        String uniqueKey = uniqueKey(objectName);
        // Final copies let the anonymous completion callback capture the values computed above.
        final String loggedMd5 = md5;
        final String loggedMd5Base64 = md5Base64;
        final String loggedPathError = pathError;
        synchronized (this.pendingTasks) {
        trackTask(this.ossClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                Log.d("PutObject", "UploadSuccess1");
                AliOssUploader.this.untrackTask(uniqueKey);
                callback.onResult(true, AliOssUploader.this.getObjectUrl(objectName));
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", putObjectResult.getETag());
                Log.d("RequestId", putObjectResult.getRequestId());
                Logger2.log("targetPath:", objectName);
                // Reporting is wrapped so that a failing log call cannot throw out of the
                // completion callback after the caller has been told.
                try {
                    UploadLog uploadLog = new UploadLog();
                    uploadLog.setMessage("上传到阿里云成功");
                    uploadLog.addLocalFilePathLog(filePath);
                    uploadLog.addTargetPath(AliOssUploader.this.getObjectUrl(objectName));
                    com.quanevan.service.common.ServiceRegistry.logService.report(uploadLog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(PutObjectRequest aPutObjectRequest, ClientException clientException, ServiceException serviceException) {
                AliOssUploader.this.untrackTask(uniqueKey);
                // On failure the caller gets only false and null; the details go to the UploadLog
                // below.
                callback.onResult(false, null);
                UploadLog uploadLog = new UploadLog();
                uploadLog.setMessage("上传到阿里云失败");
                uploadLog.addLocalFilePathLog(filePath);
                uploadLog.addTargetPath(objectName);
                uploadLog.addLog("MD5", loggedMd5);
                uploadLog.addLog("md5Base64", loggedMd5Base64);
                uploadLog.addLog("filePath异常", loggedPathError);
                // The local file's size is recorded alongside the MD5 values and the path error.
                uploadLog.addFileSize(String.valueOf(FileUtils.getFileSize(new File(filePath))));
                if (clientException != null) {
                    uploadLog.addClientExceptionMessage(clientException.getMessage());
                    clientException.printStackTrace();
                }
                // Service-side details (error code, request id, host id, raw message) are both
                // logged locally and added to the report.
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    uploadLog.addLog("ErrorCode", serviceException.getErrorCode());
                    uploadLog.addLog("RequestId", serviceException.getRequestId());
                    uploadLog.addLog("HostId", serviceException.getHostId());
                    uploadLog.addLog("RawMessage", serviceException.getRawMessage());
                }
                com.quanevan.service.common.ServiceRegistry.logService.report(uploadLog);
            }
        }), uniqueKey);
        }
    }

    /**
     * Bare endpoint host; UploadDispatcher uses it as the key when choosing an uploader by host.
     */
    public String getHost2() {
        return this.host;
    }

    public String getObjectUrl(String key) {
        return this.urlPrefix + key;
    }
}
