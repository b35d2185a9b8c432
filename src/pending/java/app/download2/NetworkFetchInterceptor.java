package app.download2;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.OkDownload;

import java.io.IOException;

import app.download.chain.FetchChain;
import app.download.connection.FetchConnection;
import app.download.interceptor.ConnectInterceptor;

/**
 * 执行连接前，先把当前任务交给全局下载实例处理，再执行连接
 */
public class NetworkFetchInterceptor implements ConnectInterceptor {
    @NonNull
    @Override
    public FetchConnection.Result interceptFetch(FetchChain chain) throws IOException {
        OkDownload.with().downloadStrategy().inspectNetworkOnWifi(chain.getTask());
        OkDownload.with().downloadStrategy().inspectNetworkAvailable();
        // The connection result is returned unchanged, and an IOException from execute()
        // propagates up the chain.
        return chain.getConnection().execute();
    }
}
