/*
 * Callbacks a payment flow uses to report prices, period allocation, order checks, pay results,
 * loading and submit states, members and other data. T is the member value type, keyed by string
 * in insertion order, and V is the type passed to onDataLoaded.
 */
package callback.listener;

import com.quanevan.service.order.model.TotalPriceResponse;
import com.quanevan.service.social.model.StuPeriodResponse;

import java.util.LinkedHashMap;

public interface PaymentCallback<T, V> {

    // 价格数据加载结束
    void onPriceLoaded(TotalPriceResponse totalPriceResponse);

    void onPeriodLoaded(StuPeriodResponse response);

    // 提交课时分配信息
    void onPeriodUpdated(StuPeriodResponse response);

    // 查询订单状态
    void onPayCheck(String orderId, boolean success);

    // 支付结果
    void onPayResult(String orderId, boolean success);

    // 加载中的动画提示
    void onLoadingChanged(boolean finish);

    // 提交中的动画提示
    void onSubmitChanged(boolean finish);

    // 加载 用户信息 数据
    void onMembersLoaded(LinkedHashMap<String, T> memberSet);

    /**
     * 数据加载完成，更新
     */
    void onDataLoaded(V data);
}
