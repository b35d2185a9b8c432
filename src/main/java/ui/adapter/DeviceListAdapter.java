/*
 * Feeds a list of DeviceDisplay entries to an Android BaseAdapter, one row per device showing its
 * friendly name. Rows are recycled through a view holder kept in each row's tag.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.tv.DeviceDisplay;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    private List<DeviceDisplay> devices;
    private Context context;

    public DeviceListAdapter(List<DeviceDisplay> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    /**
     * Refills the list the constructor received instead of swapping the reference, so the caller's
     * list changes too. The argument must be a different list, because clearing first would
     * otherwise leave both empty.
     */
    public void replaceDevices(List<DeviceDisplay> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across replaceDevices.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.tv_device_item, parent, false);
            holder = new DeviceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }

        DeviceDisplay device = devices.get(position);
        holder.nameView.setText(device.getDevice().getDetails().getFriendlyName());

        return convertView;
    }

    static class DeviceViewHolder {
        TextView nameView;

        DeviceViewHolder(View view) {
            this.nameView = (TextView) view.findViewById(R.id.tv_text_device_name);
        }
    }
}
