/*
 * Added to the channel pipeline to restore the connection after the channel is unregistered.
 * Inbound strings reach it only if an earlier handler forwards them, and it ignores them. A
 * reconnect is scheduled on the same event loop three seconds later, and its future is stored on
 * the client.
 */
package match.socket;

import android.content.Context;

import com.quanevan.socket.NettyClient;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.EventLoop;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.util.concurrent.ScheduledFuture;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import logging.Logger2;

/**
 * Acts only on unregistration, and only while the client's reconnect count is below maxRetries.
 * It then reports the state and, unless the client was stopped, schedules a reconnect.
 */
public class ReconnectHandler extends SimpleChannelInboundHandler<String> {
    private NettyClient client;
    private int maxRetries = 3;
    /**
     * Held weakly so this handler does not keep the context alive; once the context is collected,
     * no reconnect is made.
     */
    private WeakReference<Context> contextRef;

    public ReconnectHandler(Context context, NettyClient client) {
        this.contextRef = new WeakReference<>(context);
        this.client = client;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, String msg) throws Exception {
    }

    /**
     * If the context is gone it returns silently. Otherwise, if the client is stopped or reconnect
     * is disabled, it reports onError with a null exception instead of reconnecting.
     */
    private void reconnect(ChannelHandlerContext context) {
        if (contextRef.get() == null) {
            return;
        }

        final EventLoop eventLoop = context.channel().eventLoop();

        if (!client.isStopped() && contextRef.get() != null && client.isReconnectEnabled()) {
            ScheduledFuture reconnectFuture = eventLoop.schedule(new Runnable() {
                @Override
                public void run() {
                    // Gets a fresh Bootstrap and the same event loop, with the retry limit of 3.
                    client.reconnect(new Bootstrap(), eventLoop, maxRetries);
                }
            }, 3, TimeUnit.SECONDS);
            client.setReconnectFuture(reconnectFuture);
        } else {
            client.getConnectionListener().onError(client, null);
        }

    }


    @Override
    public void channelUnregistered(ChannelHandlerContext context) throws Exception {
        // At or above maxRetries this handler does nothing.
        if (client.getReconnectCount() < maxRetries) {
            client.getConnectionListener().onConnectionChanged(client, client.isStopped());

            if (!client.isStopped()) {
                Logger2.log("异常关闭");

                reconnect(context);
            }
        }
    }
}
