package app.prize.list;

import com.quanevan.service.social.model.SMdse;

import java.util.List;

/**
 * 奖品列表 — 宿主视图接口
 *
 * <p>{@link PrizeAdminPresenter} 通过此接口回调宿主
 * 来刷新 / 编辑 / 删除列表项。
 * 由 {@link PrizeGridBaseFragment} 实现。</p>
 */
public interface PrizeListHost {
    /** 移除指定位置的项目 */
    void removeItem(int position);

    /** 获取所有项目的可变列表 */
    List<SMdse> getItems();

    /** 刷新网格显示 */
    void refreshGrid();

    /** 刷新数据 */
    void reloadData();
}
