/*
 * Builds and updates view holders for book and lesson cover cells. Each static inflater inflates a
 * layout, looks up child views by id into a new BookMediaCell, and stores that holder in the root
 * view's tag, where callers read it back. The grid path goes through createGridView and
 * inflateWithLayout. The selection list path goes through inflateSelectMedia, which starts from
 * bindViews and then adds more lookups. Once a holder exists, callers drive it through updateTag,
 * showLockState, updateExamBadge and updateEvaluateBadge, which change visibility or drawables on
 * the views found at inflation.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.BookViewHelper;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.zhy.autolayout.AutoRelativeLayout;

import app.device.SizeUtils;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class BookMediaCell extends PhotoWithActionCell {
    private static CellFactory<BookMediaCell> holderFactory = new ClassCellFactory<>(BookMediaCell.class);

    /**
     * These are public so adapters can set text and visibility directly. Any of them stays null
     * when the chosen inflater does not look it up, or when the inflated layout lacks that id.
     */
    public TextView redDotOnly, titleBottom, canTestView, lectureTotal, redDotBig, titleDesc;
    public View lockView,  exerciseView;
    public View grayView;
    public View relatedLockView;
    public View moreIcon;
    /**
     * Only showLockState changes this view's drawable.
     */
    private ColorFiltImageView relatedVideoView;
    public AutofitTextView ageRangeText;

    /**
     * The view is inflated with attachToRoot false, so the parent supplies layout params but the
     * caller adds the view itself. titleDesc and ageRangeText are not looked up here and remain
     * null on this path.
     */
    public static View inflateWithLayout(LayoutInflater inflater, ViewGroup parent, int layout) {
        View contentView = inflater.inflate(layout, parent, false);
        BookMediaCell holder = new BookMediaCell();
        holder.imageView = (ImageView) contentView.findViewById(R.id.base_cover);
        holder.titleBottom = (TextView) contentView.findViewById(R.id.base_title_bottom);
        holder.lectureTotal = (TextView) contentView.findViewById(R.id.tv_lecture_total);
        holder.actionButton = (ColorFiltImageView) contentView.findViewById(R.id.grid_cell_action);
        holder.canTestView = (TextView) contentView.findViewById(R.id.can_test_view);
        holder.grayView = contentView.findViewById(R.id.gray_view);
        holder.redDotBig = (TextView) contentView.findViewById(R.id.grid_item_red_dot_big);
        holder.redDotOnly = (TextView) contentView.findViewById(R.id.grid_item_red_dotonly);
        holder.tagView = (ImageView) contentView.findViewById(R.id.books_content_flag);
        holder.exerciseView = contentView.findViewById(R.id.book_base_has_exercise);
        holder.lockView = contentView.findViewById(R.id.lock_view_container);
        holder.relatedLockView = contentView.findViewById(R.id.related_video_lock_container);
        holder.relatedVideoView = contentView.findViewById(R.id.iv_related_video_view);
        holder.moreIcon = contentView.findViewById(R.id.more_icon);
        // Callers recover the holder with getTag and a cast, so anything else stored in this tag
        // would replace it.
        contentView.setTag(holder);

        return contentView;
    }

    /**
     * Looks up the ids shared by the selection layout, including titleDesc. It does not set
     * exerciseView, grayView, lectureTotal or ageRangeText, and it does not set the tag, so the
     * caller must finish both after this returns.
     */
    private static BookMediaCell bindViews(View contentView){
        BookMediaCell holder = new BookMediaCell();
        holder.imageView = (ImageView) contentView.findViewById(R.id.base_cover);
        holder.actionButton = (ColorFiltImageView) contentView.findViewById(R.id.grid_cell_action);
        holder.titleBottom = (TextView) contentView.findViewById(R.id.base_title_bottom);
        holder.titleDesc = (TextView) contentView.findViewById(R.id.base_title_desc);
        holder.canTestView = (TextView) contentView.findViewById(R.id.can_test_view);
        holder.redDotBig = (TextView) contentView.findViewById(R.id.grid_item_red_dot_big);
        holder.redDotOnly = (TextView) contentView.findViewById(R.id.grid_item_red_dotonly);
        holder.tagView = (ImageView) contentView.findViewById(R.id.books_content_flag);
        holder.lockView = contentView.findViewById(R.id.lock_view_container);
        holder.relatedLockView = contentView.findViewById(R.id.related_video_lock_container);
        holder.relatedVideoView = contentView.findViewById(R.id.iv_related_video_view);
        holder.moreIcon = contentView.findViewById(R.id.more_icon);
        return holder;
    }

    public static View createGridView(LayoutInflater inflater, ViewGroup parent) {
        // The grid path always uses the portrait grid layout.
        return inflateWithLayout(inflater, parent, R.layout.grid_cell_media_port);
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // This returns a new view whose tag holds a fresh BookMediaCell made by the static
        // inflater, not this instance.
        return createGridView(inflater, parent);
    }

    public BookMediaCell() {
        // Passes the portrait default book drawable id to the superclass constructor.
        super(R.drawable.ls_book_default_portrait);
    }

    @Override
    public void bind(int position, Object object, boolean busy) {

    }

    @Override
    public void updateTag(eContentType contentype, eBookType bookType, boolean isFolder) {
        // The base icon comes from the content type and book type. An id of 0 means no icon, and
        // the view is hidden further down in that case.
        int tagResId = BookViewHelper.getContentTagIcon(contentype, bookType);
        if (isFolder) {
            // For folders, the folder drawable overrides the content icon. VersionSwitch's mode
            // chooses between two folder drawables.
            tagResId = VersionSwitch.pickIntByMode(R.drawable.ls_tag_folder,R.drawable.ls_tag_folder_portrait);
        }
        // Only on special screens, the tag gets a fixed size of 75 by 50 scaled units. On other
        // screens it keeps the size from the layout.
        if (SizeUtils.isSpecialScreen()) {
            AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(
                    AppBootstrap.appRuntime.dimenScaler.scaleX(75),
                    AppBootstrap.appRuntime.dimenScaler.scaleX(50)
            );
            // The left margin is 8 scaled units inside a SplitActivityBase and 5 units anywhere
            // else.
            if (tagView.getContext() instanceof SplitActivityBase) {
                params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(8), 0, 0, 0);
            } else {
                params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(5), 0, 0, 0);
            }
            tagView.setLayoutParams(params);
        }

        SkinUtils.setViewBackground(tagView, tagResId);
        // A folder always shows the tag. Otherwise the tag shows only when the icon id is
        // non-zero; for example, a non-folder whose getContentTagIcon returns 0 ends up GONE.
        tagView.setVisibility(isFolder || tagResId != 0 ? View.VISIBLE : View.GONE);
    }

    public void showLockState(boolean isShow) {
        // The container is made visible whatever isShow is, and nothing in this class hides it
        // again. isShow only chooses between the lock drawable and the open drawable.
        relatedLockView.setVisibility(View.VISIBLE);
        int lock = isShow ? R.drawable.btn_essential_lesson_lock : R.drawable.btn_essential_lesson_open;
        relatedVideoView.setImageDrawable(SkinUtils.getDrawable(lock));
    }

    public void updateExamBadge(SSimpleLesson simpleLesson){
        // exerciseView is set by inflateWithLayout and inflateSelectMedia. A holder that came only
        // from bindViews would not have it.
        exerciseView.setVisibility(simpleLesson.hasExam ? View.VISIBLE: View.GONE);
    }

    public static View inflateSelectMedia(LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.list_cell_select_media_port, parent, false);
        // bindViews does the shared lookups. The lines after it add exerciseView, ageRangeText and
        // lectureTotal, and look up canTestView and the red dots again by the same ids.
        BookMediaCell holder = bindViews(contentView);
        holder.imageView.setVisibility(View.VISIBLE);
        // On this path the cover is forced visible and the content type tag starts hidden. A later
        // updateTag call can show the tag again.
        holder.tagView.setVisibility(View.GONE);
        holder.canTestView = (TextView) contentView.findViewById(R.id.can_test_view);
        holder.exerciseView = contentView.findViewById(R.id.book_base_has_exercise);
        holder.ageRangeText = (AutofitTextView) contentView.findViewById(R.id.age_range_tv);
        holder.redDotBig = (TextView) contentView.findViewById(R.id.grid_item_red_dot_big);
        holder.redDotOnly = (TextView) contentView.findViewById(R.id.grid_item_red_dotonly);
        holder.lectureTotal = (TextView) contentView.findViewById(R.id.tv_lecture_total);
        // The tag is set only after every lookup, so the holder it exposes is complete.
        contentView.setTag(holder);

        return contentView;
    }

    public void updateEvaluateBadge(SSimpleLesson simpleLesson, eVoiceAssessType simpleLessonVoiceAssess){
        // All four checks must hold. Both the passed assessment type and the lesson's own
        // voiceAssess must be ok, and the session must have voice assessment enabled for an
        // institution that can evaluate. For example, passing a type other than ok hides the
        // badge, and because of short-circuiting the session is never consulted.
        boolean canEvaluate = eVoiceAssessType.ok == simpleLessonVoiceAssess
                && AppBootstrap.userSession.isVoiceAssessEnabled()
                && AppBootstrap.userSession.institution.canEvaluate()
                && eVoiceAssessType.ok == simpleLesson.voiceAssess;
        canTestView.setVisibility(canEvaluate ? View.VISIBLE: View.GONE);
    }
}
