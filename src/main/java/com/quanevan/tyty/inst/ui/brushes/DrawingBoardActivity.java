package com.quanevan.tyty.inst.ui.brushes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;

import app.doodle.DoodleSession;
import callback.IndexedCallback;

/**
 * The drawing board: draws on a blank board or on a photo, and hands back the drawing as a
 * DoodleSession (the photo, the layer of strokes, and the picture of both together). It is opened
 * with the session to continue; the callback hears the result code and the saved session, or null
 * when the board was left without saving. The board itself is HandwriteBoardPage.
 */
public class DrawingBoardActivity extends SubviewSplitActivity {

    private static final String EXTRA_SESSION = "doodleSession";
    private static final String EXTRA_HAS_WORKS = "HasWorks";

    private HandwriteBoardPage page;

    public static void start(Context context, DoodleSession session, IndexedCallback<DoodleSession> callback) {
        startForResult(context, false, session, callback);
    }

    public static void launch(Context context, DoodleSession session, IndexedCallback<DoodleSession> callback) {
        startForResult(context, false, session, callback);
    }

    public static void startDrawing(Context context, DoodleSession session, IndexedCallback<DoodleSession> callback) {
        startForResult(context, false, session, callback);
    }

    public static void startWithLauncher(Context context, DoodleSession session, IndexedCallback<DoodleSession> callback) {
        startForResult(context, false, session, callback);
    }

    public static void startForResult(Context context, DoodleSession session, IndexedCallback<DoodleSession> callback) {
        startForResult(context, false, session, callback);
    }

    /**
     * hasWorks also shows the list of the user's drawings on the board.
     */
    public static void startForResult(Context context, boolean hasWorks, DoodleSession session, IndexedCallback<DoodleSession> callback) {
        ((BaseActivity) context).startActivityWithCallback(newIntent(context, hasWorks, session),
                (resultCode, data) -> deliver(callback, resultCode, data));
    }

    /**
     * Edits a drawing through the caller's result dispatcher.
     */
    public static void launchEdit(ActivityResultDispatcher dispatcher, DoodleSession session, IndexedCallback<DoodleSession> callback) {
        dispatcher.startForResult(newIntent(dispatcher.getActivity(), false, session),
                (resultCode, data) -> deliver(callback, resultCode, data));
    }

    private static Intent newIntent(Context context, boolean hasWorks, DoodleSession session) {
        Intent intent = new Intent(context, DrawingBoardActivity.class);
        intent.putExtra(EXTRA_SESSION, session != null ? session : new DoodleSession(null, null));
        intent.putExtra(EXTRA_HAS_WORKS, hasWorks);
        return intent;
    }

    /**
     * The board returns the photo, the layer and the picture of both (HandWritingBoardActivity's
     * LaunchParams: workId, workName, workPath).
     */
    private static void deliver(IndexedCallback<DoodleSession> callback, int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        DoodleSession result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            HandWritingBoardActivity.LaunchParams params = IntentUtils.getJsonExtraByClass(data, HandWritingBoardActivity.LaunchParams.class);
            if (params != null) {
                result = new DoodleSession(params.workId, params.workName);
                result.imagePath = params.workPath;
            }
        }
        callback.onResult(resultCode, result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handwrite_root);

        DoodleSession session = (DoodleSession) getIntent().getSerializableExtra(EXTRA_SESSION);
        page = new HandwriteBoardPage(activity, session != null ? session.photoPath : null, session != null ? session.drawPath : null);
        // The photo and the strokes are also saved as one picture, which the callers show.
        page.setIncludePhoto(true);
        page.setWorksVisible(getIntent().getBooleanExtra(EXTRA_HAS_WORKS, false));
        page.createViewIn((LinearLayout) findViewById(R.id.root_handwrite));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (page != null) {
            page.release2();
            page = null;
        }
    }
}
