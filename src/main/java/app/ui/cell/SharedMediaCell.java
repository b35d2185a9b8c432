/*
 * Builds the shared media grid item and fills it from an SShare. inflateView inflates the
 * landscape or portrait layout through VersionSwitch, looks up its views into a new
 * SharedMediaCell and tags the view with it. bind does nothing, so callers call bindShare,
 * bindExamStatus and bindEvaluateFlag themselves on the tagged cell. bindShare sets the cover,
 * title and content tag, bindExamStatus sets the exam-complete badge, and bindEvaluateFlag sets
 * the voice-evaluation flag.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;

import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class SharedMediaCell extends PhotoWithActionCell {

    public TextView title;
    public ViewGroup childLayout;
    public ImageView moreIcon;
    public View lockView;

    // 语音评测标记
    public View evaluateFlag;

    // 试卷已完成时显示
    public View examCompleteStatus;
    /**
     * The content-type tag under the name the pages use; inflateView points it at tagView.
     */
    public ImageView tagIcon;

    public static View inflateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(VersionSwitch.pickIntByFlag(R.layout.grid_cell_shared_media, R.layout.grid_cell_shared_media_port), container, false);
        SharedMediaCell cell = new SharedMediaCell();
        cell.imageView = (ImageView) view.findViewById(R.id.shared_media_cover);
        cell.tagView = (ImageView) view.findViewById(R.id.share_media_content_flag);
        // tagIcon and tagView refer to the same ImageView, so a change made through either name
        // shows on that one view.
        cell.tagIcon = cell.tagView;
        cell.title = (TextView) view.findViewById(R.id.shared_media_title);

        cell.actionButton = (ColorFiltImageView) view.findViewById(R.id.shared_media_action);
        cell.evaluateFlag = view.findViewById(R.id.share_media_evaluate_flag);
        cell.examCompleteStatus = view.findViewById(R.id.share_exam_complete_status);
        // The complete-status background is set from the skin while the view is being built,
        // before any share is bound.
        SkinUtils.setViewBackground(cell.examCompleteStatus, R.drawable.ls_icon_complete_status);
        cell.childLayout = (ViewGroup) view.findViewById(R.id.child_layout);
        cell.lockView = view.findViewById(R.id.lock_view_container);
        cell.moreIcon = (ImageView) view.findViewById(R.id.more_icon);
        ViewStyleHelper.applyTypeface(inflater.getContext(), cell.title);
        view.setTag(cell);
        return view;
    }

    public void bindExamStatus(SShare share) {
        // The badge is visible only when the paper is done and the share's content type is
        // ExaminationPaper. A done share of any other type keeps it hidden.
        examCompleteStatus.setVisibility( share.hasDoneExamPaper && share.contentType == eContentType.ExaminationPaper ? View.VISIBLE : View.GONE);
    }

    public void bindEvaluateFlag(SShare share) {
        // The login check comes first, so the institution is read only for a logged-in session.
        // The flag also needs an institution that can evaluate, a voice assessment of ok, and a
        // content type other than EduShow, AgcShow or Agc. For example, an Agc share with an ok
        // assessment stays hidden.
        boolean showEvaluateFlag =  AppBootstrap.userSession.isLoggedIn()
                && AppBootstrap.userSession.institution.canEvaluate()
                && (eVoiceAssessType.ok == share.voiceAssess
                && share.contentType != eContentType.EduShow
                && share.contentType != eContentType.AgcShow
                && share.contentType != eContentType.Agc);
        evaluateFlag.setVisibility( showEvaluateFlag ? View.VISIBLE : View.GONE);
    }

    public void bindShare(SShare share) {
        setImageUrl(share.snapshotUrl);
        title.setText(share.title);
        // The content tag is set from both the content type and the book type.
        updateTagDefault(share.contentType, share.bookType);
    }

    public SharedMediaCell() {
        super(R.drawable.ls_book_default);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflateView(inflater, container);
    }

    @Override
    public void bind(int index, Object item, boolean isSelected) {
    }

    private static CellFactory<SharedMediaCell> creator = new ClassCellFactory<SharedMediaCell>(SharedMediaCell.class);
}
