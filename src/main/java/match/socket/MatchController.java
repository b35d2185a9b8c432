/*
 * Runs one match session over the shared NettyClient. connect configures and starts the client.
 * Once it is connected, startMatching sends a match request with handlers for two server replies:
 * Start stores the session id and starts a heartbeat, and Ready reports a found peer and calls
 * sendReady. sendReady confirms readiness and waits up to 15 seconds for a Join reply. Results
 * reach the MatchCallback on the activity's UI thread, while Stop replies go to stopCallback on
 * the main handler. stop closes the client, and startSession closes it and reconnects.
 */
package match.socket;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.global.ServiceUrls;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.socket.NettyClient;
import com.quanevan.socket.SocketClientException;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.NetWatcher;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.FindPeerResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.HeaderBase;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.MatchJoinResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.MatchRequestPkg;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.MatchResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.ResponseBaseBody;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.SimpleRequest;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.eSocketType;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;

import app.net.ResponseCallback;
import app.net.SocketClientListener;
import app.util.ToastUtils;
import callback.BooleanFinishListener;

public class MatchController {
    /**
     * Public and replaceable; sendReady and stop check it for null, but startMatching's callbacks
     * call it directly, so it must be non-null while matching runs.
     */
    public MatchCallback listener;
    private BooleanFinishListener finishCallback;
    /**
     * Replaced each time the client runs the pipeline initializer set in connect.
     */
    private SocketChannelHandler handler;
    /**
     * Set by connect from NettyClient.getInstance; startSession, leave and stop use it without a
     * null check, so connect must run first.
     */
    private NettyClient client;
    /**
     * Set by connect; the callbacks hop to the UI thread through it.
     */
    private BaseActivity activity;
    private NetWatcher netWatcher;

    /**
     * Null until a Start reply sets it; the Ready handler passes it to sendReady.
     */
    private String sessionId;


    /**
     * The pending join timeout; null when none is armed.
     */
    private Timer readyTimer;
    /**
     * Gets Stop replies; while it is null they are dropped.
     */
    private ResponseCallback<ResponseBaseBody> stopCallback;
    /**
     * Only read in connect, where it is added as a second connection listener.
     */
    private SocketClientListener connectCallback;

    /**
     * Confirms readiness after a peer is found. A send failure reports a failed join at once. A
     * successful send arms a 15-second timeout that reports a failed join unless a Join reply
     * arrives first and cancels it.
     */
    private void sendReady(final String sessionId) {
        // send a 'Ready' type message to server
        SimpleRequest readyRequest = new SimpleRequest();
        readyRequest.header = new HeaderBase();
        readyRequest.header.st = eSocketType.Ready;
        readyRequest.header.sessionId = sessionId;

        client.send(readyRequest.toBundle(), new NettyClient.SendCallback() {
            @Override
            public void onSendFailure(SocketClientException e) {
                if (listener != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onJoinResult(false, null);
                        }
                    });
                }
            }

