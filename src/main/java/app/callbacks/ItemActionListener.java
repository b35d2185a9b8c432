package app.callbacks;

import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;

/**
 * 点击Subassembly action的监听器
 */
public interface ItemActionListener {

    /**
     * 选费了某个Subassembly
     */
    void onSubassemblySelected(SubassemblyBean subassemblyBean);


    /**
     * 有某个item点击
     *
     * @param actionId
     */
    void onItemAction(eMainItemActionType actionId);
}
