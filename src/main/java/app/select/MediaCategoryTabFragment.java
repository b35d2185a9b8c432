/*
 * Builds a tabbed fragment of TeacherSharesSubview pages, each paired with a search button that is
 * added to the toolbar and bound back to that page. The teacherShareOnly flag decides which tabs
 * initPages adds: two category tabs for book and show_lesson_agc media, or one teacher-share tab
 * for all media. The teacher-share tab also receives the selection callback and the source
 * strings. It gets a second, confirm button when fromSource names one of four shortcut sources.
 * The base class's compactMode is passed into each page, and also into the addTab call for
 * category tabs.
 */
package app.select;

import com.quanevan.tyty.common.customView.ColorFiltButton;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.inst.R;

import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;
import app.ui.fragment.TabMenuPageFragment;
import resource.SkinUtils;

public class MediaCategoryTabFragment extends TabMenuPageFragment {

    protected ShareCallback parent;
    protected LessonCallback selection;
    private boolean teacherShareOnly;
    private String fromSource, sourceTag;

    public MediaCategoryTabFragment(BaseActivity context, ShareCallback parent){
        super(context);
        this.parent = parent;
    }

    /**
     * Forwards padding to the base constructor; teacherShareOnly stays false, so this instance
     * gets the two category tabs.
     */
    public MediaCategoryTabFragment(BaseActivity context, ShareCallback parent, boolean padding) {
        super(context, padding);
        this.parent = parent;
    }

    public MediaCategoryTabFragment(BaseActivity context,
                                    ShareCallback parent,
                                    boolean teacherShareOnly,
                                    String fromSource, LessonCallback selection, String sourceTag) {
        super(context);
        this.parent = parent;
        this.teacherShareOnly = teacherShareOnly;
        this.selection = selection;
        this.sourceTag = sourceTag;
        this.fromSource = fromSource;
    }

    private void addTeacherShareTab(String name, eQueryMeidaType mediaType) {
        TeacherSharesSubview contentView = new TeacherSharesSubview(getContext2(), mediaType, parent, selection,fromSource, sourceTag, compactMode);
        // The button is created for this page and bound to it, so each tab carries its own search
        // button.
        ColorFiltButton imageButton = addButton(contentView, R.string.button_s_suo) ;
        contentView.bindSearchButton(imageButton);

        // toolbar confirm button
        if(isFromShortcutSource()) {
            // Bound to the page the same way as the search button, but added only when fromSource
            // matches one of the four shortcut names.
            ColorFiltButton confirmButton = addButton(contentView, R.string.button_q_ding);
            contentView.bindConfirmButton(confirmButton);
        }

        addTab(name, contentView);
    }

    private void addCategoryTab(String name, eQueryMeidaType mediaType) {
        TeacherSharesSubview contentView = new TeacherSharesSubview(getContext2(), mediaType, parent, compactMode);
        ColorFiltButton imageButton = addButton(contentView, R.string.button_s_suo) ;
        contentView.bindSearchButton(imageButton);
        addTab(name, contentView, compactMode);
    }

    /**
     * Each comparison calls equals on the literal, so a null fromSource gives false rather than
     * throwing.
     */
    private boolean isFromShortcutSource(){
        return "eFromPractiseSelect".equals(fromSource) ||
                "eFromListenMusic".equals(fromSource)   ||
                "eFromLetureBooks".equals(fromSource)   ||
                "eFromArea".equals(fromSource)           ;
    }


    @Override
    public void initPages() {
        if (!teacherShareOnly) {
            addCategoryTab(SkinUtils.getString(R.string.title_content_category), eQueryMeidaType.book);
            addCategoryTab(SkinUtils.getString(R.string.title_work_category), eQueryMeidaType.show_lesson_agc);
        } else {
            addTeacherShareTab(SkinUtils.getString(R.string.title_teacher_share), eQueryMeidaType.all);
        }
    }
}
