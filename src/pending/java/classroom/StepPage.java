package classroom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.inst.ui.opw.ui.step.eStepPageType;

import tools.WhiteboardManager;

import lecture.PageItem;

/**
 * One page of a step view. onPptPageSelected may arrive before onViewCreated and must be handled
 * then.
 */
public interface StepPage extends DoodleControl {
    void onPptPageSelected(int pptpage);

    void releaseBoard();

    void onViewCreated(View pageView, int pageIndex, PageItem toolbar, final WhiteboardManager panel);

    eStepPageType getPageType();

    View createView(LayoutInflater inflater, ViewGroup parent);

    void onBindView(int index, View rootView);

    void onStop();

    void reload();
}