            @Override
            public void onSendSuccess(NettyClient nettyClient) {
                LSLogUtils.d("told server i'm ready");

                // An existing timer is reused. A timer is dropped by the Join handlers below and by
                // stopReadyTimer.
                if (readyTimer == null) {
                    readyTimer = new Timer();
                }
                // The TimerTask runs on the Timer's own thread, so it hops to the UI thread before
                // calling the listener.
                readyTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (listener != null && activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onJoinResult(false, null);
                                }
                            });
                        }
                    }
                }, 15000);
            }
        }).addResponseHandler(eSocketType.Join, new ResponseCallback<MatchJoinResponse.Body>() {
            @Override
            public void onSuccess(final MatchJoinResponse.Body body) {
                // Cancelling before reporting keeps the timeout from later sending a second,
                // failed, join result.
                if (readyTimer != null) {
                    readyTimer.cancel();
                }
                readyTimer = null;

                if (listener != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onJoinResult(true, body);
                        }
                    });
                }

                LSLogUtils.d("the server allow me to join the chat room");
            }

            @Override
            public void onError(Exception exception) {
                // An error reply cancels the timeout the same way, so the timer adds no second
                // failure.
                if (readyTimer != null) {
                    readyTimer.cancel();
                }
                readyTimer = null;

                if (listener != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onJoinResult(false, null);
                        }
                    });
                }
            }
        }).execute();
    }


    /**
     * Sends a match request with two reply handlers on the same send: Start begins the session and
     * Ready means a peer was found. It runs on the first connect and again after every disconnect,
     * and each call sends a new request.
     */
    private void startMatching() {
        // send start message to server, which indicate that I'm ready to chat
        MatchRequestPkg request = new MatchRequestPkg();
        client.send(request.toBundle(), new NettyClient.SendCallback() {
            @Override
            public void onSendSuccess(NettyClient nettyClient) {
                LSLogUtils.d("send message witch present to start");
                // Neither activity nor listener is null-checked on this path, unlike in sendReady.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMatchRequested(true);
                    }
                });
            }

            @Override
            public void onSendFailure(SocketClientException e) {
                super.onSendFailure(e);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMatchRequested(false);
                    }
                });
            }
        }).addResponseHandler(eSocketType.Start, new ResponseCallback<MatchResponse.Body>() {
            @Override
            public void onSuccess(final MatchResponse.Body body) {
                LSLogUtils.d("receive start message from server, start to run heartbeat");

                // A Ready reply arriving before any Start would pass a null session id to
                // sendReady.
                sessionId = body.sessionId;
                // Each Start reply starts a separate HeartbeatSender, which keeps ticking while
                // its channel stays active.
                new HeartbeatSender(client, sessionId).start();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStarted(true, body);
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStarted(false, null);
                    }
                });
            }
        }).addResponseHandler(eSocketType.Ready, new ResponseCallback<FindPeerResponse.Body>() {
            @Override
            public void onSuccess(final FindPeerResponse.Body body) {
                LSLogUtils.d("server matching a peer, start to confirm u're ready");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPeerFound(true, body);
                    }
                });

                // The peer report is only queued for the UI thread; the confirmation is sent from
                // this thread right after.
                sendReady(sessionId);
            }

            @Override
            public void onError(Exception exception) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPeerFound(false, null);
                    }
                });
            }
        }).execute();
    }

    /**
     * Only stores the callback; connect sets the client and activity that the other methods rely
     * on.
     */
    public MatchController(MatchCallback listener) {
        this.listener = listener;
    }

    /**
     * Stops the watcher and closes the client. Once the close finishes, it reconnects with the
     * current activity, whatever the close result was.
     */
    public void startSession(final BooleanFinishListener callback) {
        if (netWatcher != null) {
            netWatcher.stop();
        }
        client.close(true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                connect(activity, callback);
            }
        });

    }

    /**
     * Cancels a pending join timeout and clears the field.
     */
    public void stopReadyTimer() {
        if (readyTimer != null) {
            readyTimer.cancel();
            readyTimer = null;
        }

    }

    public void connect(BaseActivity baseActivity, final BooleanFinishListener callback) {
        String ip;
        int port;

        // A null serviceUrls or a null or non-numeric port throws here; the catch reports false to
        // callback and returns before any field changes.
        try {
            ServiceUrls serviceUrls = AppGlobals.serviceUrls;
            ip = serviceUrls.AI_Match_Socket_Connect;
            port = Integer.valueOf(serviceUrls.AI_Match_Socket_Port);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFinish(false);
            }

            return;
        }

        this.activity = baseActivity;
        this.finishCallback = callback;

        MessageDispatcher messageDispatcher = new MessageDispatcher();
        // Configures the shared client with the pipeline, the address, a retry limit of 3, this
        // dispatcher and two listeners keyed by activity, then starts it.
        client = NettyClient.getInstance();
        client.setPipelineInitializer(new NettyClient.PipelineInitializer() {

            @Override
            public void initPipeline(NettyClient client, ChannelPipeline pipeline) {
                handler = new SocketChannelHandler(client);

                // Inbound bytes are split at the delimiter, which is stripped, into frames of at
                // most 1024 * 1024 bytes and then decoded as UTF-8. Each message therefore reaches
                // the handler as one String, and outbound Strings are encoded as UTF-8.
                ByteBuf delimiter = Unpooled.copiedBuffer("$_package_$".getBytes());
                pipeline.addLast(new DelimiterBasedFrameDecoder(1024 * 1024, delimiter));
                Charset utf8 = CharsetUtil.UTF_8;

                pipeline.addLast("decoder", new StringDecoder(utf8));
                pipeline.addLast("encoder", new StringEncoder(utf8));
                pipeline.addLast(handler);
                // Added after SocketChannelHandler, whose channelUnregistered forwards the event
                // here.
                pipeline.addLast(new ReconnectHandler(activity, MatchController.this.client));
            }
        }).setAddress(ip, port).setMaxRetries(3)
                .setMessageHandler(messageDispatcher)
                .addConnectionListener(activity, new SocketClientListener() {
                    /*
                    listener for current activity
                     */
                    @Override
                    public void onStarted(NettyClient client) {
                        LSLogUtils.d("已连接");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // callback is called here without the null check that the failure
                                // path uses.
                                callback.onFinish(true);

                                // Matching starts only after the caller is told that the
                                // connection succeeded.
                                startMatching();
                            }
                        });
                    }

                    @Override
                    public void onDisconnected(NettyClient client) {
                        LSLogUtils.d("restart matching");
                        // A new match request goes out right away after a disconnect, without the
                        // UI-thread hop that onStarted uses.
                        startMatching();
                    }

                    @Override
                    public void onConnectionChanged(NettyClient client, boolean isConnected) {

                    }

                    @Override
                    public void onConnected(NettyClient client) {

                    }

                    @Override
                    public void onError(NettyClient client, SocketClientException e) {
                        // A connection error shows a toast and finishes the activity, but only
                        // while the activity is alive.
                        if (activity != null && activity.isActivityAlive()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showLongResToast(activity, R.string.message_socket_disconect_because_of_bad_network);
                                    activity.finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onStopped(NettyClient connection) {

                    }
                })
                .addConnectionListener(activity, connectCallback)
                .start();


        // Registered on the client itself rather than on one send. stopCallback is read as each
        // reply arrives, so setStopCallback may be called after connect.
        client.addResponseHandler(eSocketType.Stop, new ResponseCallback<ResponseBaseBody>() {
            @Override
            public void onSuccess(final ResponseBaseBody body) {
                if (stopCallback != null) {
                    // Posted through the app's main handler, so this path does not depend on the
                    // activity field.
                    AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopCallback.onSuccess(body);
                        }
                    });
                }
            }

            @Override
            public void onError(final Exception exception) {
                if (stopCallback != null) {
                    AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopCallback.onError(exception);
                        }
                    });
                }
            }
        });


        // ////////////////////////////////////////////////////////////////////////
        // network watcher
        if (netWatcher == null) {
            // Created only on the first connect; later connects restart the same watcher.
            netWatcher = new NetWatcher(activity);
            netWatcher.setListener(new NetWatcher.StatusListener() {
                @Override
                public void onStatusChanged(NetWatcher.eNetStatus eNetStatus) {
                    // network status changes are ignored here
                }
            });

        }
        netWatcher.start();
        // ////////////////////////////////////////////////////////////////////////
    }

    /**
     * Stops the watcher and removes the listeners registered under this activity, but leaves the
     * connection open, unlike stop.
     */
    public void leave() {
        if (netWatcher != null) {
            netWatcher.stop();
        }
        client.removeConnectionListener(activity);
    }

    public void stop() {
        if (netWatcher != null) {
            netWatcher.stop();
        }
        // onSessionReset is reported once the close finishes, whatever its result, and only if an
        // activity was set.
        client.close(true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSessionReset();
                            }
                        }
                    });
                }
            }
        });
    }


    public void setStopCallback(ResponseCallback<ResponseBaseBody> callback) {
        stopCallback = callback;
    }

    /**
     * Takes effect only if set before connect, which is where it is added.
     */
    public void setConnectCallback(SocketClientListener connectCallback) {
        this.connectCallback = connectCallback;
    }
}
