/*
 * Shows a shared item as a list row: snapshot image, title and a date formatted to the second.
 * inflateView creates the holder, finds its views, applies the typeface and tags the view. bind
 * passes data to bindShare, which ignores anything that is not an SShare. Only dividerLine is
 * public, so callers can change it, while the title and date are set through bind.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;

public class TeachingListItemHolder extends ImageCell {
    public  View dividerLine;
    private  TextView title;
    private  TextView date;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflateView(inflater,viewGroup);
    }

    public TeachingListItemHolder(){
        // Passes ls_book_default to ImageCell as this cell's image resource.
        super(R.drawable.ls_book_default);
    }

    public static View inflateView(LayoutInflater inflater, ViewGroup parent){
        TeachingListItemHolder holder = new TeachingListItemHolder();
        View view = inflater.inflate(R.layout.layout_teaching_list_item,parent,false);
        holder.imageView = view.findViewById(R.id.teaching_snapshot_img);
        holder.title = view.findViewById(R.id.teaching_title_tv);
        holder.date = view.findViewById(R.id.teaching_date_tv);
        holder.dividerLine = view.findViewById(R.id.container_line);
        view.setTag(holder);
        ViewStyleHelper.applyTypeface(inflater.getContext(),holder.title,holder.date);
        return view;
    }

    @Override
    public void bind(int index, Object data, boolean selected) {
        bindShare(data);
    }

    private void bindShare(Object data) {
        if (data instanceof SShare){
            SShare share = (SShare) data;
            setImageUrl(share.snapshotUrl);
            title.setText(share.title);
            // share.date must be something dateTimeSecondFormatter can format.
            date.setText(DateUtils.dateTimeSecondFormatter.format(share.date));
        }
    }

}
