/*
 * Builds a comment row from the comment cell layout, finds its content text and delete button, and
 * stores a new holder in the view's tag. createView returns that fresh holder's view, so the
 * instance createView is called on keeps no view references.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SScoreTip;
import com.quanevan.tyty.inst.R;
import app.helper.ViewStyleHelper;

public class CommentItemHolder extends ToggleAdapter {
    public TextView contentText;
    public ImageView deleteButton;

    /**
     * The view is inflated without being attached to parent, so the list adds it itself. The
     * typeface is applied to the content text only.
     */
    public static View inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_comment_template, parent, false);
        CommentItemHolder holder = new CommentItemHolder();
        holder.contentText = view.findViewById(R.id.comment_content);
        holder.deleteButton = view.findViewById(R.id.delete_comment_btn);

        ViewStyleHelper.applyTypeface(view.getContext(), holder.contentText);
        view.setTag(holder);
        return view;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflate(inflater, parent);
    }

    @Override
    public void setSelectable(boolean selectable) {
        super.setSelectable(selectable);
    }

    @Override
    public void bind(int index, Object data, boolean selectable) {
        if (data instanceof SScoreTip) {
        }
    }
}
