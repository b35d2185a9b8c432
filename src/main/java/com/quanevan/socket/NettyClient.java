package com.quanevan.socket;

import android.content.Context;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.net.PendingCallback;
import app.net.ResponseCallback;
import app.net.SocketClientListener;
import callback.BooleanFinishListener;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.ResponseBaseBody;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.eSocketType;
import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.ScheduledFuture;
import match.socket.MessageDispatcher;

/**
 * A client of the match server's socket: one Netty channel to a host and port. Frames go out as
 * strings ended by the frame delimiter; frames that come in go to the response callback, a
 * MessageDispatcher, which hands each to the handler registered for its socket type. Listeners,
 * each kept with the screen that added it, hear about the connection. The pipeline is built by the
 * caller's configurator; its ReconnectHandler calls reconnect when the channel drops.
 */
public class NettyClient {

    /** Ends every frame on the wire, in both directions. */
    public static final String FRAME_DELIMITER = "$_package_$";

    public enum eStatus {
        Inactive,
        Connecting,
        Active
    }

    public interface PipelineConfigurator {
        void configure(NettyClient client, ChannelPipeline pipeline);
    }

    public interface PipelineInitializer {
        void initPipeline(NettyClient client, ChannelPipeline pipeline);
    }

    /**
     * Told how a send ended. onSent and onSendSuccess are one outcome under two names, as are
     * onSendFailed and onSendFailure; override either.
     */
    public abstract static class SendCallback {
        public void onSent(NettyClient client) {
            onSendSuccess(client);
        }

        public void onSendSuccess(NettyClient client) {
        }

        public void onSendFailed(SocketClientException e) {
            onSendFailure(e);
        }

        public void onSendFailure(SocketClientException e) {
        }
    }

    /** The send callback under the name sendRequest takes. */
    public abstract static class SendListener extends SendCallback {
    }

    /** Told whether a message that needed the connection went out. */
    public interface ConnectListener {
        void onConnected(NettyClient client);

        void onConnectFailed(SocketClientException e);
    }

    private static class OwnedListener {
        final Context owner;
        final SocketClientListener listener;

        OwnedListener(Context owner, SocketClientListener listener) {
            this.owner = owner;
            this.listener = listener;
        }
    }

    private static NettyClient instance;
    private static EventLoopGroup sharedGroup;

    private final List<OwnedListener> listeners = new ArrayList<>();
    private final SocketClientListener connectionListener = new ListenerBroadcast();
    private String host;
    private int port;
    private int maxRetries = 3;
    private int reconnectCount;
    private boolean reconnectEnabled = true;
    private volatile boolean stopped;
    private volatile eStatus status = eStatus.Inactive;
    private volatile Channel channel;
    private ScheduledFuture<?> reconnectFuture;
    private PipelineConfigurator configurator;
    private MessageDispatcher dispatcher;

    public static synchronized NettyClient getInstance() {
        if (instance == null) {
            instance = new NettyClient();
        }
        return instance;
    }

    public static NettyClient create() {
        return new NettyClient();
    }

    private static synchronized EventLoopGroup group() {
        if (sharedGroup == null) {
            // Daemon threads, so an idle client never keeps the process alive.
            sharedGroup = new NioEventLoopGroup(1, new DefaultThreadFactory("socket-client", true));
        }
        return sharedGroup;
    }

    // ---- setup ----

    public NettyClient setPipelineConfigurator(PipelineConfigurator configurator) {
        this.configurator = configurator;
        return this;
    }

    public NettyClient setPipelineInitializer(PipelineInitializer initializer) {
        this.configurator = initializer == null ? null : initializer::initPipeline;
        return this;
    }

    public NettyClient setAddress(String host, int port) {
        this.host = host;
        this.port = port;
        return this;
    }

    public NettyClient setRetryCount(int count) {
        this.maxRetries = count;
        return this;
    }

    public NettyClient setMaxRetries(int count) {
        return setRetryCount(count);
    }

    public NettyClient setDispatcher(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        return this;
    }

    public NettyClient setMessageHandler(MessageDispatcher dispatcher) {
        return setDispatcher(dispatcher);
    }

    /** The callback the pipeline hands each incoming frame to. */
    public synchronized PendingCallback<String> getResponseCallback() {
        if (dispatcher == null) {
            dispatcher = new MessageDispatcher();
        }
        return dispatcher;
    }

    /** Registers the handler of the next message of a socket type; a later one replaces it. */
    public <T> void addResponseHandler(eSocketType type, ResponseCallback<T> callback) {
        getResponseCallback().addListener(type, callback);
    }

