/*
 * Fills the rows of a group-invitation list from InviteMessage objects. Each row is inflated from
 * em_row_invite_msg once, and its child views are cached in a ViewHolder. getView picks what to
 * show by message status. A group invitation shows the inviter block with the inviter's avatar and
 * nick. An agreed or declined join request shows the join block with the group avatar and a result
 * sentence. Group names come from the local HxUserInfo table through the DAO fetched in the
 * constructor, and each branch writes its result into the shared groupName field before using it.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.HxUserInfo;
import com.evdeto.farming.bean.HxUserInfoDao;
import com.evdeto.farming.hx.db.InviteMessage;
import com.evdeto.farming.hx.db.InviteMessage.InviteMesageStatus;
import com.evdeto.farming.hx.helper.DemoHelper;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.List;

public class GroupNewJoinMsgLvAdapter extends BaseAdapter {

    private Context context;
    private List<InviteMessage> msgs;

    /**
     * DAO for the local user table, taken from the DemoHelper singleton in initDb. Every status
     * branch in getView queries it to turn a group id into a display name.
     */
    private HxUserInfoDao hxUserInfoDao;

    // 获取群组对象
    private EMGroup group;

    /**
     * Holds only the name resolved for the row being bound. Each branch assigns it just before
     * reading it, so no value carries over from one row to the next.
     */
    private String groupName;

    /**
     * Keeps the caller's list reference as given, so the rows reflect whatever that list holds
     * when the ListView next asks for them.
     */
    public GroupNewJoinMsgLvAdapter(Context context, int resource,
                                    List<InviteMessage> objects) {
        this.context = context;
        msgs = objects;
        initDb();
    }

    /**
     * Must run before any getView call, because every status branch dereferences hxUserInfoDao.
     */
    private void initDb() {
        hxUserInfoDao = DemoHelper.getInstance().getUserDao();
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views are stored as its tag. Later calls then skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.em_row_invite_msg,
                    null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.rl_join_group = (RelativeLayout) convertView.findViewById(R.id.rl_join_group);
            holder.rl_inviter = (RelativeLayout) convertView.findViewById(R.id.rl_inviter);
            holder.tv_inviter = (TextView) convertView.findViewById(R.id.tv_inviter);
            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InviteMessage msg = msgs.get(position);
        if (msg != null) {
            // Runs first for every non-null message. The agreed and declined branches overwrite it
            // with a result sentence. A message of any other status shows only the sender and
            // leaves the rest of a reused row as it was.
            holder.name.setText(msg.getFrom());
            // Both visibilities are set in each branch, because a recycled row may arrive with
            // either block showing.
            if (msg.getStatus() == InviteMesageStatus.GROUPINVITATION) {
                holder.rl_inviter.setVisibility(View.VISIBLE);
                holder.rl_join_group.setVisibility(View.GONE);
                EaseUserUtils.setUserAvatar(context, msg.getGroupInviter(), holder.avatar);
                EaseUserUtils.setUserNick(msg.getGroupInviter(), holder.tv_inviter);
                // The group name is read from the local user table, keyed by the group id parsed
                // as a long, else taken from the message. The id must be numeric, or parseLong
                // throws NumberFormatException.
                HxUserInfo hxUserInfo = hxUserInfoDao.queryBuilder().where(HxUserInfoDao.Properties.UserId.eq(Long.parseLong(msg.getGroupId()))).build().unique();
                if (hxUserInfo != null) {
                    groupName = hxUserInfo.getNickname();
                } else {
                    groupName = msg.getGroupName();
                }
                holder.tv_group_name.setText("邀请你加入" + groupName + "群");
            } else if (msg.getStatus() == InviteMesageStatus.APPLYGROUPAGREED) {
                holder.rl_inviter.setVisibility(View.GONE);
                holder.rl_join_group.setVisibility(View.VISIBLE);
                // Here the group id is the avatar key, while the invitation branch uses the
                // inviter's id.
                EaseUserUtils.setUserAvatar(context, msg.getGroupId(), holder.avatar);
                HxUserInfo hxUserInfo = hxUserInfoDao.queryBuilder().where(HxUserInfoDao.Properties.UserId.eq(Long.parseLong(msg.getGroupId()))).build().unique();
                if (hxUserInfo != null) {
                    groupName = hxUserInfo.getNickname();
                } else {
                    groupName = msg.getGroupName();
                }
                // For a group named Farm, the row reads 恭喜你成功加入“Farm”.
                holder.name.setText("恭喜你成功加入“" + groupName + "”");
            } else if (msg.getStatus() == InviteMesageStatus.APPLYGROUPDECLINED) {
                holder.rl_inviter.setVisibility(View.GONE);
                holder.rl_join_group.setVisibility(View.VISIBLE);
                EaseUserUtils.setUserAvatar(context, msg.getGroupId(), holder.avatar);
                HxUserInfo hxUserInfo = hxUserInfoDao.queryBuilder().where(HxUserInfoDao.Properties.UserId.eq(Long.parseLong(msg.getGroupId()))).build().unique();
                if (hxUserInfo != null) {
                    groupName = hxUserInfo.getNickname();
                } else {
                    groupName = msg.getGroupName();
                }
                holder.name.setText("加入“" + groupName + "”群的申请被拒绝");
            }
        }

        return convertView;
    }

    /**
     * Holds the row's child views. It is attached with setTag and read back when the row is
     * reused.
     */
    private class ViewHolder {
        ImageView avatar;
        TextView name;
        RelativeLayout rl_join_group;
        RelativeLayout rl_inviter;
        TextView tv_inviter;
        TextView tv_group_name;
    }

}
