/*
 * Manages music scores, playlists and play records under the "/sampleReels" sub-path of the social
 * service. Writes pass the caller's argument object straight to JsonRequest as the JSON body, and
 * reads use ServiceRunnable GETs; every request carries the token header and mHandler, and its
 * outcome arrives only through the callback. Several operations share a path and differ only by
 * HTTP method or body type: "music" serves adding and re-syncing, "music/playlist" serves create
 * (POST), edit (PUT) and list (GET), and "music/record" serves history (GET) and new records
 * (POST).
 */
package api.services;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.musicplaylist.AddMusicArgu;
import com.quanevan.service.social.model.musicplaylist.AddMusicPlayListArgu;
import com.quanevan.service.social.model.musicplaylist.AddMusicResponse;
import com.quanevan.service.social.model.musicplaylist.DeleteMusicArgu;
import com.quanevan.service.social.model.musicplaylist.DeleteMusicPlaylistArgu;
import com.quanevan.service.social.model.musicplaylist.EditMusicPlaylistArgu;
import com.quanevan.service.social.model.musicplaylist.MusicPlayHistoryResponse;
import com.quanevan.service.social.model.musicplaylist.MusicPlaylistResponse;
import com.quanevan.service.social.model.musicplaylist.MusicResponse;
import com.quanevan.service.social.model.musicplaylist.PlayRecordArgu;
import com.quanevan.service.social.model.musicplaylist.RemoveMusicArgu;
import com.quanevan.service.social.model.musicplaylist.SyncOldMusicArgu;

public class MusicPlaylistService extends BaseService {

    //////////// 曲谱
    public MusicPlaylistService(Handler handler) {
        super(handler);
    }

    /**
     * Built on every call by appending "/sampleReels" to the current social-service base URL.
     */
    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/sampleReels";
    }

    /**
     * @apiDescription 新增入店曲谱
     */
    public void addMusic(AddMusicArgu addMusicArgu, ResponseCallback<AddMusicResponse> callback) {
        // Only addMusic among the write methods has a typed AddMusicResponse result; the others
        // report a plain ServiceResponse. The argument is set as the body as-is, with no gson
        // wrapper.
        JsonRequest<AddMusicResponse> runnable = new JsonRequest<>(this.getServicePath(), "music", AddMusicResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setJsonBody(addMusicArgu);
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * @apiDescription 新建播放清单（生词本）
     */
    public void addMusicPlaylist(AddMusicPlayListArgu addMusicPlayListArgu, ResponseCallback<ServiceResponse> callback) {
        // Shares its path with editMusicPlaylist (PUT) and getMusicPlaylists (GET); here the POST
        // method selects creation.
        JsonRequest<ServiceResponse> runnable = new JsonRequest<>(this.getServicePath(), "music/playlist", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setJsonBody(addMusicPlayListArgu);
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * @apiDescription 删除入店曲谱
     */
    public void deleteMusic(DeleteMusicArgu deleteMusicArgu, ResponseCallback<ServiceResponse> callback) {
        // Deletion uses its own delMusic path with a POST, not an HTTP DELETE.
        JsonRequest<ServiceResponse> runnable = new JsonRequest<>(this.getServicePath(), "delMusic", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setJsonBody(deleteMusicArgu);
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * @apiDescription  删除播放清单（生词本）
     */
    public void deleteMusicPlaylist(DeleteMusicPlaylistArgu deleteMusicPlaylistArgu, ResponseCallback<ServiceResponse> callback) {
        // Playlist deletion follows the same pattern: a POST to delMusic/playlist.
        JsonRequest<ServiceResponse> runnable = new JsonRequest<>(this.getServicePath(), "delMusic/playlist", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setJsonBody(deleteMusicPlaylistArgu);
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * @apiDescription  编辑播放清单（生词本）
     */
    public void editMusicPlaylist(EditMusicPlaylistArgu editMusicPlaylistArgu, ResponseCallback<ServiceResponse> callback) {
        // Same path as addMusicPlaylist; the request differs by using PUT.
        JsonRequest<ServiceResponse> runnable = new JsonRequest<>(this.getServicePath(), "music/playlist", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setJsonBody(editMusicPlaylistArgu);
        runnable.setRequestConfig(HttpRequests.newPut());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * @apiDescription 获取曲谱列表（多条）
     */
    public void getMusic(String type, ResponseCallback<MusicResponse> callback) {
        // type becomes a path segment through setUrl. The paging bounds are fixed at 0 here and
        // are not taken from the caller.
        ServiceRunnable<MusicResponse> runnable = new ServiceRunnable<>(this.getServicePath(), "music", MusicResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setUrl(type);
        runnable.addIntParam("startPos", 0);
        runnable.addIntParam("endPos", 0);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * @apiDescription  获取播放清单（生词本）列表
     */
    public void getMusicPlaylists(ResponseCallback<MusicPlaylistResponse> callback) {
        // Sends the same fixed 0/0 paging values as getMusic.
        ServiceRunnable<MusicPlaylistResponse> runnable = new ServiceRunnable<>(this.getServicePath(), "music/playlist", MusicPlaylistResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.addIntParam("startPos", 0);
        runnable.addIntParam("endPos", 0);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * @apiDescription 获取播放清单（生词本）播放历史（多条）
     */
    public void getMusicPlayHistory(ResponseCallback<MusicPlayHistoryResponse> callback) {
        // No parameters beyond the token header. The path is shared with addPlayRecord, and GET
        // selects reading the history.
        ServiceRunnable<MusicPlayHistoryResponse> runnable = new ServiceRunnable<>(this.getServicePath(), "music/record", MusicPlayHistoryResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * @apiDescription 新增播放清单（生词本）播放记录
     */
    public void addPlayRecord(PlayRecordArgu playRecordArgu, ResponseCallback<ServiceResponse> callback) {
        // POST on music/record adds one record; the same path with GET returns the history.
        JsonRequest<ServiceResponse> runnable = new JsonRequest<>(this.getServicePath(), "music/record", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setJsonBody(playRecordArgu);
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * @apiDescription  移出播放清单（生词本）中的曲谱
     */
    public void removeMusic(RemoveMusicArgu removeMusicArgu, ResponseCallback<ServiceResponse> callback) {
        // Takes the score out of a playlist through remove/playlist, which is a different endpoint
        // from deleting the score itself via delMusic.
        JsonRequest<ServiceResponse> runnable = new JsonRequest<>(this.getServicePath(), "remove/playlist", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setJsonBody(removeMusicArgu);
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }

    /**
     * @apiDescription  重新添加入店曲谱记录
     */
    public void syncOldMusic(SyncOldMusicArgu syncOldMusicArgu, ResponseCallback<ServiceResponse> callback) {
        // Posts to the same "music" path as addMusic, but with a SyncOldMusicArgu body and a plain
        // ServiceResponse result.
        JsonRequest<ServiceResponse> runnable = new JsonRequest<>(this.getServicePath(), "music", ServiceResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.setJsonBody(syncOldMusicArgu);
        runnable.setRequestConfig(HttpRequests.newPost());
        runnable.addTokenHeader();
        RunInThread(runnable);
    }
}
