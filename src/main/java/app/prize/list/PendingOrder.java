package app.prize.list;

import com.quanevan.service.social.model.SMdse;

/**
 * 奖品待处理排序项
 *
 * <p>记录一个被管理员"排序"但尚未提交的奖品信息。
 * 当管理员通过移动操作调整奖品在列表中的位置时，
 * 生成一个 PendingOrder 暂存，最终由 {@link PrizeAdminPresenter#processNextOrder()}
 * 逐个发送到服务端。</p>
 */
public class PendingOrder {
    /**
     * A zero-based target index taken from user input. It may exceed the list size.
     */
    public int position;
    public SMdse mdse;

    public PendingOrder(SMdse mdse, int position) {
        this.mdse = mdse;
        this.position = position;
    }
}
