/*
 * Manages a matching socket connection. connect reads the host and port from global service
 * settings and builds a client whose pipeline splits incoming bytes on a delimiter, decodes them
 * as UTF-8 strings and passes them to a packet handler. Once the client reports that it has
 * started or connected, registerHandlers sends a questionnaire request and subscribes to Stop and
 * Question messages. Send results go to the MatchCallback given to the constructor, and response
 * bodies go to the ResponseCallback set through setResponseCallback, both posted to the UI thread.
 * release stops the network watcher and frees the client, and startMatch resets the client and
 * then signals onMatchStart.
 */
package match.questionnaire;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.socket.NettyClient;
import com.quanevan.socket.SocketClientException;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.NetWatcher;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.QuestionnaireRequestPkg;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.ResponseBaseBody;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.eSocketType;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

import match.socket.MessageDispatcher;
import match.socket.ReconnectHandler;
import match.socket.SocketChannelHandler;

import app.util.ToastUtils;

import app.net.ResponseCallback;
import app.net.SocketClientListener;

import callback.BooleanFinishListener;

public class MatchSocketClient {
    private NettyClient client;
    /**
     * Set by connect only after the address parses, and used by registerHandlers, release and
     * startMatch, so those depend on a successful connect.
     */
    private BaseActivity activity;
    private SocketChannelHandler packetHandler;
    /**
     * The handlers added in registerHandlers call this without a null check, so it must be set
     * before Stop or Question messages arrive; the Stop handler added in connect skips it when
     * null.
     */
    private ResponseCallback<ResponseBaseBody> responseCallback;
    private SocketClientListener connectionListener;
    private MatchCallback matchCallback;
    /**
     * Created on the first connect only, then reused and restarted on later calls.
     */
    private NetWatcher netWatcher;

    public MatchSocketClient(MatchCallback callback) {

        matchCallback = callback;
    }

    /**
     * 1 发送 PresentToQuestion
     * 2 监听 Stop、Question
     */
    private void registerHandlers() {

        // The send result drives matchCallback.onConnectionChanged: true after onSent and false
        // after onSendFailed, each moved onto the UI thread through the activity stored by
        // connect.
        client.send(new QuestionnaireRequestPkg().toBundle(), new NettyClient.SendCallback() {

            @Override
            public void onSent(NettyClient nettyClient) {
                LSLogUtils.d("send message witch present to Question");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        matchCallback.onConnectionChanged(true);
                    }
                });
            }

