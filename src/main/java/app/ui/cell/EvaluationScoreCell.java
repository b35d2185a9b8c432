/*
 * Builds and fills a list row for scoring one evaluation entry: a head image, the user's nickname,
 * a section title, and a minus/plus/input score control. createView must run before bind, because
 * bind writes into the views that createView stores in fields. createView adds each block through
 * ListCellBuilder, passing entries of SCORE_COUNTS as the first argument of each builder call, and
 * tags the returned container with this cell. bind fills the views from an SEvaluationScore and
 * ignores any other data.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SEvaluationScore;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.customView.MultScrollView.StrokeEditText;
import com.quanevan.tyty.inst.customView.MultScrollView.StrokeTextView;

import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class EvaluationScoreCell extends ImageCell {

    /**
     * One shared factory for every row; getCreator hands out this same instance.
     */
    private static CellFactory<EvaluationScoreCell> CREATOR = new ClassCellFactory<>(EvaluationScoreCell.class);

    /**
     * createView reads indices 0, 1 and 3: the head image gets 2, the name and title texts each
     * get 6, and the score block gets 4.
     */
    private static final int[] SCORE_COUNTS = new int[]{2, 6, 10, 4};

    public DisguiseImageView headImage;
    public TextView nameText;
    public TextView titleText;
    public StrokeTextView minusButton;//减
    public StrokeTextView addButton;//加
    public StrokeEditText scoreInput;//分数

    public EvaluationScoreCell() {
        super(R.drawable.user_head);
    }

    public static CellFactory<EvaluationScoreCell> getCreator() {
        return CREATOR;
    }

    /**
     * Returns the shared static array itself, so writing into it changes the values used by every
     * cell created afterwards.
     */
    public static int[] getScoreCounts() {
        return SCORE_COUNTS;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder cellBuilder = new ListCellBuilder(parent.getContext());
        cellBuilder.setMarginEnabled(true);

        //1头像及姓名
        headImage = cellBuilder.addDefaultDisguiseImage(EvaluationScoreCell.getScoreCounts()[0]);
        // Name and title both read index 1, so they are built with the same first argument and the
        // same second argument of 2.
        nameText = cellBuilder.addTextWithLines(EvaluationScoreCell.getScoreCounts()[1], 2);

        //2环节标题
        titleText = cellBuilder.addTextWithLines(EvaluationScoreCell.getScoreCounts()[1], 2);

        //3打分表
        View evaluationScoreLayout = cellBuilder.inflateView(EvaluationScoreCell.getScoreCounts()[3], R.layout.cell_check_workcell_listview);
        // The three score controls are looked up inside the inflated score layout, not in the
        // builder's container, so they exist only once that layout is inflated.
        minusButton = evaluationScoreLayout.findViewById(R.id.check_workcell_minus_btn);
        addButton = evaluationScoreLayout.findViewById(R.id.check_workcell_add_btn);
        scoreInput = evaluationScoreLayout.findViewById(R.id.check_workcell_input_edit);

        // Tagging the container with this cell lets code holding only the row view get back to the
        // cell and its fields.
        cellBuilder.getContainer().setTag(this);
        return cellBuilder.getContainer();
    }

    @Override
    public void bind(int position, Object data, boolean computeWidth) {
        // Any other data, null included, leaves the views showing whatever they were last bound
        // to.
        if (data instanceof SEvaluationScore) {
            SEvaluationScore evaluationScore = (SEvaluationScore) data;
            // cacheUser is dereferenced without a check, so every SEvaluationScore bound here must
            // carry a non-null cacheUser.
            headImage.setSourceUrl(evaluationScore.cacheUser.photoUrl);
            // Setting a null disguise when there is no dress clears a pendant left by an earlier
            // user on a recycled row.
            if (null != evaluationScore.cacheUser.dress) {
                headImage.setDisguise(evaluationScore.cacheUser.dress.headPendant);
            } else {
                headImage.setDisguise(null);
            }

            nameText.setText(evaluationScore.cacheUser.nickname);
            titleText.setText(evaluationScore.title);
            scoreInput.setText(String.valueOf(evaluationScore.score));
        }
    }

}
