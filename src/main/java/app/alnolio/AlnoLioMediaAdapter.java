/*
 * Shows shares of every media type in one list by passing row drawing and binding to a per-type
 * ShareCell looked up in a map, then writing a type label onto the row. For adding, it shows a
 * bottom-sheet menu with book, courseware and exam entries. The chosen entry passes the caller's
 * finish listener to the provider of that type. The activity reference is used for the dialog and
 * row inflation until release clears it.
 */
package app.alnolio;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.group.CommonBottomSheetDialogFragment;

import callback.BooleanFinishListener;

import app.classcontent.ShareCell;
import app.ui.cell.BookItemHolder;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlnoLioMediaAdapter implements ShareCell {

    protected BaseActivity activity;
    /**
     * Keyed by media type; updateCell, bindShare and loadMediaByAction all read it with Map.get,
     * so every type an item can carry, and the three menu types, need an entry or the call throws
     * NullPointerException.
     */
    private Map<eQueryMeidaType, ShareCell> mediaProviders;
    /**
     * Filled once in the constructor in a fixed order (book, courseware, exam) and handed to the
     * dialog on every setCallback call.
     */
    public List<CommonBottomSheetDialogFragment.ItemData> menuItems = new ArrayList<>(3);

    public AlnoLioMediaAdapter(BaseActivity activity, Map<eQueryMeidaType, ShareCell> mediaProviders) {
        this.activity = activity;
        this.mediaProviders = mediaProviders;
        menuItems.add(new CommonBottomSheetDialogFragment.ItemData(SkinUtils.getString(R.string.description_tjkb), CommonBottomSheetDialogFragment.eItemActionType.book));
        menuItems.add(new CommonBottomSheetDialogFragment.ItemData(SkinUtils.getString(R.string.description_add_courseware), CommonBottomSheetDialogFragment.eItemActionType.show_lesson_agc));
        menuItems.add(new CommonBottomSheetDialogFragment.ItemData(SkinUtils.getString(R.string.description_add_exam), CommonBottomSheetDialogFragment.eItemActionType.examinationPaper));

    }


    @Override
    public void updateCell(int index, View view, SShare item) {
        // The type's own provider draws the row first; the label below is written over that
        // result.
        mediaProviders.get(item.mediaType).updateCell(index, view, item);

        // Relies on the view's tag being a BookItemHolder, which createView sets up through
        // BookItemHolder.createSwipeHolder.
        BookItemHolder viewHolder = (BookItemHolder) view.getTag();
        if (viewHolder.mediaTypeTv != null) {
            // Starts empty, so a type outside the three cases, such as all, gets a blank label
            // that is still made visible.
            String mediaTypeName = "";
            switch (item.mediaType) {
                case book:
                    mediaTypeName = SkinUtils.getString(R.string.button_k_ben);
                    break;
                case show_lesson_agc:
                    mediaTypeName = SkinUtils.getString(R.string.description_k_jian);
                    break;
                case examinationPaper:
                    mediaTypeName = SkinUtils.getString(R.string.title_exampaper);
                    break;
                default:
                    break;
            }

            viewHolder.mediaTypeTv.setText(mediaTypeName);
            viewHolder.mediaTypeTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择分享项
     *
     * @param result
     */
    @Override
    public void setCallback(BooleanFinishListener result) {
        // Looks up a dialog already attached under the class-name tag, so repeated calls reuse one
        // dialog rather than stacking new ones.
        CommonBottomSheetDialogFragment alnoLioMediaDialog = (CommonBottomSheetDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CommonBottomSheetDialogFragment.class.getName());
        if (alnoLioMediaDialog == null) {
            alnoLioMediaDialog = new CommonBottomSheetDialogFragment(activity, menuItems);
            // The listener captures this call's result, so a menu choice reports through the
            // listener passed here.
            alnoLioMediaDialog.setOnItemSelectedListener((menuItem -> onMenuItemSelected(result, menuItem)));
        } else {
            alnoLioMediaDialog.setItems(menuItems);
        }
        // Skips show when the fragment is already added, since showing it again under the same tag
        // is not allowed.
        if (!alnoLioMediaDialog.isAdded())
            alnoLioMediaDialog.show(activity.getSupportFragmentManager(), CommonBottomSheetDialogFragment.class.getName());
    }

    private void onMenuItemSelected(BooleanFinishListener result, CommonBottomSheetDialogFragment.eItemActionType menuItem) {
        loadMediaByAction(menuItem, result);
    }

    @Override
    public eQueryMeidaType getMediaType() {
        // Reports all, so a page that queries by getMediaType fetches every type when this adapter
        // is its provider.
        return eQueryMeidaType.all;
    }

    @Override
    public View createView(ViewGroup parent) {
        return BookItemHolder.createSwipeHolder(activity.getLayoutInflater(), parent, R.layout.common_book_list_item);
    }

    @Override
    public void bindShare(SShare item) {
        mediaProviders.get(item.mediaType).bindShare(item);
    }

    @Override
    public String getTitle() {
        return SkinUtils.getString(R.string.description_q_bu);
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public void release() {
        // After this, setCallback and createView would dereference a null activity, so the adapter
        // must not be used again.
        activity = null;
    }


    /**
     * Maps each menu action to the provider with the same type and hands it the finish listener;
     * an unmatched action does nothing.
     */
    private void loadMediaByAction(CommonBottomSheetDialogFragment.eItemActionType actionType, BooleanFinishListener result) {
        switch (actionType) {
            case book:
                mediaProviders.get(eQueryMeidaType.book).setCallback(result);
                break;
            case show_lesson_agc:
                mediaProviders.get(eQueryMeidaType.show_lesson_agc).setCallback(result);
                break;
            case examinationPaper:
                mediaProviders.get(eQueryMeidaType.examinationPaper).setCallback(result);
                break;
            default:
                break;
        }
    }


}
