/*
 * Sends a fixed heartbeat message every two seconds through a chain of tasks that each schedule
 * the next one on the channel's event loop. start sets the running flag and schedules the first
 * tick on the client's channel. Each tick sends the message and then schedules another tick,
 * whether the send succeeds or fails. The chain ends, and clears the running flag, once the
 * channel it is given is null or inactive.
 */
package match.socket;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.socket.NettyClient;
import com.quanevan.socket.SocketClientException;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.HeaderBase;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.HeartBeatRequest;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.eSocketType;

import io.netty.channel.Channel;

import java.util.concurrent.TimeUnit;

public class HeartbeatSender {
    private NettyClient client;
    private String heartbeatBundle;
    private boolean running;

    public HeartbeatSender(NettyClient client, String sessionId) {
        this.client = client;

        HeartBeatRequest hb = new HeartBeatRequest();
        hb.header = new HeaderBase();
        hb.header.st = eSocketType.HB;
        hb.header.sessionId = sessionId;
        // Serialized once, so every tick resends this same string and the session id stays fixed
        // for the sender's lifetime.
        heartbeatBundle = hb.toBundle();
    }

    public void scheduleHeartbeat(final Channel channel) {
        if (heartbeatBundle != null && channel != null && channel.isActive()) {
            channel.eventLoop().schedule(new Runnable() {
                @Override
                public void run() {
                    if (client != null) {
                        client.send(heartbeatBundle, new NettyClient.SendCallback() {
                            @Override
                            public void onSendFailure(SocketClientException e) {
                                super.onSendFailure(e);
                                
                                LSLogUtils.d("heartbeat send failed");

                                // Uses the client's current channel rather than the captured one,
                                // so the chain follows a reconnected channel and ends if no active
                                // channel is left.
                                scheduleHeartbeat(client.getChannel());
                            }

                            @Override
                            public void onSendSuccess(NettyClient nettyClient) {
                                scheduleHeartbeat(nettyClient.getChannel());
                            }
                        }).execute();
                    }
                }
            }, 2000, TimeUnit.MILLISECONDS);
        } else {
            running = false;
            LSLogUtils.d("ping, error parameters, heartbeat stopped");
        }
    }

    public void start() {
        running = true;
        scheduleHeartbeat(client.getChannel());
        LSLogUtils.d("开启心跳");
    }

}
