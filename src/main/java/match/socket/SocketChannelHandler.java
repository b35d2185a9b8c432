/*
 * Netty inbound handler that hands each decoded message to the client's response callback and logs
 * the other channel events. Lifecycle events other than reads are passed on to the next handler
 * after logging. Caught exceptions are also sent as a log entry through the download service.
 */
package match.socket;

import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.socket.NettyClient;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.concurrent.atomic.AtomicInteger;

import app.net.PendingCallback;

public class SocketChannelHandler extends ChannelInboundHandlerAdapter {
    /**
     * Reset to zero whenever a message arrives.
     */
    private AtomicInteger missedHeartbeats = new AtomicInteger(0);
    private NettyClient client;
    /**
     * Captured once in the constructor, so a callback set on the client later is not seen here.
     */
    private PendingCallback responseListener;

    public SocketChannelHandler(NettyClient client) {
        this.client = client;
        responseListener = client.getResponseCallback();
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        LSLogUtils.d("connect to " + ctx.name());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        LSLogUtils.d("断开");
        client.isStopped();
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The check skips a write when the count is already zero.
        if (missedHeartbeats.get() != 0) {
            missedHeartbeats.set(0);
        }

        LSLogUtils.dAli("接收到数据"+msg);

        // The cast relies on StringDecoder earlier in the pipeline. The message is not passed on,
        // so later handlers never see reads.
        String content = (String) msg;
        responseListener.onSuccess(content);
    }


    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
        LSLogUtils.d(ctx.name());
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        super.channelRegistered(ctx);
        LSLogUtils.d(ctx.name());
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        // super forwards the event to the next handler, which is how ReconnectHandler hears of
        // unregistration.
        super.channelUnregistered(ctx);
        LSLogUtils.d(ctx.name());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);

        // The log entry holds the handler name and the exception message.
        if (cause != null) {
            String msg = String.format("socket exception, name:%s, msg:%s", ctx.name(), cause.getMessage());
            LSLogUtils.d(msg);
            AliLogBase logBase = new AliLogBase(eLogTopic.infoCollection, "Netty");
            logBase.addLog("errorMsg", msg);
            ServiceRegistry.downloadService.sendLog(logBase);
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);
    }
}
