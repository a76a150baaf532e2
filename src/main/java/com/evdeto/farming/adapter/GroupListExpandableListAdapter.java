package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.GroupInfo;
import com.evdeto.farming.bean.GroupIsNoticeBean;
import com.evdeto.farming.bean.GroupIsNoticeBeanDao;
import com.evdeto.farming.hx.helper.DemoHelper;
import com.evdeto.farming.hx.helper.EaseConversationList;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class GroupListExpandableListAdapter extends BaseExpandableListAdapter {
    private EMConversation conversation;
    private ArrayList<ArrayList<GroupInfo>> contents;

    private ArrayList<String> headers;
    private Context mContext;

    private List<EMMessage> messages;
    private GroupIsNoticeBean unique;
    private List<EMConversation> conversationList;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private GroupIsNoticeBeanDao groupIsNoticeBeanDao;
    private EaseConversationList.EaseConversationListHelper cvsListHelper;

    public GroupListExpandableListAdapter(ArrayList<ArrayList<GroupInfo>> contents,
                                          ArrayList<String> headers, Context context, List<EMConversation> conversationList) {
        this.contents = contents;
        this.headers = headers;
        this.mContext = context;
        this.conversationList = conversationList;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ease_group_icon)
                .showImageForEmptyUri(R.drawable.ease_group_icon)
                .showImageOnFail(R.drawable.ease_group_icon)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        refreshDb();
    }

    public void refreshDb() {
        groupIsNoticeBeanDao = DemoHelper.getInstance().getNoticeDao();
    }

    public void refreshConversationList(List<EMConversation> conversationList) {
        this.conversationList = conversationList;
        refreshDb();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (contents.size() != 0) {
            return contents.get(groupPosition).size();
        } else {
            return 0;
        }
    }

    @Override
    public String getGroup(int groupPosition) {
        if (headers.size() != 0 && groupPosition >= 0) {
            return headers.get(groupPosition);
        } else {
            return null;
        }

    }

    @Override
    public GroupInfo getChild(int groupPosition, int childPosition) {
        return contents.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.pinnedlist_header_item_plant_space, null);

            holder.tv_pinned_list_header = (TextView) convertView
                    .findViewById(R.id.tv_pinned_list_header);
            holder.im_pinned_list_header_expand = (ImageView) convertView
                    .findViewById(R.id.im_pinned_list_header_expand);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        holder.tv_pinned_list_header.setText(headers.get(groupPosition));
        if (isExpanded) {
            holder.im_pinned_list_header_expand.setRotation(0);
        } else {
            holder.im_pinned_list_header_expand.setRotation(270);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final EMGroup group[] = {null};
        String digest = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.pinnedlist_item_group_space, null);
            holder.iv_group_list_group_avatar = (ImageView) convertView
                    .findViewById(R.id.iv_group_list_group_avatar);
            holder.tv_group_list_group_name = (TextView) convertView
                    .findViewById(R.id.tv_group_list_group_name);
            holder.tv_group_list_group_member_num = (TextView) convertView
                    .findViewById(R.id.tv_group_list_group_member_num);
            holder.tv_group_list_group_classify = (TextView) convertView
                    .findViewById(R.id.tv_group_list_group_classify);
            holder.iv_group_list_group_public = (ImageView) convertView.findViewById(R.id.iv_group_list_group_public);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.message_from = (TextView) convertView.findViewById(R.id.message_from);
            holder.tv_list_item_red_point = (TextView) convertView.findViewById(R.id.tv_list_item_red_point);
            holder.message_num = (TextView) convertView.findViewById(R.id.message_num);
            holder.message_colon = (TextView) convertView.findViewById(R.id.message_colon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    //获取群信息成功
                    holder.tv_group_list_group_member_num.setText("（" + group[0].getMemberCount() + "人）");
                }

            }
        };

        try {
            final GroupInfo localData = getChild(groupPosition, childPosition);
            conversation = EMClient.getInstance().chatManager().getConversation(String.valueOf(localData.getGroup_id()));
            if (localData != null) {
                holder.tv_group_list_group_name.setText(localData.getGroup_name());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            group[0] = EMClient.getInstance().groupManager().getGroupFromServer(String.valueOf(localData.getGroup_id()));
                            if (group[0] != null) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();


                imageLoader.getInstance().displayImage(localData.getImage_url(), holder.iv_group_list_group_avatar,
                        options);
                holder.tv_group_list_group_classify.setText(localData.getType_name());
                if (localData.getPublics() != null) {
                    if (localData.getPublics() == 0) {
                        holder.iv_group_list_group_public.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_group_list_group_public.setVisibility(View.GONE);
                    }
                } else {
                    if (localData.getGroup_publics() != null) {
                        if (localData.getGroup_publics() == 0) {
                            holder.iv_group_list_group_public.setVisibility(View.VISIBLE);
                        } else {
                            holder.iv_group_list_group_public.setVisibility(View.GONE);
                        }
                    }
                }

                if (conversation != null) {//获取此会话的所有消息
                    messages = conversation.getAllMessages();


                    //删除其他APP公共群消息和自己发出的通知消息
                    for (int i = 0; i < messages.size(); i++) {
                        //删除本地环信SDK垃圾消息
                        if ("1".equals(messages.get(i).getStringAttribute("publicgroup", "")) && !messages.get(i).getFrom().equals(localData.getOwner()) && !messages
                                .get(i).getFrom().equals(EMClient.getInstance().getCurrentUser())) {
                            conversation.removeMessage(messages.get(i).getMsgId());
                        } else if (messages.get(i).getFrom().equals(EMClient.getInstance().getCurrentUser()) && "notifyType".equals(messages.get(i).getStringAttribute
                                ("notifyType", ""))) {
                            conversation.removeMessage(messages.get(i).getMsgId());
                            notifyDataSetChanged();
                        }
                    }
                    if (messages.size() != 0) {


                        EMMessage lastMessage = conversation.getLastMessage();//本地会话的最后一条消息
                        if (cvsListHelper != null) {
                            digest = cvsListHelper.onSetItemSecondaryText(lastMessage);
                        }

                        if ("backType".equals(lastMessage.getStringAttribute("backType", ""))) {
                            holder.message.setText("撤回了一条消息");
                        } else {
                            holder.message.setText(EaseSmileUtils.getSmiledText(mContext, EaseCommonUtils.getMessageDigest(lastMessage,
                                    mContext)), TextView.BufferType.SPANNABLE);
                        }

                        String from = lastMessage.getFrom();//此条消息的sender
                        if (from.equals(EMClient.getInstance().getCurrentUser())) {
                            holder.message_from.setText("我");
                        } else {
                            if ("notifyType".equals(lastMessage.getStringAttribute("notifyType", ""))) {
                                holder.message_from.setText("系统消息");

                            } else {
                                EaseUserUtils.setGroupUserNick(from, holder.message_from);

                            }
                        }
                        //判断条目右上角是否显示红点
                        if (conversation.getUnreadMsgCount() > 0) {
                            //查询数据库有无此条群未读屏蔽消息，如果有则为消息显示白条，反之则为红点
                            unique = groupIsNoticeBeanDao.queryBuilder().where(GroupIsNoticeBeanDao.Properties.GroupId.eq(localData.getGroup_id())).build().unique();
                            if (unique != null) {
                                //如果有
                                holder.tv_list_item_red_point.setVisibility(View.GONE);
                            } else {
                                holder.tv_list_item_red_point.setVisibility(View.VISIBLE);
                            }
                            holder.message_num.setVisibility(View.VISIBLE);
                            holder.message_from.setVisibility(View.VISIBLE);
                            holder.message_colon.setVisibility(View.VISIBLE);
                            holder.message.setVisibility(View.VISIBLE);
                            holder.message_num.setVisibility(View.VISIBLE);

                            holder.message_num.setText("[" + conversation.getUnreadMsgCount() + "]");
                            holder.message_from.setPadding(0, 0, 0, 0);

                        } else {
                            holder.tv_list_item_red_point.setVisibility(View.GONE);
                            holder.message_from.setVisibility(View.VISIBLE);
                            holder.message.setVisibility(View.VISIBLE);
                            holder.message_num.setVisibility(View.GONE);
                            holder.message_colon.setVisibility(View.VISIBLE);
                            holder.message_from.setPadding(7, 0, 0, 0);
                        }

                        if (digest != null) {
                            holder.message.setText(digest);
                        }

                    } else {//本地会话没有消息
                        holder.tv_list_item_red_point.setVisibility(View.GONE);
                        holder.message_num.setVisibility(View.GONE);
                        holder.message_from.setVisibility(View.GONE);
                        holder.message.setVisibility(View.GONE);
                        holder.message_colon.setVisibility(View.GONE);
                    }
                } else {//获取不到本地会话
                    holder.tv_list_item_red_point.setVisibility(View.GONE);
                    holder.message_num.setVisibility(View.GONE);
                    holder.message_from.setVisibility(View.GONE);
                    holder.message.setVisibility(View.GONE);
                    holder.message_colon.setVisibility(View.GONE);
                }


                //第二个分组中的条目不显示消息预览
                if (localData == getChild(1, childPosition)) {
                    holder.tv_list_item_red_point.setVisibility(View.GONE);
                    holder.message_num.setVisibility(View.GONE);
                    holder.message_from.setVisibility(View.GONE);
                    holder.message.setVisibility(View.GONE);
                    holder.message_colon.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class HeaderViewHolder {
        TextView tv_pinned_list_header;
        ImageView im_pinned_list_header_expand;
    }


    /* common item view holder */
    private static class ViewHolder {
        ImageView iv_group_list_group_avatar;
        TextView tv_group_list_group_name;
        TextView tv_group_list_group_member_num;
        TextView tv_group_list_group_classify;
        ImageView iv_group_list_group_public;
        TextView message;
        TextView message_from;
        TextView message_num;
        TextView message_colon;
        TextView tv_list_item_red_point;

    }
}
