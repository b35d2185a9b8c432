/*
 * Inflates one module row layout, binds its icon, title, arrow, selected tag and explain flag, and
 * offers setters, most of them chainable, that update those views.
 */
package app.exchange;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import resource.SkinUtils;

public class ModuleItemHolder {
    //region 成员定义
    /**
     * 模块根View
     */
    public AutoRelativeLayout container;

    /**
     * 模块Icon
     */
    public ColorFiltImageView image;

    /**
     * 模块标题
     */
    public TextView text;

    /**
     * 右侧向右箭头Icon
     */
    public ImageView nextArrow;

    /**
     * 当前模块被选中的标签
     */
    public ImageView selectedTag;

    /**
     * Flag view bound to the lesson_has_explain_flag id.
     */
    public ImageView explainFlag;

    //endregion

    public void setExplainFlagVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden flag takes no layout space.
        explainFlag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * 设置模块Icon
     *
     * @param resId 图片资源Id
     * @return 当前 Holder
     */
    public ModuleItemHolder setImageResource(@DrawableRes int resId) {
        // Sets the icon through SkinUtils rather than directly on the view.
        SkinUtils.setImageResource(image, resId);

        return this;
    }

    /**
     * 设置模块标题
     *
     * @param resId 字符串资源Id
     * @return 当前 Holder
     */
    public ModuleItemHolder setTextResource(@StringRes int resId) {
        // Title text comes from SkinUtils.getString, not straight from resources.
        text.setText(SkinUtils.getString(resId));

        return this;
    }


    /**
     * 设置模块Icon的点击事件
     *
     * @param listener 点击事件监听器
     * @return 当前 Holder
     */
    public ModuleItemHolder setImageClickListener(View.OnClickListener listener) {
        image.setOnClickListener(listener);

        return this;
    }

    /**
     * 模块是否被选中
     *
     * @param visible 是否选中
     */
    public void setSelectedTagVisible(boolean visible) {
        selectedTag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 模块是否显示向右箭头
     *
     * @param visible 是否显示
     * @return 当前 Holder
     */
    public ModuleItemHolder setNextArrowVisible(boolean visible) {
        nextArrow.setVisibility(visible ? View.VISIBLE : View.GONE);

        return this;
    }

    public ModuleItemHolder(BaseActivity activity, ViewGroup rootLayout) {
        // With a non-null root, inflate attaches the layout to rootLayout and returns rootLayout.
        // The lookups below therefore search all of rootLayout, and two holders inflated into the
        // same parent would both bind to the first module's views.
        View root = activity.getLayoutInflater().inflate(R.layout.item_layout_ng_lesson_detial_module, rootLayout);
        container = (AutoRelativeLayout) root.findViewById(R.id.y_read_module_item_container);
        image = (ColorFiltImageView) root.findViewById(R.id.y_read_module_img);
        nextArrow = (ImageView) root.findViewById(R.id.y_read_module_next_arrow);
        selectedTag = (ImageView) root.findViewById(R.id.y_read_module_selected_tag);
        text = (TextView) root.findViewById(R.id.y_read_module_tv);
        explainFlag = (ImageView) root.findViewById(R.id.lesson_has_explain_flag);
    }
}
