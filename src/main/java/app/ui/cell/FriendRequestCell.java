/*
 * Builds and fills one list row for an incoming friend request. The static inflateView inflates
 * the row layout, wires a new cell's avatar, name, message and two button views, presets their
 * texts and colours, and stores that cell as the view's tag. bind accepts only an SRequest and
 * passes it to bindRequest. bindRequest loads the sender's photo and pendant and shows the display
 * name. It then shows either the text after the first ideographic full stop of the request or a
 * fixed default message.
 */
package app.ui.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SRequest;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class FriendRequestCell extends PhotoWithActionCell {

    public TextView whoAskText;

    public TextView askMessageText;

    public ColorFiltButton agreeButton;

    public ColorFiltButton refuseButton;

    public DisguiseImageView avatarImage;

    public FriendRequestCell() {
        super(R.drawable.user_head);
    }

    /**
     * The message view starts with the same default text that bindRequest falls back to, so a row
     * shows it even before its first bind.
     */
    public static View inflateView(LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.friend_request_item_layout, parent, false);

        FriendRequestCell cell = new FriendRequestCell();

        cell.avatarImage = (DisguiseImageView) contentView.findViewById(R.id.user_avatar_img);
        cell.whoAskText = (TextView) contentView.findViewById(R.id.who_ask_for_friend);
        cell.askMessageText = (TextView) contentView.findViewById(R.id.ask_message_desc);
        SkinUtils.setText(cell.askMessageText, R.string.description_fjxxdfqqtj);
        cell.agreeButton = (ColorFiltButton) contentView.findViewById(R.id.agree_friend_ask);
        cell.refuseButton = (ColorFiltButton) contentView.findViewById(R.id.refuse_friend_ask);

        cell.agreeButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        cell.refuseButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));

        SkinUtils.setText(cell.agreeButton, R.string.button_t_yi);
        SkinUtils.setText(cell.refuseButton, R.string.button_j_jue);

        contentView.setTag(cell);

        ViewStyleHelper.applyTypeface(inflater.getContext(), cell.whoAskText);
        return contentView;
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // The returned view carries the new cell built in inflateView as its tag; this call does
        // not set this instance's view fields.
        return inflateView(inflater, parent);
    }

    @Override
    public void bind(int position, Object obj, boolean isSelected) {
        // Any other object type leaves the row showing whatever it was bound to before.
        if (obj instanceof SRequest) {
            bindRequest((SRequest) obj);
        }
    }

    public void bindRequest(SRequest request) {
        avatarImage.setMtvBj(View.GONE);
        avatarImage.setSourceUrl(request.user.photourl);

        // Without a dress the pendant of any earlier bind is cleared.
        if (request.user.dress != null) {
            avatarImage.setDisguise(request.user.dress.headPendant);
        } else {
            avatarImage.setDisguise(null);
        }

        // start is -1 for empty content, and otherwise the index of the first ideographic full
        // stop, which is also -1 when there is none.
        int start = TextUtils.isEmpty(request.content) ? -1 : request.content.indexOf("。");
        // A message counts only when at least two characters follow the full stop. For "ab。cd",
        // length 5 > start 2 + 2, and substring from index 3 gives "cd". For "ab。c", length 4 is
        // not > 4, so the default text shows.
        boolean hasMessage = (!TextUtils.isEmpty(request.content) && request.content.contains("。") && request.content.length() > start + 2);
        whoAskText.setText(NickNameDisplay.userDisplayName(request.user));
        askMessageText.setText(hasMessage ? String.format(SkinUtils.getString(R.string.description_fjxx_enq_s), request.content.substring(start + 1, request.content.length())) : SkinUtils.getString(R.string.description_fjxxdfqqtj));
    }

    private static CellFactory<FriendRequestCell> FACTORY = new ClassCellFactory<FriendRequestCell>(FriendRequestCell.class);

}
