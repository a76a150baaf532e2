/*
 * Runs one Hyphenate chat screen: a group chat when the chatType extra is 2, and a one-to-one chat
 * otherwise, with the userId extra as the conversation id either way. The shared messages list is
 * refilled from the SDK conversation on resume, after every send and whenever the
 * ACTION_REFRESH_CONVERSATION broadcast arrives, and ChatMessageAdapter renders from that list.
 * Text, a picked gallery image, videos from GroupSelectVideoGridActivity and recorded voice all go
 * through sendMessage, which tags the sender, sends, reloads the list and broadcasts the refresh.
 * The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.GroupInfo;
import com.evdeto.farming.bean.VideoEntity;
import com.evdeto.farming.ui.fragment.GroupListFragment;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.voice.AudioRecordButton;
import com.evdeto.voice.MediaManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.domain.DataUtil;
import com.hyphenate.easeui.ui.EaseShowVideoActivity;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天页面：chatType为2时是群聊，userId为群id（另带groupInfo）；否则是单聊，userId为对方的环信id（另带chatName、whichGroup）。
 * 可发送文字、图片、视频和语音
 */
public class GroupChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only this value makes the page a group chat; any other chatType, including the default 1, is
     * treated as one-to-one.
     */
    private static final int CHATTYPE_GROUP = 2;
    private static final int REQUEST_CODE_LOCAL = 1;//选择图片
    private static final int REQUEST_CODE_SELECT_VIDEO = 2;//选择视频

    private String toChatUsername;//会话id：群id或对方环信id
    private int chatType;
    private GroupInfo groupInfo;
    private String whichGroup;
    /**
     * Filled in place by refreshMessages and read by the adapter at every position, so the
     * reference is final and never replaced.
     */
    private final List<EMMessage> messages = new ArrayList<>();
    private ChatMessageAdapter adapter;
    private ListView lv_group_chat_message;
    private EditText et_group_chat_input;
    private Button btn_group_chat_send;
    private ImageView iv_group_chat_picture, iv_group_chat_video;
    private AudioRecordButton audio_btn_record_voice;
    private RefreshMessageReceiver refreshMessageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        // All extras are read before initView, which uses them for the title and the icons.
        toChatUsername = getIntent().getStringExtra("userId");
        chatType = getIntent().getIntExtra("chatType", 1);
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
        whichGroup = getIntent().getStringExtra("whichGroup");
        initView();
        setListener();
        //收到新消息时刷新
        refreshMessageReceiver = new RefreshMessageReceiver();
        registerReceiver(refreshMessageReceiver, new IntentFilter(GroupListFragment.ACTION_REFRESH_CONVERSATION));
    }

    private void initView() {
        // Groups take the name from groupInfo, one-to-one chats from the chatName extra. When that
        // name is empty or missing, the conversation id becomes the title.
        String title = chatType == CHATTYPE_GROUP ? (groupInfo != null ? groupInfo.getGroup_name() : null) : getIntent().getStringExtra("chatName");
        setCustomTitle(TextUtils.isEmpty(title) ? toChatUsername : title);
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        // The right icon opens group details for groups and the peer's details otherwise; see
        // onClick.
        iv_actionbar_right.setImageResource(chatType == CHATTYPE_GROUP ? R.drawable.ease_group_icon : R.drawable.ease_default_avatar);
        lv_group_chat_message = (ListView) findViewById(R.id.lv_group_chat_message);
        et_group_chat_input = (EditText) findViewById(R.id.et_group_chat_input);
        btn_group_chat_send = (Button) findViewById(R.id.btn_group_chat_send);
        iv_group_chat_picture = (ImageView) findViewById(R.id.iv_group_chat_picture);
        iv_group_chat_video = (ImageView) findViewById(R.id.iv_group_chat_video);
        audio_btn_record_voice = (AudioRecordButton) findViewById(R.id.audio_btn_record_voice);
        adapter = new ChatMessageAdapter();
        lv_group_chat_message.setAdapter(adapter);
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);
        btn_group_chat_send.setOnClickListener(this);
        iv_group_chat_picture.setOnClickListener(this);
        iv_group_chat_video.setOnClickListener(this);
        // Voice messages are sent as soon as recording finishes. Seconds are rounded to whole
        // seconds, e.g. 3.6 becomes 4.
        audio_btn_record_voice.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                if (new File(filePath).exists()) {//录音文件可能没有生成
                    sendMessage(EMMessage.createVoiceSendMessage(filePath, Math.round(seconds), toChatUsername));
                }
            }
        });
    }

    /**
     * Reloading here also marks the conversation read each time the page returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //从详情页返回时聊天记录可能已被清空
        refreshMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Voice rows play through MediaManager, so it is released whenever the page is paused.
        MediaManager.release();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver(refreshMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.iv_actionbar_right://群详情或聊天对象详情
                // In a group chat without groupInfo the tap does nothing. One-to-one chats always
                // open GroupSingleChatDetailsActivity with the peer id.
                if (chatType == CHATTYPE_GROUP) {
                    if (groupInfo != null) {
                        Intent intent = new Intent(this, GroupDetailsActivity.class);
                        intent.putExtra("groupInfo", groupInfo);
                        intent.putExtra("groupId", toChatUsername);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this, GroupSingleChatDetailsActivity.class);
                    intent.putExtra("user_id", toChatUsername);
                    startActivity(intent);
                }
                break;
            case R.id.btn_group_chat_send:
                // The trimmed text is what gets sent, so whitespace-only input sends nothing and
                // leaves the field as it is. The field is cleared only after a send.
                String content = et_group_chat_input.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
                    et_group_chat_input.setText("");
                }
                break;
            case R.id.iv_group_chat_picture:
                // ACTION_PICK on the external image store returns a content Uri, which
                // onActivityResult turns into a file path.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_LOCAL);
                break;
            case R.id.iv_group_chat_video:
                startActivityForResult(new Intent(this, GroupSelectVideoGridActivity.class), REQUEST_CODE_SELECT_VIDEO);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, is ignored for both request codes.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_LOCAL) {
            // 根据列索引，获取图片对应的绝对路径
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                // Only the first row is read. The cursor is closed before sending, and a path
                // whose file is missing is skipped.
                String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(proj[0])) : null;
                cursor.close();
                if (path != null && new File(path).exists()) {
                    // The false argument is the SDK's send-original-image flag.
                    sendMessage(EMMessage.createImageSendMessage(path, false, toChatUsername));
                }
            }
        } else if (requestCode == REQUEST_CODE_SELECT_VIDEO) {
            // Each selected video becomes its own message, sent in list order.
            List<VideoEntity> videoList = (List<VideoEntity>) data.getSerializableExtra("videoList");
            if (videoList != null) {
                for (VideoEntity video : videoList) {
                    // Duration is divided by 1000 with integer division, e.g. 5400 becomes 5. The
                    // thumbnail path may be empty when no thumbnail could be made.
                    sendMessage(EMMessage.createVideoSendMessage(video.filePath, saveVideoThumb(video), video.duration / 1000, toChatUsername));
                }
            }
        }
    }

    /**
     * 视频的预览图存为文件，取不到时为空串
     */
    private String saveVideoThumb(VideoEntity video) {
        // MINI_KIND asks MediaStore for its smaller thumbnail, looked up by the video's store ID.
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), video.ID, MediaStore.Video.Thumbnails.MINI_KIND, null);
        if (bitmap == null) {
            return "";
        }
        // The file name depends only on the ID, so sending the same video again overwrites its
        // earlier thumbnail in the cache directory.
        File file = new File(getCacheDir(), "video_thumb_" + video.ID + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Every outgoing message passes through here. Messages are one-to-one by default, so only
     * group chats change the type. The userId and nickname attributes travel with the message, and
     * getView shows the nickname attribute when it is set.
     */
    private void sendMessage(EMMessage message) {
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setAttribute("userId", SharedPreferenceUtil.getEaseMobId());
        message.setAttribute("nickname", SharedPreferenceUtil.getNickname());
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                // runOnUiThread moves the failure toast onto the main thread, whichever thread the
                // SDK reports the error on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        T.showShort(GroupChatActivity.this, "发送失败");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        // The list is reloaded right after the message is handed to the SDK, without waiting for
        // the callback, so the new message shows at once. The broadcast below also reaches this
        // activity's own receiver, which reloads the list once more.
        refreshMessages();
        //群组列表中的最后一条消息随之更新
        sendBroadcast(new Intent(GroupListFragment.ACTION_REFRESH_CONVERSATION));
    }

    /**
     * 重新读取本会话的消息并标为已读
     */
    private void refreshMessages() {
        // Clearing first and re-adding everything keeps the list equal to the SDK conversation.
        // When getConversation returns null, the page shows an empty list.
        messages.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
        // Jumps to the newest message after every reload.
        lv_group_chat_message.setSelection(messages.size() - 1);
    }

    /**
     * 点击头像查看发言人信息（公开群中只能查看群主）
     */
    private void showMemberDetails(String from) {
        // Viewing is blocked only when all of these hold: group chat, groupInfo present, publics
        // equals 1, the current user is not the owner, and the tapped sender is not the owner. For
        // example, in such a group a regular member tapping another regular member gets nothing,
        // tapping the owner opens details, and the owner may open anyone.
        if (chatType == CHATTYPE_GROUP && groupInfo != null && groupInfo.getPublics() != null && groupInfo.getPublics() == 1
                && !EMClient.getInstance().getCurrentUser().equals(groupInfo.getOwner()) && !from.equals(groupInfo.getOwner())) {
            return;
        }
        Intent intent = new Intent(this, GroupMemberDetailsActivity.class);
        intent.putExtra("user_id", from);
        // singleChat tells the details page whether this is a one-to-one chat. whichGroup is the
        // group name in group chats and the passed-in whichGroup extra otherwise.
        intent.putExtra("singleChat", chatType != CHATTYPE_GROUP);
        intent.putExtra("whichGroup", chatType == CHATTYPE_GROUP && groupInfo != null ? groupInfo.getGroup_name() : whichGroup);
        startActivity(intent);
    }

    public class RefreshMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshMessages();
        }
    }

    /**
     * Reads the activity's messages list directly, so it shows whatever refreshMessages last
     * loaded. Item ids are positions.
     */
    private class ChatMessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EMMessage message = messages.get(position);
            ViewHolder holder;
            // Rows are inflated once and reused through a ViewHolder stored in the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(GroupChatActivity.this, R.layout.list_item_copy_message, null);
                holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.bubble = (RelativeLayout) convertView.findViewById(R.id.bubble);
                holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The avatar is reset to the default before the sender's is loaded, so a reused row
            // does not start out with the previous sender's picture.
            holder.iv_avatar.setImageResource(R.drawable.ease_default_avatar);
            EaseUserUtils.setUserAvatar(GroupChatActivity.this, message.getFrom(), holder.iv_avatar);
            String nickname = message.getStringAttribute("nickname", "");
            // Name priority: a notifyType attribute equal to "notifyType" labels a system message;
            // otherwise a non-empty nickname attribute is shown; otherwise
            // EaseUserUtils.setGroupUserNick is used with the sender id.
            if ("notifyType".equals(message.getStringAttribute("notifyType", ""))) {
                holder.tv_name.setText("系统消息");
            } else if (!TextUtils.isEmpty(nickname)) {
                holder.tv_name.setText(nickname);
            } else {
                EaseUserUtils.setGroupUserNick(message.getFrom(), holder.tv_name);
            }
            holder.tv_time.setText(DataUtil.getTimestampString2(new Date(message.getMsgTime())));
            // Every body-specific view is hidden and the text view's click listener cleared first.
            // A reused row may still carry the views, or the voice-play listener, of a different
            // message type.
            holder.tv_content.setVisibility(View.GONE);
            holder.iv_pic.setVisibility(View.GONE);
            holder.bubble.setVisibility(View.GONE);
            holder.tv_content.setOnClickListener(null);
            if (message.getBody() instanceof EMTextMessageBody) {
                holder.tv_content.setVisibility(View.VISIBLE);
                // Text goes through EaseSmileUtils so emoji codes become spans, which is why
                // BufferType.SPANNABLE is used.
                holder.tv_content.setText(EaseSmileUtils.getSmiledText(GroupChatActivity.this,
                        ((EMTextMessageBody) message.getBody()).getMessage()), TextView.BufferType.SPANNABLE);
            } else if (message.getBody() instanceof EMImageMessageBody) {
                // Images are loaded from the local path, which is also what the full-size viewer
                // receives.
                final String path = ((EMImageMessageBody) message.getBody()).getLocalUrl();
                holder.iv_pic.setVisibility(View.VISIBLE);
                Glide.with(GroupChatActivity.this)
                        .load(path)
                        .placeholder(R.drawable.ease_default_image)
                        .error(R.drawable.ease_default_image)
                        .into(holder.iv_pic);
                holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GroupChatActivity.this, ShowArticleBigImgActivity.class);
                        intent.putExtra("url", path);
                        startActivity(intent);
                    }
                });
            } else if (message.getBody() instanceof EMVideoMessageBody) {
                // The video row shows the local thumbnail. Tapping it passes the local path,
                // secret and remote URL to EaseShowVideoActivity.
                final EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
                holder.bubble.setVisibility(View.VISIBLE);
                Glide.with(GroupChatActivity.this)
                        .load(body.getLocalThumb())
                        .placeholder(R.drawable.ease_default_image)
                        .error(R.drawable.ease_default_image)
                        .into(holder.iv_video);
                holder.bubble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GroupChatActivity.this, EaseShowVideoActivity.class);
                        intent.putExtra("localpath", body.getLocalUrl());
                        intent.putExtra("secret", body.getSecret());
                        intent.putExtra("remotepath", body.getRemoteUrl());
                        startActivity(intent);
                    }
                });
            } else if (message.getBody() instanceof EMVoiceMessageBody) {
                final EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
                holder.tv_content.setVisibility(View.VISIBLE);
                // Voice rows show the length followed by a quote mark, e.g. length 4 reads [语音]
                // 4".
                holder.tv_content.setText("[语音] " + body.getLength() + "\"");
                holder.tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Plays the local voice file; the completion listener does nothing.
                        MediaManager.playSound(body.getLocalUrl(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                            }
                        }, null);
                    }
                });
            }
            // Set on every bind, so the avatar always points at this row's sender.
            holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMemberDetails(message.getFrom());
                }
            });
            return convertView;
        }
    }

    /**
     * Holds one row's views so getView skips findViewById on reuse.
     */
    private class ViewHolder {
        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        ImageView iv_pic;
        RelativeLayout bubble;
        ImageView iv_video;
    }
}
