/*
 * Shows a shared item's snapshot, title and author display name, in a layout chosen by
 * VersionSwitch. bind takes only SShare data and loads the snapshot through ImageCell's
 * setImageUrl. inflateView starts the margin view hidden. toggleMargin later shows that view only
 * while the author text is gone. The action, index and reviewed views are found here but set
 * elsewhere.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.inst.R;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;

public class TeachingBigItemHolder extends ImageCell {
    public  TextView author;
    public  TextView title;
    public ColorFiltImageView action;
    public  View marginView;
    public IndexView index;
    public  TextView reviewed;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflateView(inflater,viewGroup);
    }

    public TeachingBigItemHolder(){
        // Passes ls_book_default to ImageCell as this cell's image resource.
        super(R.drawable.ls_book_default);
    }

    @Override
    public void bind(int index, Object data, boolean selected) {
        if (data instanceof SShare){
            SShare share = (SShare) data;
            setImageUrl(share.snapshotUrl);
            title.setText(share.title);
            author.setText(NickNameDisplay.userDisplayName(share.user));
        }
    }

    /**
     * Reads the author's visibility at call time, so call it after hiding or showing the author.
     */
    public void toggleMargin(){
        if (author.getVisibility() == View.GONE){
            marginView.setVisibility(View.VISIBLE);
        }else{
            marginView.setVisibility(View.GONE);

        }
    }

    public static View inflateView(LayoutInflater inflater, ViewGroup parent){
        TeachingBigItemHolder holder = new TeachingBigItemHolder();
        // VersionSwitch picks the large layout or its _port variant.
        int res = VersionSwitch.pickIntByFlag(R.layout.layout_teaching_item_big,R.layout.layout_teaching_item_port);
        View view = inflater.inflate(res, parent,false);
        holder.imageView = view.findViewById(R.id.teaching_imgv);
        holder.author = view.findViewById(R.id.teaching_autor_tv);
        holder.title = view.findViewById(R.id.teaching_title_tv);
        holder.action = view.findViewById(R.id.teaching_action);
        holder.marginView = view.findViewById(R.id.margin_view);
        holder.marginView.setVisibility(View.GONE);
        holder.index = view.findViewById(R.id.teaching_index);
        holder.reviewed = view.findViewById(R.id.tv_reviewed);

        view.setTag(holder);
        ViewStyleHelper.applyTypeface(inflater.getContext(),holder.author,holder.title);
        return view;
    }

}
