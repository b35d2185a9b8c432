package cell;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.service.social.model.SIntendTraceList;
import com.quanevan.tyty.common.app.AppBootstrap;

import ui.cell.Cell;
import ui.cell.CellFactory;

/**
 * One follow-up (trace) of an intended student: its planned time, status, who follows it up and
 * what was noted. Taps are posted as event 95 with a CellEvent: the row (action 0) opens the
 * trace's details, the "..." button (action 1) its operations menu, the "?" by the planned time
 * (action 2) the help on planned times. In student mode the row is read only: no operations.
 */
public class IntendTraceCell implements Cell {

    /** What was tapped on a trace row. */
    public static class CellEvent {
        public final SIntendTraceList.SIntendTrace trace;
        public final View view;
        public final int action;

        public CellEvent(SIntendTraceList.SIntendTrace trace, View view, int action) {
            this.trace = trace;
            this.view = view;
            this.action = action;
        }
    }

    private final boolean studentMode;
    private SIntendTraceList.SIntendTrace trace;
    private TextView planTimeView;
    private TextView statusView;
    private TextView tracerView;
    private TextView contentView;

    public IntendTraceCell(boolean studentMode) {
        this.studentMode = studentMode;
    }

    /** Makes the trace rows of a list, for a student's own view or for the staff's. */
    public static CellFactory<IntendTraceCell> factory(boolean studentMode) {
        return new CellFactory<IntendTraceCell>() {
            @Override
            public View createCell(LayoutInflater inflater, ViewGroup parent) {
                return new IntendTraceCell(studentMode).createView(inflater, parent);
            }

            @Override
            public void bindCell(int position, Object data, IntendTraceCell cell, boolean showSeparator) {
                cell.bind(position, data, showSeparator);
            }

            @Override
            public Class<IntendTraceCell> getCellClass() {
                return IntendTraceCell.class;
            }
        };
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        Context context = inflater.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        planTimeView = new TextView(context);
        top.addView(planTimeView);
        TextView planHelp = new TextView(context);
        planHelp.setText("?");
        planHelp.setOnClickListener(v -> post(v, 2));
        top.addView(planHelp);
        statusView = new TextView(context);
        top.addView(statusView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView menuButton = new TextView(context);
        menuButton.setText("\u22EF");
        menuButton.setOnClickListener(v -> post(v, 1));
        menuButton.setVisibility(studentMode ? View.GONE : View.VISIBLE);
        top.addView(menuButton);
        row.addView(top);

        tracerView = new TextView(context);
        row.addView(tracerView);
        contentView = new TextView(context);
        row.addView(contentView);

        row.setOnClickListener(v -> post(v, 0));
        row.setTag(this);
        return row;
    }

    @Override
    public void bind(int position, Object data, boolean showSeparator) {
        if (!(data instanceof SIntendTraceList.SIntendTrace)) {
            return;
        }
        trace = (SIntendTraceList.SIntendTrace) data;
        planTimeView.setText(trace.planTime);
        statusView.setText(trace.traceStatusDesc != null ? trace.traceStatusDesc : "");
        tracerView.setText(trace.tracerNickname);
        contentView.setText(trace.content);
    }

    @Override
    public void setSelectable(boolean selectable) {
    }

    private void post(View view, int action) {
        if (trace != null) {
            AppBootstrap.appRuntime.eventBus.post(95, new CellEvent(trace, view, action));
        }
    }
}
