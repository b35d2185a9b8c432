/*
 * Builds EvalRequest objects by filling EvaluateSession instances taken from an ObjectPool, then
 * attaching an audio source. The source is a StreamAudioSource over a DownloadProgress or a
 * FileAudioSource over file paths. Each method passes text, category and length to the session's
 * addAudio, then calls buildResult with the header text to get the request. createBatch packs many
 * texts into as few sessions as their capacity allows, while createFromLists makes one request per
 * non-empty text.
 */
package evaluation;

import android.text.TextUtils;

import app.download.ProgressUpdater;
import callback.ObjectPool;
import task.progress.DownloadProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EvalRequestFactory {
    private ObjectPool pool;

    public EvalRequestFactory(ObjectPool pool) {
        this.pool = pool;
    }

    public EvalRequest createFromStream(String header, String text,
                                    String category, DownloadProgress progress) {
        // The pooled object is cast to EvaluateSession; a pool returning another type throws
        // ClassCastException here.
        EvaluateSession session = (EvaluateSession) pool.obtain();
        // The addAudio result is ignored, so the request is built whether or not the text was
        // accepted.
        session.addAudio(text, category, 0);
        EvalRequest request = session.buildResult(header);
        request.audioSource = new StreamAudioSource(progress);
        return request;
    }

    /*create from file.*/
    public EvalRequest createFromFile(String headerText, String text,
                                    String category, String filePath, ProgressUpdater progress) {
        EvaluateSession session = (EvaluateSession) pool.obtain();
        // File.length() is 0 for a missing file; the path reaches the audio source only when the
        // session accepts the text.
        long len = new File(filePath).length();
        ArrayList<String> paths = new ArrayList<>();
        if (session.addAudio(text, category, len)) {
            paths.add(filePath);
        }
        EvalRequest request = session.buildResult(headerText);
        request.audioSource  = new FileAudioSource(paths, progress);
        return request;
    }

    /*create evaluate requests. default categories by text.*/
    public List<EvalRequest> createBatch(String headerText, int headerCount,
            List<String> textList, List<String> categoryList) {
        List<EvalRequest> requests = new ArrayList<>();
        EvaluateSession session = null;
        // Positions below headerCount keep empty text and category but are still added to a
        // session; categories past the end of categoryList stay empty.
        for (int i = 0; i < textList.size(); i++) {
            String text = "", category = "";
            if (i >= headerCount) text = textList.get(i);
            if (i >= headerCount && i < categoryList.size()) category = categoryList.get(i);
            // A full session is closed only before a non-empty text, so empty entries still go
            // into the current session.
            if (!TextUtils.isEmpty(text) && session != null && session.isFull()) {
                requests.add(session.buildResult(headerText));
                session = null;
            }
            if (session == null) {
                session = (EvaluateSession) pool.obtain();
            }
            // A refused item closes the current session as a request, and stepping i back retries
            // the same item in a new session. Example with room for two: A and B fill session 1,
            // isFull is true before C, so session 1 is built and C starts session 2.
            if (!session.addAudio(text, category, 0)) {
                requests.add(session.buildResult(headerText));
                session = null;
                i--;
                continue;
            }
        }
        // Builds the last, possibly partly filled, session.
        if (session != null) {
            requests.add(session.buildResult(headerText));
        }
        return requests;
    }

    public List<EvalRequest> createFromLists(String header, List<String> textList,
                                    List<String> categoryList, List<String> filesList, ProgressUpdater progress) {
        List<EvalRequest> requests = new ArrayList<>();
        for (int i = 0; i < textList.size(); i++) {
            String filePath = "";
            // A missing file entry leaves the path empty; FileAudioSource skips empty paths when
            // it reports sizes.
            if (i < filesList.size()) {
                filePath = filesList.get(i);
            }
            String text = textList.get(i);
            // Empty texts are skipped, so the result can be shorter than textList and its
            // positions need not match the input. categoryList may be null here.
            if (!TextUtils.isEmpty(text)) {
                String category = null;
                if (categoryList != null && i < categoryList.size()) {
                    category = categoryList.get(i);
                }
                EvaluateSession session = (EvaluateSession) pool.obtain();
                // A session that refuses the text produces no request.
                if (session.addAudio(text, category, 0)) {
                    EvalRequest result = session.buildResult(header);
                    result.audioSource  = new FileAudioSource(filePath, progress);
                    requests.add(result);
                }
            }
        }
        return requests;
    }
}
