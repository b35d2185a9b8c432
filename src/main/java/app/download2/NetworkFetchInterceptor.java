/*
 * Runs as the connect step in the okdownload interceptor chain. It asks the global download
 * strategy to check the network for this task, then opens the connection.
 */
package app.download2;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.OkDownload;

import java.io.IOException;

import com.liulishuo.okdownload.core.connection.DownloadConnection;
import com.liulishuo.okdownload.core.download.DownloadChain;
import com.liulishuo.okdownload.core.interceptor.Interceptor;

/**
 * 执行连接前，先把当前任务交给全局下载实例处理，再执行连接
 */
public class NetworkFetchInterceptor implements Interceptor.Connect {
    @NonNull
    @Override
    public DownloadConnection.Connected interceptConnect(DownloadChain chain) throws IOException {
        // Both checks run before execute(), so if either one throws an IOException, no request is
        // sent.
        OkDownload.with().downloadStrategy().inspectNetworkOnWifi(chain.getTask());
        OkDownload.with().downloadStrategy().inspectNetworkAvailable();
        return chain.getConnection().execute();
    }
}
