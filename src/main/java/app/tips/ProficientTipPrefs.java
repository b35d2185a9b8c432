/*
 * Lazily created singleton holding proficiency-tip flags in the private "proficient_tip"
 * SharedPreferences file. Each call reopens the file through AppBootstrap.appContext, and each
 * write uses commit, which saves synchronously.
 */
package app.tips;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanevan.tyty.common.app.AppBootstrap;

/**
 * 熟练度提示状态存储
 */
public class ProficientTipPrefs {
    private static ProficientTipPrefs instance;

    /**
     * Synchronized, so concurrent first calls still create one instance.
     */
    public static synchronized ProficientTipPrefs getInstance(){
        if (instance == null){
            instance = new ProficientTipPrefs();
        }
        return instance;
    }

    // 是否已经展示过熟练度说明
    public boolean isProficientTipShown(){
        // Returns false until setProficientTipShown(true) has been committed.
        SharedPreferences sharedPreferences = AppBootstrap.appContext.getSharedPreferences("proficient_tip", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("proficient_tip_key", false);
    }

    //设置是否已经展示过取消熟的dialog
    public void setCancelShuDialogShown(boolean isShowedCancelShuDialog) {
        SharedPreferences.Editor editor = AppBootstrap.appContext.getSharedPreferences("proficient_tip", Context.MODE_PRIVATE).edit();
        // Written under its own key in the same file as the tip flag.
        editor.putBoolean("proficient_showed_cancel_shu_dialog", isShowedCancelShuDialog);
        editor.commit();
    }

    //设置是否已经展示过熟练度说明
    public void setProficientTipShown(boolean isProficientTipShown){
        SharedPreferences.Editor editor = AppBootstrap.appContext.getSharedPreferences("proficient_tip", Context.MODE_PRIVATE).edit();
        editor.putBoolean("proficient_tip_key", isProficientTipShown);
        editor.commit();
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ProficientTipPrefs(){

    }

}
