package app.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.widget.flowlayout.FlowLayout;
import com.quanevan.tyty.inst.customView.widget.flowlayout.TagFlowAdapter;

import java.util.List;

/**
 * 搜索词标签流式布局适配器
 * 用于展示搜索词标签
 */
public class SearchWordAdapter extends TagFlowAdapter<String> {
    /**
     * 创建标签视图
     * @param parent 父容器
     * @param position 标签位置
     * @param model 标签数据
     * @return 标签视图
     */
    @Override
    public View getView(FlowLayout parent, int position, String model) {
        // Inflating against the parent without attaching gives the item the flow layout's layout
        // params while leaving it to the adapter's caller to add the view.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_child_item, parent, false);
        TextView tv_word = (TextView) view.findViewById(R.id.tv_word);
        tv_word.setText(model);
        // The word itself is stored as the view's tag, so code holding only the view can read it
        // back.
        tv_word.setTag(model);
        // The colour is set once; the empty selection callbacks never change it.
        tv_word.setTextColor(ContextCompat.getColor(view.getContext(),R.color.ls_new_color_main));
        return view;
    }

    /**
     * 标签选中回调
     * @param position 选中标签位置
     * @param view 标签视图
     */
    @Override
    public void onSelected(int position, View view) {
    }

    /**
     * 标签取消选中回调
     * @param position 取消选中标签位置
     * @param view 标签视图
     */
    @Override
    public void onUnselected(int position, View view) {
    }

    /**
     * 构造函数
     * @param mDatas 标签数据列表
     */
    public SearchWordAdapter(List<String> mDatas) {
        super(mDatas);
    }
}
