/*
 * Displays one filter option's name in a recycled list row. When the row is tapped, the tap is
 * recorded with ClickTracker and then the option's key, extra and name are passed to the adapter's
 * listener.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.inst.R;

import tracking.ClickTracker;

import app.galrodex.FilterOption;

public class ViewHolderIntentionPopList extends RecyclerView.ViewHolder {

    private ColorFilterTextView contentText;

    public ViewHolderIntentionPopList(View itemView) {
        super(itemView);
        contentText = (ColorFilterTextView) itemView.findViewById(R.id.cftvContentText);
    }

    public void bind(FilterOption option, AdapterIntentionPopList.ItemListener listener) {
        contentText.setText(option.name);
        // A new listener is set on every bind, so a recycled holder always reports the option it
        // currently shows.
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                listener.onItemSelected(option.key, option.extra, option.name);
            }
        });
    }
}
