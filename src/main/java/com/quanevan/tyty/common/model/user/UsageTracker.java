/*
 * Times activity in milliseconds between calls and posts usage records to the album service.
 * Timing runs from initTimeMillis. addDuration adds the gap since that start to duration and
 * restarts the clock. pause adds the gap and stops the clock, and resetInitTime restarts the clock
 * without adding the gap. getDuration reports 0 until addDuration has run since construction or
 * reset. Each post method builds a new SUsageArgu and sends it with postUsage. A successful reply
 * sends USER_INFO_CHANGED, and a failed reply is ignored.
 */
package com.quanevan.tyty.common.model.user;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SUsageArgu;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.HashMap;
import java.util.Map;

import app.helper.TimeUtils;
import review.EventCodes;

public class UsageTracker {
    /**
     * Counts addDuration calls since reset; getDuration treats 0 as no measurement.
     */
    private int counter = 0;
    /**
     * Start of the interval being timed; 0 means the clock is stopped, so the next addDuration
     * only starts timing.
     */
    private long initTimeMillis;
    private boolean durationSet;
    /**
     * Label written to the log when getDuration finds no measurement.
     */
    private String tag;
    private Map<String, SUsageArgu> usageCache = new HashMap();
    /**
     * Milliseconds held in an int, which allows about 24.8 days of total time.
     */
    private int duration;

    public UsageTracker() {
        this("UserUsage");
    }

    public UsageTracker(String tag) {
        this.tag = tag;
    }

    public void addDuration(long startTime) {
        this.counter++;
        // Wraps the count from 1000 back to 10, which keeps it bounded while staying above the 0
        // that getDuration checks.
        if (this.counter == 1000) {
            this.counter = 10;
        }

        if (this.initTimeMillis != 0) {
            long timeMillis = System.currentTimeMillis() - this.initTimeMillis;
            // A startTime later than the interval's start replaces that start, and this call adds
            // nothing. accumulate passes 0, so it never takes this path.
            if (startTime > 0 && startTime > this.initTimeMillis) {
                LSLogUtils.d("lsDuration, 错误的时间计算,startTime->%d,initTime->%d,current->%d", startTime, this.initTimeMillis, System.currentTimeMillis());
                this.initTimeMillis = startTime;

                return;
            }

            // Example: initTimeMillis 10000 and a current time of 12500 add 2500 to duration.
            this.duration = (int) (((long) this.duration) + timeMillis);
        }

        // The next interval starts now, whether the clock was running or stopped.
        this.initTimeMillis = System.currentTimeMillis();
        LSLogUtils.d("lsDuration, addDuration时长:" + this.duration + ", initMills: " + initTimeMillis);
    }

    public void resetInitTime() {
        // Unlike addDuration, the time since the last start is dropped rather than added.
        this.initTimeMillis = System.currentTimeMillis();
        LSLogUtils.d("lsDuration, filter过滤:" + this.duration + "mInitTimeMills->" + this.initTimeMillis);
    }

    public int getDuration() {
        // setDuration does not raise the counter, so a value set through it still reads as 0 until
        // addDuration runs.
        if (this.counter < 1) {
            LSLogUtils.dAli("时长存在问题\nflag: " + this.tag);
            return 0;
        }
        return this.duration;
    }

    public void setDuration(int dur) {
        this.duration = dur;
        this.durationSet = true;
    }

    public void accumulate() {
        addDuration(0);
    }

    public void pause() {
        // Counts the running interval before stopping the clock; the gap until the next
        // addDuration is then not counted.
        accumulate();
        this.initTimeMillis = 0;
        LSLogUtils.d("lsDuration, interrupt暂停:" + this.duration);
    }

    public void addListenUsage(String contentId, eContentType contentType, int duration) {
        // Durations under 1000 are dropped. The rest are converted with TimeUtils.toSecondsRound
        // and posted as listen time only.
        if (duration >= 1000) {
            addUsage(
                    contentId, contentType, (TimeUtils.toSecondsRound(duration)), 0, 0);
        }

    }

    public void addUsage(String contentId, eContentType contentType, int listenDur, int readDur, int recordDur) {
        SUsageArgu mUsageArgu = new SUsageArgu();
        mUsageArgu.contentId = contentId;
        mUsageArgu.contentType = contentType;
        mUsageArgu.listenDur += listenDur;
        mUsageArgu.readDur += readDur;
        mUsageArgu.recordDur += recordDur;
        ServiceRegistry.albumService.postUsage(mUsageArgu, new ResponseCallback<ServiceResponse>() {
            public void onResult(ServiceResponse response, Exception exception) {
                if (response != null && response.isSucess()) {
                    // Sent at once, not delayed; a null or failed reply changes nothing here.
                    AppBootstrap.appRuntime.eventBus.sendEvent(EventCodes.USER_INFO_CHANGED, null);
                }
            }
        });
    }

