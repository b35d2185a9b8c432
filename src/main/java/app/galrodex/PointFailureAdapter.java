/*
 * Lists the failed entries of a batch reward request, one row per BatchAddRewardInfos, with the
 * user's display name and the failure remark. Rows are recycled through a ViewHolder2 kept in each
 * view's tag.
 */
package app.galrodex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanevan.service.social.model.task.BatchPointResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;

import java.util.List;

public class PointFailureAdapter extends BaseAdapter {
    private List<BatchPointResponse.BatchAddRewardInfos> infos;
    private Context context;
    private BatchPointResponse.BatchAddRewardInfos currentInfo;

    public PointFailureAdapter(List<BatchPointResponse.BatchAddRewardInfos> infos, Context context) {
        this.infos = infos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place, not its entry, when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate and build the holder only for a new row; a recycled convertView already carries
        // its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_batch_point_failure_dialog_list, parent, false);
            convertView.setTag(new ViewHolder2(convertView));
        }
        ViewHolder2 holder = (ViewHolder2) convertView.getTag();
        currentInfo = infos.get(position);
        SUser user = currentInfo.user;
        // Only a null nicknameNote falls back to the username. An empty note is shown as an empty
        // name.
        if (user.nicknameNote != null) {
            holder.nicknameText.setText(user.nicknameNote);
        } else {
            holder.nicknameText.setText(user.username);
        }
        holder.remarkText.setText(currentInfo.remark);
        return convertView;
    }

    static class ViewHolder2 {
        TextView nicknameText;
        TextView remarkText;
        TextView accountText;

        ViewHolder2(View view) {
            nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
            remarkText = (TextView) view.findViewById(R.id.tv_failure_context);
            accountText = (TextView) view.findViewById(R.id.tv_account);
        }
    }
}
