/*
 * Builds a tabbed fragment whose pages are TeacherShareListPage views. The teacherShareOnly flag
 * decides which tabs initPages adds. When it is false, which the two-argument constructor leaves
 * as the default, there are two category tabs, one for book media and one for show_lesson_agc
 * media. When it is true, there is a single teacher-share tab for all media. After the tabs are
 * added, the tab menu gets equal horizontal padding.
 */
package app.select;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.inst.R;

import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;
import app.device.SizeUtils;
import app.ui.fragment.TabMenuPageFragment;
import resource.SkinUtils;

public class MediaCategoryListFragment extends TabMenuPageFragment {

    protected ShareCallback parent;
    protected LessonCallback selection;
    private boolean teacherShareOnly;
    private String fromSource, sourceTag;

    /**
     * Leaves teacherShareOnly false, so initPages builds the two category tabs; selection,
     * fromSource and sourceTag stay null.
     */
    public MediaCategoryListFragment(BaseActivity context, ShareCallback parent){
        super(context);
        this.parent = parent;
    }

    public MediaCategoryListFragment(BaseActivity context,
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

    /**
     * Unlike addCategoryTab, this passes selection, fromSource and sourceTag into the page, so
     * only the teacher-share page receives them.
     */
    private void addTeacherShareTab(String name, eQueryMeidaType mediaType) {
        TeacherShareListPage contentView = new TeacherShareListPage(getContext2(), mediaType, parent, selection, fromSource, sourceTag);

        addTab(name, contentView);
    }

    private void addCategoryTab(String name, eQueryMeidaType mediaType) {
        TeacherShareListPage contentView = new TeacherShareListPage(getContext2(), mediaType, parent);
        addTab(name, contentView);
    }


    @Override
    public void initPages() {
        if (!teacherShareOnly) {
            addCategoryTab(SkinUtils.getString(R.string.title_content_category), eQueryMeidaType.book);
            addCategoryTab(SkinUtils.getString(R.string.title_work_category), eQueryMeidaType.show_lesson_agc);
        } else {
            addTeacherShareTab(SkinUtils.getString(R.string.title_teacher_share), eQueryMeidaType.all);
        }
        // Runs on both branches after the tabs exist; the same value scaled from 32 goes on the
        // left and right, with no vertical padding.
        getTabMenuView().setPadding(SizeUtils.scaleHeight(32), 0, SizeUtils.scaleHeight(32), 0);

    }
}
