/*
 * Shows exam paper shares as swipeable book list rows. Unlike the plain book row, each cell also
 * shows the share's voice assessment and exam status.
 */
package app.alnolio;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.R;

import app.classcontent.ExerciseShareCell;
import app.ui.cell.BookItemHolder;

public class ClassExamPaperAdapter extends ExerciseShareCell {

    public ClassExamPaperAdapter(BaseActivity activity, String organizationId, String type) {
        super( activity,organizationId, type);
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createView(ViewGroup parent) {
        return BookItemHolder.createSwipeHolder(this.activity.getLayoutInflater(), parent, R.layout.common_book_list_item);
    }

    @Override
    public void updateCell(int position, View view, SShare data) {
        // The tag must hold a BookItemHolder. The base bind runs first, and the exam-specific
        // updates are layered on top of it.
        BookItemHolder holder=(BookItemHolder )view.getTag();
        holder.bind(position, data,false);
        holder.updateShareVoiceAssess(data);

        holder.updateExamStatus(data);
    }


}
