package com.quanevan.tyty.inst.ui.books.dub;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The captions of a dubbing video, one page a sentence, for the caption pager under the video.
 */
public class DubbingCaptionAdapter extends PagerAdapter {

    private final List<String> captions = new ArrayList<>();

    public DubbingCaptionAdapter(List<String> captions) {
        if (captions != null) {
            this.captions.addAll(captions);
        }
    }

    @Override
    public int getCount() {
        return captions.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TextView captionView = new TextView(container.getContext());
        captionView.setGravity(Gravity.CENTER);
        captionView.setText(captions.get(position));
        container.addView(captionView);
        return captionView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
