/*
 * Modal dialog that lists DeviceDisplay entries through a DeviceListAdapter and hands the tapped
 * entry to a DeviceSelectListener. onCreate picks one of two layouts through VersionSwitch, turns
 * off dismissal by touching outside, wires the close button to dismiss and binds the list.
 * setDevices later replaces the adapter's contents. Both click handlers report the event to
 * ClickTracker before acting.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tv.DeviceDisplay;

import ui.adapter.DeviceListAdapter;

import java.util.ArrayList;
import java.util.List;

import app.version.VersionSwitch;

import tracking.ClickTracker;

public class DeviceListDialog extends Dialog {

    private DeviceListAdapter adapter;

    public DeviceListDialog(@NonNull Context context) {
        super(context, R.style.common_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(VersionSwitch.pickIntByFlag(R.layout.dialog_tv_list, R.layout.dialog_tv_list_port));
        setCanceledOnTouchOutside(false);

        // The adapter starts with an empty list and only exists once onCreate has run, so
        // setDevices has to be called after the dialog is created.
        adapter = new DeviceListAdapter(new ArrayList<>(), getContext());


        ListView listView = findViewById(R.id.listView_tv);
        ColorFiltImageView btnClose = findViewById(R.id.btn_close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTracker.onItemClick(parent, view, position, id);
                // The cast relies on every adapter item being a DeviceDisplay, which holds while
                // items only arrive through setDevices.
                Object item = adapter.getItem(position);
                DeviceDisplay device = (DeviceDisplay) item;
                // The listener field is read at tap time, so setListener can be called before or
                // after the dialog is shown, as long as it is called before the first tap.
                listener.onDeviceSelected(device);
            }
        });
    }


    public void setDevices(List<DeviceDisplay> devices) {
        // This reads the adapter built in onCreate.
        adapter.replaceDevices(devices);
    }

    private DeviceSelectListener listener;

    public void setListener(DeviceSelectListener listener) {
        this.listener = listener;
    }

    public interface DeviceSelectListener {
        void onDeviceSelected(DeviceDisplay device);
    }
}
