package ui.tab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;

import ui.subview.UISubviewBase;
import userhead.UserHeadProvider;

/**
 * A chat page with one user (or one list of the given type), built in code: the user's head and
 * nickname from the head provider, and an input line. It is not an Android fragment: its host
 * forwards the lifecycle calls and places it with createViewIn or createView.
 */
public class BaseTabFragment extends UISubviewBase {

    protected final int positionId;
    protected final String title;
    protected final UserHeadProvider headProvider;
    /** The folder the page keeps its files in. */
    protected final String rootDir;

    private ImageView headView;
    private TextView nameView;
    private EditText inputView;
    private boolean inputEnabled = true;

    public BaseTabFragment(int positionId, String title, BaseActivity activity, UserHeadProvider headProvider, String rootDir) {
        super(activity);
        this.positionId = positionId;
        this.title = title;
        this.headProvider = headProvider;
        this.rootDir = rootDir;
    }

    @Override
    protected View bindParentView(ViewGroup parentView) {
        super.bindParentView(parentView);
        if (rootView == null) {
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);

            LinearLayout header = new LinearLayout(activity);
            header.setOrientation(LinearLayout.HORIZONTAL);
            headView = new ImageView(activity);
            nameView = new TextView(activity);
            nameView.setText(title);
            header.addView(headView);
            header.addView(nameView);
            root.addView(header);

            inputView = new EditText(activity);
            inputView.setEnabled(inputEnabled);
            root.addView(inputView);
            rootView = root;
        }
        if (parentView != null && rootView.getParent() == null) {
            parentView.addView(rootView);
        }
        return rootView;
    }

    @Override
    protected void onRootViewReady() {
        if (headView != null) {
            headView.setOnClickListener(v -> {
                if (headProvider != null) {
                    headProvider.onClickUserHead(title);
                }
            });
        }
        refreshContent();
    }

    /** The host's index (as the visibility value it forwards) is applied to the page's root. */
    public void onIndexChanged(int index) {
        setRootVisibility(index);
    }

    /** Shows the user's head and nickname again. */
    public void refreshContent() {
        if (headProvider != null && headView != null) {
            headProvider.loadUserHead(title, headView);
            headProvider.setUserNickname(title, nameView);
        }
    }

    public void onUserVisibleChanged(boolean isVisibleToUser) {
        setRootVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
    }

    public void onShow() {
    }

    public void onDestroy() {
        headView = null;
        nameView = null;
        inputView = null;
    }

    /** The name the page is tracked under: its type and the user it shows. */
    public String getTrackName() {
        return getClass().getSimpleName() + "_" + positionId + "_" + title;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
        if (inputView != null) {
            inputView.setEnabled(inputEnabled);
        }
    }
}
