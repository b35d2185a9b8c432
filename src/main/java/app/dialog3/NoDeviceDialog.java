/*
 * Dialog with close, search-again and help buttons. Each button logs to ClickTracker and forwards
 * to one NoDeviceActionListener method. The dialog picks one of two layouts through VersionSwitch
 * and cannot be dismissed by touching outside. The close button calls listener.close() instead of
 * dismissing, so whether the dialog goes away depends on the listener.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;

import app.version.VersionSwitch;

import tracking.ClickTracker;

public class NoDeviceDialog extends Dialog {

    public NoDeviceDialog(@NonNull Context context) {
        super(context, R.style.common_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(VersionSwitch.pickIntByFlag(R.layout.dialog_tv_no_device, R.layout.dialog_tv_no_device_port));
        setCanceledOnTouchOutside(false);

        ColorFiltImageView btnClose = findViewById(R.id.btn_close);
        ColorFiltButton btnSearch = findViewById(R.id.btn_search_again);
        ColorFiltButton btnHelp = findViewById(R.id.btn_help);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                listener.close();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                listener.onRetry();
            }
        });
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                listener.onHelp();
            }
        });
    }

    /**
     * The field is read at click time, so it has to be set before any button is tapped.
     * setListener may be called before or after show.
     */
    private NoDeviceActionListener listener;
    public void setListener(NoDeviceActionListener listener) {
        this.listener = listener;
    }

    public interface NoDeviceActionListener {
        void onRetry();
        void onHelp();
        void close();
    }
}