    public void registerResponseCallback(eSocketType type, ResponseCallback<ResponseBaseBody> callback) {
        addResponseHandler(type, callback);
    }

    // ---- listeners ----

    public NettyClient addListener(Context owner, SocketClientListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(new OwnedListener(owner, listener));
            }
        }
        return this;
    }

    public NettyClient addConnectionListener(Context owner, SocketClientListener listener) {
        return addListener(owner, listener);
    }

    /** Drops every listener the screen added. */
    public void removeConnectionListener(Context owner) {
        synchronized (listeners) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                if (listeners.get(i).owner == owner) {
                    listeners.remove(i);
                }
            }
        }
    }

    /** Tells every listener at once. */
    public SocketClientListener getConnectionListener() {
        return connectionListener;
    }

    private List<SocketClientListener> snapshot() {
        List<SocketClientListener> copy = new ArrayList<>();
        synchronized (listeners) {
            for (OwnedListener l : listeners) {
                copy.add(l.listener);
            }
        }
        return copy;
    }

    private class ListenerBroadcast implements SocketClientListener {
        @Override
        public void onError(NettyClient client, SocketClientException exception) {
            for (SocketClientListener l : snapshot()) {
                l.onError(client, exception);
            }
        }

        @Override
        public void onConnected(NettyClient client) {
            for (SocketClientListener l : snapshot()) {
                l.onConnected(client);
            }
        }

        @Override
        public void onConnectionChanged(NettyClient client, boolean changedConnected) {
            for (SocketClientListener l : snapshot()) {
                l.onConnectionChanged(client, changedConnected);
            }
        }

        @Override
        public void onDisconnected(NettyClient client) {
            for (SocketClientListener l : snapshot()) {
                l.onDisconnected(client);
            }
        }

        @Override
        public void onStarted(NettyClient client) {
            for (SocketClientListener l : snapshot()) {
                l.onStarted(client);
            }
        }

        @Override
        public void onStopped(NettyClient client) {
            for (SocketClientListener l : snapshot()) {
                l.onStopped(client);
            }
        }
    }

    // ---- connection ----

    public eStatus getStatus() {
        return status;
    }

    public Channel getChannel() {
        return channel;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isReconnectEnabled() {
        return reconnectEnabled;
    }

    public void setReconnectEnabled(boolean enabled) {
        this.reconnectEnabled = enabled;
    }

    public int getReconnectCount() {
        return reconnectCount;
    }

    public void setReconnectFuture(ScheduledFuture<?> future) {
        this.reconnectFuture = future;
    }

    /** Opens the channel unless it is open or opening. */
    public void connect() {
        if (status != eStatus.Inactive) {
            return;
        }
        stopped = false;
        reconnectCount = 0;
        open(new Bootstrap().group(group()), 0, null);
    }

    public void start() {
        connect();
    }

    /** Opens the channel again on the given loop; called when the pipeline saw it drop. */
    public void reconnect(Bootstrap bootstrap, EventLoopGroup eventLoop, int maxRetries) {
        if (stopped || status != eStatus.Inactive) {
            return;
        }
        this.maxRetries = maxRetries;
        reconnectCount++;
        open(bootstrap.group(eventLoop), 0, null);
    }

    private void open(final Bootstrap bootstrap, final int attempt, final BooleanFinishListener done) {
        if (host == null) {
            status = eStatus.Inactive;
            connectionListener.onError(this, new SocketClientException("no address to connect to"));
            if (done != null) {
                done.onFinish(false);
            }
            return;
        }
        status = eStatus.Connecting;
        bootstrap.channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        if (configurator != null) {
                            configurator.configure(NettyClient.this, ch.pipeline());
                        }
                    }
                });
        bootstrap.connect(new InetSocketAddress(host, port)).addListener((ChannelFuture future) -> {
            if (future.isSuccess()) {
                if (stopped) {
                    status = eStatus.Inactive;
                    future.channel().close();
                    if (done != null) {
                        done.onFinish(false);
                    }
                    return;
                }
                onChannelOpen(future.channel());
                if (done != null) {
                    done.onFinish(true);
                }
            } else if (!stopped && attempt + 1 < Math.max(1, maxRetries)) {
                // A failed attempt is tried again after a second, up to the retry count.
                future.channel().eventLoop().schedule(() -> open(new Bootstrap().group(bootstrap.config().group()), attempt + 1, done), 1, TimeUnit.SECONDS);
            } else {
                status = eStatus.Inactive;
                connectionListener.onError(this, new SocketClientException("connect to " + host + ":" + port + " failed", future.cause()));
                if (done != null) {
                    done.onFinish(false);
                }
            }
        });
    }

    private void onChannelOpen(Channel opened) {
        channel = opened;
        status = eStatus.Active;
        opened.closeFuture().addListener(f -> onChannelClosed(opened));
        connectionListener.onStarted(this);
        connectionListener.onConnected(this);
        connectionListener.onConnectionChanged(this, true);
    }

    private void onChannelClosed(Channel closed) {
        if (channel != closed) {
            return;
        }
        channel = null;
        status = eStatus.Inactive;
        connectionListener.onConnectionChanged(this, false);
        connectionListener.onDisconnected(this);
    }

    /**
     * Closes the channel. With stop, the client stays closed (no reconnect) until connect is
     * called again. done hears whether a channel was closed.
     */
    public void close(boolean stop, final BooleanFinishListener done) {
        if (stop) {
            stopped = true;
            if (reconnectFuture != null) {
                reconnectFuture.cancel(false);
                reconnectFuture = null;
            }
        }
        Channel current = channel;
        if (current == null) {
            status = eStatus.Inactive;
            if (done != null) {
                done.onFinish(false);
            }
            return;
        }
        current.close().addListener(f -> {
            if (done != null) {
                done.onFinish(f.isSuccess());
            }
        });
    }

    /**
     * Closes the channel and, with reconnectNow, opens it again; done hears whether the new
     * channel is open.
     */
    public void reset(final boolean reconnectNow, final BooleanFinishListener done) {
        close(false, closed -> {
            status = eStatus.Inactive;
            if (reconnectNow) {
                stopped = false;
                open(new Bootstrap().group(group()), 0, done);
            } else if (done != null) {
                done.onFinish(closed);
            }
        });
    }

    /** Closes the client for good and tells the listeners. */
    public void disconnect() {
        close(true, null);
        connectionListener.onStopped(this);
    }

    /** The screen is gone: its listeners are dropped, and with none left the client stops. */
    public void release(Context owner) {
        removeConnectionListener(owner);
        boolean empty;
        synchronized (listeners) {
            empty = listeners.isEmpty();
        }
        if (empty) {
            disconnect();
        }
    }

    // ---- sending ----

    /**
     * A frame ready to go: addResponseHandler registers the handlers of its replies, then execute
     * (or commit) sends it.
     */
    public class PendingSend {
        private final Runnable sending;

        PendingSend(Runnable sending) {
            this.sending = sending;
        }

        public <T> PendingSend addResponseHandler(eSocketType replyType, ResponseCallback<T> handler) {
            NettyClient.this.addResponseHandler(replyType, handler);
            return this;
        }

        public void execute() {
            sending.run();
        }

        public void commit() {
            execute();
        }
    }

    /** The frame with its callback, sent when the returned request is executed. */
    public PendingSend send(final String bundle, final SendCallback callback) {
        return new PendingSend(() -> write(bundle, callback));
    }

    /** Sends one frame now; the callback, when given, hears how it went. */
    private void write(String bundle, final SendCallback callback) {
        Channel current = channel;
        if (current == null || !current.isActive()) {
            if (callback != null) {
                callback.onSendFailed(new SocketClientException("not connected"));
            }
            return;
        }
        current.writeAndFlush(bundle + FRAME_DELIMITER).addListener(f -> {
            if (callback == null) {
                return;
            }
            if (f.isSuccess()) {
                callback.onSent(this);
            } else {
                callback.onSendFailed(new SocketClientException("send failed", f.cause()));
            }
        });
    }

    public void sendRequest(String bundle, SendListener listener) {
        write(bundle, listener);
    }

    /** The frame, sent when the request is executed, connecting first when the channel is not open. */
    public PendingSend send(final String bundle, final ConnectListener listener) {
        return new PendingSend(() -> connectAndWrite(bundle, listener));
    }

    private void connectAndWrite(final String bundle, final ConnectListener listener) {
        final SendCallback afterSend = new SendCallback() {
            @Override
            public void onSendSuccess(NettyClient client) {
                listener.onConnected(client);
            }

            @Override
            public void onSendFailure(SocketClientException e) {
                listener.onConnectFailed(e);
            }
        };
        if (status == eStatus.Connecting) {
            // A connect is under way: look again shortly rather than open a second channel.
            group().schedule(() -> connectAndWrite(bundle, listener), 100, TimeUnit.MILLISECONDS);
            return;
        }
        if (status == eStatus.Active) {
            write(bundle, afterSend);
            return;
        }
        stopped = false;
        status = eStatus.Inactive;
        open(new Bootstrap().group(group()), 0, opened -> {
            if (opened) {
                write(bundle, afterSend);
            } else {
                listener.onConnectFailed(new SocketClientException("connect to " + host + ":" + port + " failed"));
            }
        });
    }
}
