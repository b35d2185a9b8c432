/*
 * Lists the trace plans passed in and lets the user pick one, or close without picking. Each row's
 * trace button and the close action both go through notifySelected, which reports to the listener
 * and then dismisses. As a result, each choice ends in exactly one listener call carrying either a
 * trace or null. The dialog's size and placement come from the CommonDialog hooks overridden
 * below. The content, title and list are set up in onCreate.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SIntendTraceList;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

public class TracePlanDialog extends CommonDialog {

    /**
     * Read both by the hint count and by the adapter. Rows appear in the order of this list.
     */
    private final List<SIntendTraceList.SIntendTrace> traces;
    private final TraceSelectListener listener;
    private TextView hintView;
    private RecyclerView.Adapter<TraceViewHolder> adapter;

    public TracePlanDialog(final BaseActivity activity, List<SIntendTraceList.SIntendTrace> traces, TraceSelectListener listener) {
        super(activity);
        this.traces = traces;
        this.listener = listener;
    }


    /**
     * Together with getFixedWidthDp and getBottomMargin, this tells CommonDialog to use a fixed
     * width of 692 dp and a bottom margin of 16.
     */
    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    @Override
    public int getFixedWidthDp() {
        return 692;
    }

    @Override
    public int getBottomMargin() {
        return 16;
    }



    /**
     * Closing is reported as a null selection, so callers must treat null as meaning that no trace
     * was chosen.
     */
    private void onCloseClick(View v){
        ClickTracker.onClick(v);
        notifySelected(null);
    }

    /**
     * The listener is called without a null check, so a listener must be passed to the
     * constructor. Dismissing only after the call means the listener runs while the dialog is
     * still showing.
     */
    private void notifySelected(SIntendTraceList.SIntendTrace selected) {
        listener.onTraceSelected(selected);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_trace_plan_notice);
        setTitleText(SkinUtils.getString(R.string.description_trace_add));
        setCloseVisible(true);
        RecyclerView mListView = (RecyclerView) findView(R.id.plan_list);
        hintView = (TextView) findView(R.id.tv_hint);
        // The notice's format string receives the number of traces. For example, three plans fill
        // its placeholder with 3.
        hintView.setText(String.format(SkinUtils.getString(R.string.description_trace_plan_notice),traces.size()));
        setupAdapter();
        mListView.setAdapter(adapter);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The add button reuses onCloseClick, so pressing it also reports null and dismisses.
        // Adding and closing therefore reach the listener in the same way.
        setImgButtonIcon(SkinUtils.getString(R.string.button_tjxdgjjl), R.drawable.ls_small_icon_add, this::onCloseClick);

    }

    /**
     * Builds an anonymous adapter over traces. Each bound row shows the status description as it
     * is, and puts a localized label string in front of the tracer nickname, the plan time and the
     * content.
     */
    private void setupAdapter() {
        adapter = new RecyclerView.Adapter<TraceViewHolder>() {
            @Override
            public void onBindViewHolder(final TraceViewHolder holder, int position) {
                final SIntendTraceList.SIntendTrace trace = traces.get(position);
                holder.statusText.setText(trace.traceStatusDesc);
                String tracer = SkinUtils.getString(R.string.description_gjr_sub)+trace.tracerNickname;
                holder.tracerText.setText(tracer);
                String time = SkinUtils.getString(R.string.description_jhsj_sub)+trace.planTime;
                holder.timeText.setText(time);
                String content = SkinUtils.getString(R.string.description_b_zhu_sub)+trace.content;
                holder.contentText.setText(content);
                // The lambda captures the trace bound at this position. Because each bind replaces
                // the listener, a reused holder's button always selects its current item.
                holder.traceButton.setOnClickListener((v) -> onTraceClick(trace, v));
            }

            private void onTraceClick(SIntendTraceList.SIntendTrace trace, View v) {
                ClickTracker.onClick(v);
                notifySelected(trace);
            }

            @Override
            public int getItemCount() {
                return traces.size();
            }

            @Override
            public TraceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan_list, null);
                return new TraceViewHolder(view);
            }
        };
    }

    public interface TraceSelectListener{
        void onTraceSelected(SIntendTraceList.SIntendTrace trace);
    }

    /**
     * Holds the five text views of an item_plan_list row, so binding does not have to look them up
     * again.
     */
    static class TraceViewHolder extends RecyclerView.ViewHolder{

        TextView statusText;
        TextView tracerText;
        TextView timeText;
        TextView contentText;
        TextView traceButton;


        public TraceViewHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.tv_status);
            tracerText = itemView.findViewById(R.id.tv_tracer);
            timeText = itemView.findViewById(R.id.tv_time);
            contentText = itemView.findViewById(R.id.tv_content);
            traceButton = itemView.findViewById(R.id.tv_trace);
        }
    }
}
