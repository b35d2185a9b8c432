/*
 * Search-result row for a user, showing a photo and a display name. createView builds a new
 * SearchUserCell holding the two views and tags the inflated view with it, so the tag is that new
 * holder rather than this instance. bind accepts only SUser data and passes it to bindUser, which
 * loads the photo URL and sets the name through NickNameDisplay.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class SearchUserCell extends PhotoWithActionCell {
    public TextView nameText;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        SearchUserCell cell = new SearchUserCell();
        View convertView = inflater.inflate(R.layout.cell_list_search_user, container, false);
        cell.imageView = (ImageView) convertView.findViewById(R.id.cell_list_search_user_photo);
        cell.nameText = (TextView) convertView.findViewById(R.id.cell_list_search_user_name);

        ViewStyleHelper.applyTypeface(inflater.getContext(), cell.nameText);

        convertView.setTag(cell);
        return convertView;
    }

    @Override
    public void bind(int position, Object data, boolean isSelected) {
        if (data instanceof SUser) {
            bindUser((SUser) data);
        }
    }

    public void bindUser(SUser user) {
        setImageUrl(user.photourl);
        nameText.setText(NickNameDisplay.userDisplayName(user));
    }

    public SearchUserCell() {
        // The user head drawable is the placeholder passed to PhotoWithActionCell.
        super(R.drawable.user_head);
    }

    /**
     * One factory shared by all instances and handed out by getFactory.
     */
    private static CellFactory<SearchUserCell> factory = new ClassCellFactory<>(SearchUserCell.class);

    public static CellFactory<SearchUserCell> getFactory() {
        return factory;
    }
}