    public void reset() {
        // Clears the counter too, so getDuration returns 0 until the next addDuration.
        this.duration = 0;
        this.durationSet = false;
        this.counter = 0;
        this.initTimeMillis = 0L;
    }

    public void addVideoUsage(String contentId, int duration) {
        SUsageArgu mUsageArgu = new SUsageArgu();
        mUsageArgu.contentId = contentId;
        mUsageArgu.videoDur = duration;
        // The content type is always Agc, whatever the content.
        mUsageArgu.contentType = eContentType.Agc;
        ServiceRegistry.albumService.postUsage(mUsageArgu, new ResponseCallback<ServiceResponse>() {
            public void onResult(ServiceResponse response, Exception exception) {
                if (response != null && response.isSucess()) {
                    AppBootstrap.appRuntime.eventBus.sendEvent(EventCodes.USER_INFO_CHANGED, null);
                }
            }
        });
    }

    public void addAgcUsage(String contentId, int agcDuration, eContentType contentType) {
        SUsageArgu mUsageArgu = new SUsageArgu();
        mUsageArgu.contentId = contentId;
        mUsageArgu.agcDur = agcDuration;
        // Each call counts one Agc item. A null contentType leaves the type SUsageArgu starts
        // with.
        mUsageArgu.agcNum = 1;
        if (contentType != null) {
            mUsageArgu.contentType = contentType;
        }
        ServiceRegistry.albumService.postUsage(mUsageArgu, new ResponseCallback<ServiceResponse>() {
            public void onResult(ServiceResponse response, Exception exception) {
                if (response != null && response.isSucess()) {
                    AppBootstrap.appRuntime.eventBus.sendEvent(EventCodes.USER_INFO_CHANGED, null);
                }
            }
        });
    }

    public void addAgcUsageDefault(String contentId, int agcDuration) {
        SUsageArgu mUsageArgu = new SUsageArgu();
        mUsageArgu.contentId = contentId;
        mUsageArgu.agcDur = agcDuration;
        mUsageArgu.agcNum = 1;
        mUsageArgu.contentType = eContentType.Agc;
        ServiceRegistry.albumService.postUsage(mUsageArgu, new ResponseCallback<ServiceResponse>() {
            public void onResult(ServiceResponse response, Exception exception) {
                if (response != null && response.isSucess()) {
                    AppBootstrap.appRuntime.eventBus.sendEvent(EventCodes.USER_INFO_CHANGED, null);
                }
            }
        });
    }

    public void addCustomTaskUsage(String contentId, int agcDuration) {
        SUsageArgu mUsageArgu = new SUsageArgu();
        mUsageArgu.contentId = contentId;
        mUsageArgu.agcDur = agcDuration;
        mUsageArgu.agcNum = 1;
        // Same record as addAgcUsageDefault but typed CustomTask.
        mUsageArgu.contentType = eContentType.CustomTask;
        ServiceRegistry.albumService.postUsage(mUsageArgu, new ResponseCallback<ServiceResponse>() {
            public void onResult(ServiceResponse response, Exception exception) {
                if (response != null && response.isSucess()) {
                    AppBootstrap.appRuntime.eventBus.sendEvent(EventCodes.USER_INFO_CHANGED, null);
                }
            }
        });
    }

    public void addAgcUsageTyped(String contentId, int agcDuration, eContentType contentType) {
        addAgcUsage(contentId, agcDuration, contentType);
    }

    public void addWordReadUsage(String contentId, eContentType contentType) {
        SUsageArgu mUsageArgu = new SUsageArgu();
        mUsageArgu.contentId = contentId;
        mUsageArgu.contentType = contentType;
        // Counts one word read per call, with no duration.
        mUsageArgu.wordReadNum = 1;
        ServiceRegistry.albumService.postUsage(mUsageArgu, new ResponseCallback<ServiceResponse>() {
            public void onResult(ServiceResponse response, Exception exception) {
                if (response != null && response.isSucess()) {
                    AppBootstrap.appRuntime.eventBus.sendEvent(EventCodes.USER_INFO_CHANGED, null);
                }
            }
        });
    }

    public void addVideoUsageTyped(String contentId, int duration, eContentType contentType) {
        // A zero duration posts nothing; any other value, negative included, is posted.
        if (duration == 0) {
            return;
        }

        SUsageArgu mUsageArgu = new SUsageArgu();
        mUsageArgu.contentId = contentId;
        mUsageArgu.videoDur = duration;
        if (contentType != null) {
            mUsageArgu.contentType = contentType;
        }
        ServiceRegistry.albumService.postUsage(mUsageArgu, new ResponseCallback<ServiceResponse>() {
            public void onResult(ServiceResponse response, Exception exception) {
                if (response != null && response.isSucess()) {
                    AppBootstrap.appRuntime.eventBus.sendEvent(EventCodes.USER_INFO_CHANGED, null);
                }
            }
        });
    }

    public boolean isDurationSet() {
        return this.durationSet;
    }
}