            @Override
            public void onSendFailed(SocketClientException e) {
                super.onSendFailed(e);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        matchCallback.onConnectionChanged(false);
                    }
                });
            }
        }).addResponseHandler(eSocketType.Stop, new ResponseCallback<ResponseBaseBody>() {
            @Override
            public void onError(final Exception e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        responseCallback.onError(e);
                    }
                });
            }

            @Override
            public void onSuccess(final ResponseBaseBody responseBaseBody) {
                LSLogUtils.d("receive Stop message from server, start to questionnaire");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        responseCallback.onSuccess(responseBaseBody);

                    }
                });
            }
        }).addResponseHandler(eSocketType.Question, new ResponseCallback<ResponseBaseBody>() {
            @Override
            public void onError(final Exception e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        responseCallback.onError(e);
                    }
                });
            }

            @Override
            public void onSuccess(final ResponseBaseBody responseBaseBody) {
                LSLogUtils.d("receive Question message from server, go to MatchActivity");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        responseCallback.onSuccess(responseBaseBody);

                    }
                });
            }
        }).commit();

    }

    // 连接服务器
    public void connect(final BaseActivity activity, final BooleanFinishListener finishListener) {

        String host;
        int port;
        // The port is parsed from a string setting. A missing or non-numeric value throws, reports
        // false to finishListener and returns before any field is assigned.
        try {
            host = AppGlobals.serviceUrls.AI_Match_Socket_Connect;
            port = Integer.valueOf(AppGlobals.serviceUrls.AI_Match_Socket_Port);
        } catch (Exception e) {
            if (finishListener != null) {
                finishListener.onFinish(false);
            }
            return;
        }
        // Stored before the client is built, because the listener callbacks and registerHandlers
        // reach the activity through this field.
        this.activity = activity;
        MessageDispatcher messageDispatcher = new MessageDispatcher();
        client = NettyClient.create();
        client.setPipelineConfigurator(new NettyClient.PipelineConfigurator() {
            @Override
            public void configure(NettyClient nettyClient, ChannelPipeline pipeline) {
                // 消息包的解码、编码
                packetHandler = new SocketChannelHandler(nettyClient);
                // Each message on the wire ends with this delimiter string.
                ByteBuf delimiter = Unpooled.copiedBuffer("$_package_$".getBytes());

                // The frame decoder comes first, so the string decoder and packet handler see one
                // whole message at a time. A frame longer than 1048576 bytes (1 MiB) without a
                // delimiter is rejected by the decoder. The encoder handles outbound strings, and
                // the reconnect handler sits last.
                pipeline.addLast(new DelimiterBasedFrameDecoder(1048576, delimiter));
                pipeline.addLast("decoder", new StringDecoder(CharsetUtil.UTF_8));
                pipeline.addLast("encoder", new StringEncoder(CharsetUtil.UTF_8));
                pipeline.addLast(packetHandler);
                pipeline.addLast(new ReconnectHandler(activity, client));
            }
        }).setAddress(host, port).setRetryCount(3).setDispatcher(messageDispatcher).addListener(activity, new SocketClientListener() {
            @Override
            public void onError(NettyClient nettyClient, SocketClientException e) {
                // Errors are dropped once the activity is gone. Otherwise a bad-network toast is
                // shown and the activity is closed.
                if (activity == null || !activity.isActivityAlive())
                    return;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLongResToast(activity,R.string.message_socket_disconect_because_of_bad_network);
                        activity.finish();
                    }
                });

            }

            @Override
            public void onDisconnected(NettyClient nettyClient) {
            }

            @Override
            public void onConnectionChanged(NettyClient nettyClient, boolean changedConnected) {
            }

            @Override
            public void onStarted(NettyClient nettyClient) {
                // 重连
                LSLogUtils.d("restart matching");
                // On a restart the questionnaire request is sent and the handlers are added again,
                // directly on the calling thread.
                registerHandlers();
            }

            @Override
            public void onConnected(NettyClient nettyClient) {
                LSLogUtils.d("已连接");

                // finishListener hears of the success before registerHandlers sends the request,
                // and both run on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finishListener != null) {
                            finishListener.onFinish(true);
                        }
                        registerHandlers();
                    }
                });

            }

            @Override
            public void onStopped(NettyClient nettyClient) {
            }
        }).addListener(activity, connectionListener).connect();

        // A further Stop handler, added right after connect is started and outside
        // registerHandlers. It checks responseCallback for null and posts through the app-wide
        // main handler instead of the activity.
        client.addResponseHandler(eSocketType.Stop, new ResponseCallback<ResponseBaseBody>() {
            @Override
            public void onError(final Exception e) {
                if (responseCallback != null) {
                    AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            responseCallback.onError(e);
                        }
                    });

                }
            }

            @Override
            public void onSuccess(final ResponseBaseBody responseBaseBody) {
                if (responseCallback != null) {
                    AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            responseCallback.onSuccess(responseBaseBody);
                        }
                    });
                }
            }
        });

        // The null check keeps one watcher across repeated connect calls.
        if (netWatcher == null) {
            netWatcher = new NetWatcher(activity);
            netWatcher.setListener(new NetWatcher.NetStatusListener() {
                @Override
                public void onNetStatusChanged(NetWatcher.eNetStatus eNetStatus) {
                }
            });
        }
        netWatcher.start();

    }

    //释放连接
    public void release() {
        // Stops the watcher, then releases the client for the stored activity; client and activity
        // must have been set by connect.
        if (netWatcher != null) {
            netWatcher.stop();
        }
        client.release(activity);
    }

    // 匹配开始
    public void startMatch() {
        // After reset(true) finishes, onMatchStart fires on the UI thread whatever the success
        // flag is, but only when an activity was stored and a MatchCallback exists.
        client.reset(true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (matchCallback != null) {
                                matchCallback.onMatchStart();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Replaces the receiver of Stop and Question bodies; call this before the server sends them.
     */
    public void setResponseCallback(ResponseCallback<ResponseBaseBody> baseBodyResponseCallback) {
        responseCallback = baseBodyResponseCallback;
    }
}
