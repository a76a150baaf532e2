package com.evdeto.farming.ui;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.VoiceRecorder;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.NoScrollListView;
import com.evdeto.farming.widget.ShowImageGridView;
import com.evdeto.voice.AudioRecordButton;
import com.evdeto.voice.MediaManager;
import java.io.File;
import java.util.ArrayList;

/**
 * Screen for adding a farm record or editing one, including a record made from a plan. Whether
 * fields are editable depends on the community, the user's role and level, and whether the user
 * owns the record.
 */
public class AddPlanToRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * True when creating a record. initView reads it, so it must be set before initView runs.
     */
    private boolean isAdding;
    /* 整个需要展示的view */
    private ScrollView container;

    /* 需要在新建记录界面显示的 */
    private RelativeLayout rl_costing;               //费用布局
    /**
     * These layouts and fields respond to taps only when initView wires this activity as their
     * listener.
     */
    private RelativeLayout rl_work_time;             //人工计时布局
    private LinearLayout rl_input_name;             //投入品名字布局
    private RelativeLayout rl_caozuo_name;           //农事操作名字布局
    private RelativeLayout rl_operating_time;        //农事操作时间布局
    private RelativeLayout rl_environment;
    private RelativeLayout rl_remark;                //备注界面布局
    public TextView tv_caozuo_name;                  //农事操作名字
    private TextView tv_operating_time;              //农事操作时间
    private TextView tv_environment;                 //环境
    /**
     * Work time and remark are wired as click targets. Cost is the only field enabled or disabled
     * directly.
     */
    private EditText et_work_time;                   //人工时间填写
    private EditText et_cost;                        //费用填写
    private EditText et_remark;                      //备注填写

    /**
     * Containers for the custom cost, plan voice remark, work time and voice remark sections.
     * initView only looks them up.
     */
    private LinearLayout ll_custom_farm_agricultural_cost_container;
    private LinearLayout ll_plan_voice_remark;
    private LinearLayout ll_farm_work_time;
    private LinearLayout ll_voice_remark_container;


    /* 如果是计划转记录，会显示的控件*/
    private TextView tv_add_plan_plant;            //作物
    /**
     * Plan-to-record fields are looked up in initView; nothing in initView writes to them.
     */
    private TextView tv_add_plan_uncompleted;      //未完成农事计划名
    private TextView tv_add_plan_operating_person; //农事操作执行人
    private TextView tv_custom_farm_agricultural_cost; // 自定义农事成本
    private TextView tv_add_plan_operating_work_time;        //人工计时
    private TextView tv_add_plan_operating_time;   //农事操作时间
    private TextView tv_add_plan_remark;           //备注

    /**
     * Custom operator row. initView only looks it up.
     */
    private RelativeLayout rl_operator_preson;           //自定义农事操作人

    /**
     * Edit control for the plan's operator.
     */
    private TextView ibtn_edit_plan;                 //农事操作执行人编辑
    private ImageView iv_next_environment;

    /**
     * Input and photo grids. Only sigv_add_record and sigv_add_plan_to_record_inputs get item
     * clicks, handled by this activity.
     */
    private ShowImageGridView sigv_add_plan_input;         //投入品使用情况
    private ShowImageGridView sigv_add_plan_to_record_inputs;
    private ShowImageGridView sigv_add_plan_img_show;      //显示农事操作图片
    private ShowImageGridView sigv_add_record;              //添加农事操作新建记录时图片

    /**
     * Divider views for the cost, input and voice remark sections.
     */
    private View view_agricultural_cost;
    private View view_input;
    private View view_voice_remark;

    /* 语音备注相关控件 */
    private AudioRecordButton btn_audio_record_voice_remark;
    /**
     * Record voice notes are kept in voiceDatas and plan voice notes in planVoiceDatas. Each
     * list's click handler indexes its own list by row position, so every list must match its
     * adapter row for row.
     */
    private NoScrollListView lv_add_farm_voice_remark;
    private NoScrollListView lv_plan_voice_remark;

    /* 当前正在播放的语音文件*/
    private View viewanim;
    /**
     * Row views currently showing the play animation, one field per list. A click on either list
     * clears the other list's field, so at most one row animates.
     */
    private View planViewAnim;

    // 编辑农事记录语音备注
    private ArrayList<VoiceRecorder> voiceDatas = new ArrayList<>();
    /**
     * Stays null until a voice note with a nonzero am_agricultural_sounds_id is deleted. After
     * that it holds the ids removed from voiceDatas, so null means nothing was removed.
     */
    private ArrayList<Integer> delVoiceIds;

    // 编辑计划转记录显示计划上语音备注
    private ArrayList<VoiceRecorder> planVoiceDatas = new ArrayList<>();

    /**
     * The record being edited. In the community "1599" path it is read whenever isAdding is false,
     * so it must be non-null then.
     */
    private Record record;

    /**
     * Looks up all views and wires listeners according to permission. The content view, isAdding,
     * record, btn_actionbar_back and btn_actionbar_right must all be ready before this runs. If no
     * branch below grants editing, the screen stays read-only.
     */
    private void initView() {
        container = (ScrollView) findViewById(R.id.container);

        tv_add_plan_plant = (TextView) findViewById(R.id.tv_add_plan_plant);
        tv_add_plan_uncompleted = (TextView) findViewById(R.id.tv_add_plan_uncompleted);
        tv_add_plan_operating_person = (TextView) findViewById(R.id.tv_add_plan_operating_person);
        tv_custom_farm_agricultural_cost = (TextView) findViewById(R.id.tv_custom_farm_agricultural_cost);
        tv_add_plan_operating_work_time = (TextView) findViewById(R.id.tv_add_plan_operating_work_time);
        tv_add_plan_operating_time = (TextView) findViewById(R.id.tv_add_plan_operating_time);
        sigv_add_plan_input = (ShowImageGridView) findViewById(R.id.sigv_add_plan_input);
        tv_add_plan_remark = (TextView) findViewById(R.id.tv_add_plan_remark);
        sigv_add_record = (ShowImageGridView) findViewById(R.id.sigv_add_record);
        sigv_add_plan_img_show = (ShowImageGridView) findViewById(R.id.sigv_add_plan_img_show);

        tv_operating_time = (TextView) findViewById(R.id.tv_operating_time);
        rl_operating_time = (RelativeLayout) findViewById(R.id.rl_operating_time);
        rl_input_name = (LinearLayout) findViewById(R.id.rl_input_name);
        rl_environment = (RelativeLayout) findViewById(R.id.rl_environment);
        tv_environment = (TextView) findViewById(R.id.tv_environment);
        et_work_time = (EditText) findViewById(R.id.et_work_time);
        et_remark = (EditText) findViewById(R.id.et_remark);
        rl_remark = (RelativeLayout) findViewById(R.id.rl_remark);
        rl_caozuo_name = (RelativeLayout) findViewById(R.id.rl_caozuo_name);
        rl_costing = (RelativeLayout) findViewById(R.id.rl_costing);
        et_cost = (EditText) findViewById(R.id.et_cost);
        view_input = findViewById(R.id.view_input);
        rl_work_time = (RelativeLayout) findViewById(R.id.rl_work_time);
        tv_caozuo_name = (TextView) findViewById(R.id.tv_caozuo_name);

        ibtn_edit_plan = (TextView) findViewById(R.id.ibtn_edit_plan);
        iv_next_environment = (ImageView) findViewById(R.id.iv_next_environment);
        sigv_add_plan_to_record_inputs = (ShowImageGridView) findViewById(R.id.sigv_add_plan_to_record_inputs);

        view_agricultural_cost = findViewById(R.id.view_agricultural_cost);

        ll_farm_work_time = (LinearLayout) findViewById(R.id.ll_farm_work_time);
        rl_operator_preson = (RelativeLayout) findViewById(R.id.rl_operator_preson);
        ll_custom_farm_agricultural_cost_container = (LinearLayout) findViewById(R.id.ll_custom_farm_agricultural_cost_container);
        ll_plan_voice_remark = (LinearLayout) findViewById(R.id.ll_plan_voice_remark);

        ll_voice_remark_container = (LinearLayout) findViewById(R.id.ll_voice_remark_container);
        lv_plan_voice_remark = (NoScrollListView) findViewById(R.id.lv_plan_voice_remark);
        lv_add_farm_voice_remark = (NoScrollListView) findViewById(R.id.lv_add_farm_voice_remark);
        btn_audio_record_voice_remark = (AudioRecordButton) findViewById(R.id.btn_audio_record_voice_remark);
        view_voice_remark = findViewById(R.id.view_voice_remark);

        // The back button, image grids and item clicks are wired for every user, whatever their
        // permission.
        btn_actionbar_back.setOnClickListener(this);
        sigv_add_record.setOnItemClickListener(this);
        sigv_add_plan_to_record_inputs.setOnItemClickListener(this);
        // Cost starts disabled. Only the editable branches below enable it, so a read-only user
        // cannot type a cost.
        et_cost.setEnabled(false);

        /* 语音备注*/
        // 查看农事记录语音备注
        lv_add_farm_voice_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Plays a voice note from the record list and animates its row.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 还原另一种格式语音备注的在播放显示样式
                if (planViewAnim != null) {
                    // Each list has its own idle drawable: remark_right_play_03 for plan rows and
                    // v_anim3 for record rows. Resetting with the other list's drawable would show
                    // the wrong style.
                    planViewAnim.setBackgroundResource(R.drawable.remark_right_play_03);
                    planViewAnim = null;
                }

                // 还原当前正在播放语音备注
                if (viewanim != null) {
                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                    viewanim = null;
                }

                // The row layout must contain id_recorder_anim, or the next line throws a
                // NullPointerException.
                viewanim = view.findViewById(R.id.id_recorder_anim);
                viewanim.setBackgroundResource(R.drawable.play);
                // R.drawable.play must be an animation-list, or this cast throws
                // ClassCastException.
                AnimationDrawable animationDrawable = (AnimationDrawable) viewanim.getBackground();
                animationDrawable.start();
                // An empty file_name means the note exists only on the server, so it is streamed
                // from sounds_file_url. Otherwise the local file is played.
                if (TextUtils.isEmpty(voiceDatas.get(i).file_name)) {
                    MediaManager.playByUrl(AddPlanToRecordActivity.this, voiceDatas.get(i).sounds_file_url, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // This reads the field when playback finishes, so it resets whichever
                            // row is current at that moment, which may not be the row that
                            // started.
                            viewanim.setBackgroundResource(R.drawable.v_anim3);
                        }
                    },0,viewanim);
                } else {
                    MediaManager.playSound(voiceDatas.get(i).file_name, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            viewanim.setBackgroundResource(R.drawable.v_anim3);
                        }
                    },viewanim);
                }
            }
        });

        // 查看农事计划语音备注
        lv_plan_voice_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Plays a voice note from the plan list. It mirrors the record list handler but uses
            // planVoiceDatas and the plan drawables.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 还原另一种格式语音备注的在播放显示样式
                if (viewanim != null) {
                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                    viewanim = null;
                }

                // 还原当前正在播放语音备注
                if (planViewAnim != null) {
                    planViewAnim.setBackgroundResource(R.drawable.remark_right_play_03);
                    planViewAnim = null;
                }

                planViewAnim = view.findViewById(R.id.id_recorder_anim);
                // plan_play_animation must be an animation-list for the cast below.
                planViewAnim.setBackgroundResource(R.drawable.plan_play_animation);
                AnimationDrawable animationDrawable = (AnimationDrawable) planViewAnim.getBackground();
                animationDrawable.start();
                if (TextUtils.isEmpty(planVoiceDatas.get(position).file_name)) {
                    MediaManager.playByUrl(AddPlanToRecordActivity.this, planVoiceDatas.get(position).sounds_file_url, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            planViewAnim.setBackgroundResource(R.drawable.remark_right_play_03);
                        }
                    },0,viewanim);
                } else {
                    // A plan note with a local file_name is not played here. Its row goes straight
                    // back to the idle frame.
                    planViewAnim.setBackgroundResource(R.drawable.remark_right_play_03);

                }
            }
        });

        // The community id is turned into a string so it can be compared with the literal below. A
        // missing id gives "0", not null.
        String localId = SharedPreferenceUtil.getUserInfo().fk_community_id + "";

        // Community "1599" has its own editing rule. When adding, anyone may edit. When editing,
        // only the record's creator or finisher may.
        if ("1599".equals(localId)) {
            if (isAdding) {
                rl_operating_time.setOnClickListener(this);
                rl_environment.setOnClickListener(this);
                et_work_time.setOnClickListener(this);
                // The right action-bar button and the editable fields respond only in the branches
                // that grant editing.
                btn_actionbar_right.setOnClickListener(this);
                et_remark.setOnClickListener(this);
                rl_caozuo_name.setOnClickListener(this);
                // The same listener set is repeated in each editable branch below, so a change to
                // one copy has to be made in all of them.
                et_cost.setEnabled(true);

                // 提交语音备注
                btn_audio_record_voice_remark.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                    @Override
                    public void onFinished(final float seconds, String filePath) {
                        // At most three voice notes. The count is checked before the file, so a
                        // fourth recording is refused even if its file exists.
                        if (voiceDatas.size() < 3) {
                            // Stores the duration in seconds, the creation time in milliseconds
                            // and the local path.
                            final VoiceRecorder voiceRecorder = new VoiceRecorder(seconds, System.currentTimeMillis(), filePath);
                            File file = new File(filePath);
                            // If the recorder left no file at filePath, the note is dropped
                            // without any message.
                            if (file.exists()) {
                                // New notes go to index 0, so the list shows the newest first.
                                voiceDatas.add(0, voiceRecorder);
                                refreshVoiceUI();
                                lv_add_farm_voice_remark.setSelection(voiceDatas.size() - 1);
                            }
                        } else {
                            T.showShort(AddPlanToRecordActivity.this, "语音备注最多只可以添加三条语音信息");
                        }
                    }
                });

                // 长按删除语音备注
                lv_add_farm_voice_remark.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    // Long press asks before deleting a note. Returning true consumes the gesture,
                    // so the row's click (playback) does not fire as well.
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                        // Playback is released before the dialog opens, so a deleted note is not
                        // left playing.
                        MediaManager.release();
                        if (viewanim != null) {
                            viewanim.setBackgroundResource(R.drawable.v_anim3);
                            viewanim = null;
                        }
                        viewanim = view.findViewById(R.id.id_recorder_anim);
                        // The pressed row goes to the idle frame and becomes the current row.
                        viewanim.setBackgroundResource(R.drawable.v_anim3);

                        final MyAlertDialog dialog = new MyAlertDialog(AddPlanToRecordActivity.this, false);
                        dialog.setMessageViewVisibility(View.GONE);
                        dialog.setTitle("您确定要删除这条语音备注吗？");
                        dialog.setTitleColor("#686868");
                        dialog.setTitleViewSize(20F);
                        dialog.setTitleViewPadding(40, 0, 40, 0);
                        dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The id is read before remove(), because position indexes
                                // voiceDatas and shifts once the entry is gone. A zero id is only
                                // dropped from the list; a nonzero id is also queued in
                                // delVoiceIds.
                                if (voiceDatas.get(position).am_agricultural_sounds_id != 0) {
                                    if (delVoiceIds == null) {
                                        delVoiceIds = new ArrayList<Integer>();
                                    }
                                    delVoiceIds.add(voiceDatas.get(position).am_agricultural_sounds_id);
                                }
                                voiceDatas.remove(position);
                                dialog.dismiss();
                                // The list is redrawn after removal so the rows match voiceDatas
                                // again.
                                refreshVoiceUI();
                            }
                        });
                        return true;
                    }
                });
            } else {
                // Editing here is allowed only if the current user created or finished the record.
                // isAdding is already false in this branch, so record is always dereferenced.
                if (!isAdding && record.user_id == SharedPreferenceUtil.getUserInfo().id || (!isAdding && record.finish_user_id == SharedPreferenceUtil.getUserInfo().id) ) {
                    rl_operating_time.setOnClickListener(this);
                    rl_environment.setOnClickListener(this);
                    et_work_time.setOnClickListener(this);
                    btn_actionbar_right.setOnClickListener(this);
                    et_remark.setOnClickListener(this);
                    rl_caozuo_name.setOnClickListener(this);
                    et_cost.setEnabled(true);

                    // 提交语音备注
                    btn_audio_record_voice_remark.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                        @Override
                        public void onFinished(final float seconds, String filePath) {
                            // Same three-note limit and newest-first insert as the adding branch.
                            if (voiceDatas.size() < 3) {
                                final VoiceRecorder voiceRecorder = new VoiceRecorder(seconds, System.currentTimeMillis(), filePath);
                                File file = new File(filePath);
                                if (file.exists()) {
                                    voiceDatas.add(0, voiceRecorder);
                                    refreshVoiceUI();
                                    lv_add_farm_voice_remark.setSelection(voiceDatas.size() - 1);
                                }
                            } else {
                                T.showShort(AddPlanToRecordActivity.this, "语音备注最多只可以添加三条语音信息");
                            }
                        }
                    });

                    // 长按删除语音备注
                    lv_add_farm_voice_remark.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                            // Same delete flow as the adding branch: release playback, reset the
                            // row, confirm, then queue any nonzero id.
                            MediaManager.release();
                            if (viewanim != null) {
                                viewanim.setBackgroundResource(R.drawable.v_anim3);
                                viewanim = null;
                            }
                            viewanim = view.findViewById(R.id.id_recorder_anim);
                            viewanim.setBackgroundResource(R.drawable.v_anim3);

                            final MyAlertDialog dialog = new MyAlertDialog(AddPlanToRecordActivity.this, false);
                            dialog.setMessageViewVisibility(View.GONE);
                            dialog.setTitle("您确定要删除这条语音备注吗？");
                            dialog.setTitleColor("#686868");
                            dialog.setTitleViewSize(20F);
                            dialog.setTitleViewPadding(40, 0, 40, 0);
                            dialog.setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Read the id before remove() shifts the positions.
                                    if (voiceDatas.get(position).am_agricultural_sounds_id != 0) {
                                        if (delVoiceIds == null) {
                                            delVoiceIds = new ArrayList<Integer>();
                                        }
                                        delVoiceIds.add(voiceDatas.get(position).am_agricultural_sounds_id);
                                    }
                                    voiceDatas.remove(position);
                                    dialog.dismiss();
                                    refreshVoiceUI();
                                }
                            });
                            return true;
                        }
                    });
                }
            }
        } else {
                // Outside community "1599", editing needs a role key containing this string. The
                // check is a substring match, so any key that contains it passes. Without it
                // nothing is wired and the screen stays read-only.
                if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {

                    if (isAdding){
                        // With the role, both level 6 and every other level wire the same editable
                        // set, and this holds whether adding or editing.
                        if (SharedPreferenceUtil.getLevelId() == 6) {
                            rl_operating_time.setOnClickListener(this);
                            rl_environment.setOnClickListener(this);
                            et_work_time.setOnClickListener(this);
                            btn_actionbar_right.setOnClickListener(this);
                            et_remark.setOnClickListener(this);
                            rl_caozuo_name.setOnClickListener(this);
                            et_cost.setEnabled(true);

                            // 提交语音备注
                            btn_audio_record_voice_remark.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                                @Override
                                public void onFinished(final float seconds, String filePath) {
                                    // Three-note limit. New notes go to index 0.
                                    if (voiceDatas.size() < 3) {
                                        final VoiceRecorder voiceRecorder = new VoiceRecorder(seconds, System.currentTimeMillis(), filePath);
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            voiceDatas.add(0, voiceRecorder);
                                            refreshVoiceUI();
                                            lv_add_farm_voice_remark.setSelection(voiceDatas.size() - 1);
                                        }
                                    } else {
                                        T.showShort(AddPlanToRecordActivity.this, "语音备注最多只可以添加三条语音信息");
                                    }
                                }
                            });

                            // 长按删除语音备注
                            lv_add_farm_voice_remark.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                    // Release playback before asking to delete.
                                    MediaManager.release();
                                    if (viewanim != null) {
                                        viewanim.setBackgroundResource(R.drawable.v_anim3);
                                        viewanim = null;
                                    }
                                    viewanim = view.findViewById(R.id.id_recorder_anim);
                                    viewanim.setBackgroundResource(R.drawable.v_anim3);

                                    final MyAlertDialog dialog = new MyAlertDialog(AddPlanToRecordActivity.this, false);
                                    dialog.setMessageViewVisibility(View.GONE);
                                    dialog.setTitle("您确定要删除这条语音备注吗？");
                                    dialog.setTitleColor("#686868");
                                    dialog.setTitleViewSize(20F);
                                    dialog.setTitleViewPadding(40, 0, 40, 0);
                                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Queue nonzero ids for deletion before the entry is
                                            // removed from the list.
                                            if (voiceDatas.get(position).am_agricultural_sounds_id != 0) {
                                                if (delVoiceIds == null) {
                                                    delVoiceIds = new ArrayList<Integer>();
                                                }
                                                delVoiceIds.add(voiceDatas.get(position).am_agricultural_sounds_id);
                                            }
                                            voiceDatas.remove(position);
                                            dialog.dismiss();
                                            refreshVoiceUI();
                                        }
                                    });
                                    return true;
                                }
                            });
                        }else if (SharedPreferenceUtil.getLevelId() != 6){
                            rl_operating_time.setOnClickListener(this);
                            rl_environment.setOnClickListener(this);
                            et_work_time.setOnClickListener(this);
                            btn_actionbar_right.setOnClickListener(this);
                            et_remark.setOnClickListener(this);
                            rl_caozuo_name.setOnClickListener(this);
                            et_cost.setEnabled(true);

                            // 提交语音备注
                            btn_audio_record_voice_remark.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                                @Override
                                public void onFinished(final float seconds, String filePath) {
                                    // Three-note limit, newest first.
                                    if (voiceDatas.size() < 3) {
                                        final VoiceRecorder voiceRecorder = new VoiceRecorder(seconds, System.currentTimeMillis(), filePath);
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            voiceDatas.add(0, voiceRecorder);
                                            refreshVoiceUI();
                                            lv_add_farm_voice_remark.setSelection(voiceDatas.size() - 1);
                                        }
                                    } else {
                                        T.showShort(AddPlanToRecordActivity.this, "语音备注最多只可以添加三条语音信息");
                                    }
                                }
                            });

                            // 长按删除语音备注
                            lv_add_farm_voice_remark.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                    // Release playback and reset the row before the confirm
                                    // dialog.
                                    MediaManager.release();
                                    if (viewanim != null) {
                                        viewanim.setBackgroundResource(R.drawable.v_anim3);
                                        viewanim = null;
                                    }
                                    viewanim = view.findViewById(R.id.id_recorder_anim);
                                    viewanim.setBackgroundResource(R.drawable.v_anim3);

                                    final MyAlertDialog dialog = new MyAlertDialog(AddPlanToRecordActivity.this, false);
                                    dialog.setMessageViewVisibility(View.GONE);
                                    dialog.setTitle("您确定要删除这条语音备注吗？");
                                    dialog.setTitleColor("#686868");
                                    dialog.setTitleViewSize(20F);
                                    dialog.setTitleViewPadding(40, 0, 40, 0);
                                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Record the nonzero id, then remove the entry by
                                            // position.
                                            if (voiceDatas.get(position).am_agricultural_sounds_id != 0) {
                                                if (delVoiceIds == null) {
                                                    delVoiceIds = new ArrayList<Integer>();
                                                }
                                                delVoiceIds.add(voiceDatas.get(position).am_agricultural_sounds_id);
                                            }
                                            voiceDatas.remove(position);
                                            dialog.dismiss();
                                            refreshVoiceUI();
                                        }
                                    });
                                    return true;
                                }
                            });
                        }
                    }else {
                        // When editing with the role, ownership is not checked, unlike the
                        // community "1599" path.
                        if (SharedPreferenceUtil.getLevelId() == 6) {
                            rl_operating_time.setOnClickListener(this);
                            rl_environment.setOnClickListener(this);
                            et_work_time.setOnClickListener(this);
                            btn_actionbar_right.setOnClickListener(this);
                            et_remark.setOnClickListener(this);
                            rl_caozuo_name.setOnClickListener(this);
                            et_cost.setEnabled(true);

                            // 提交语音备注
                            btn_audio_record_voice_remark.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                                @Override
                                public void onFinished(final float seconds, String filePath) {
                                    // Three-note limit, newest first.
                                    if (voiceDatas.size() < 3) {
                                        final VoiceRecorder voiceRecorder = new VoiceRecorder(seconds, System.currentTimeMillis(), filePath);
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            voiceDatas.add(0, voiceRecorder);
                                            refreshVoiceUI();
                                            lv_add_farm_voice_remark.setSelection(voiceDatas.size() - 1);
                                        }
                                    } else {
                                        T.showShort(AddPlanToRecordActivity.this, "语音备注最多只可以添加三条语音信息");
                                    }
                                }
                            });

                            // 长按删除语音备注
                            lv_add_farm_voice_remark.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                    // Release playback before asking to delete.
                                    MediaManager.release();
                                    if (viewanim != null) {
                                        viewanim.setBackgroundResource(R.drawable.v_anim3);
                                        viewanim = null;
                                    }
                                    viewanim = view.findViewById(R.id.id_recorder_anim);
                                    viewanim.setBackgroundResource(R.drawable.v_anim3);

                                    final MyAlertDialog dialog = new MyAlertDialog(AddPlanToRecordActivity.this, false);
                                    dialog.setMessageViewVisibility(View.GONE);
                                    dialog.setTitle("您确定要删除这条语音备注吗？");
                                    dialog.setTitleColor("#686868");
                                    dialog.setTitleViewSize(20F);
                                    dialog.setTitleViewPadding(40, 0, 40, 0);
                                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Queue nonzero ids before removal.
                                            if (voiceDatas.get(position).am_agricultural_sounds_id != 0) {
                                                if (delVoiceIds == null) {
                                                    delVoiceIds = new ArrayList<Integer>();
                                                }
                                                delVoiceIds.add(voiceDatas.get(position).am_agricultural_sounds_id);
                                            }
                                            voiceDatas.remove(position);
                                            dialog.dismiss();
                                            refreshVoiceUI();
                                        }
                                    });
                                    return true;
                                }
                            });
                        }else if (SharedPreferenceUtil.getLevelId() != 6){
                            rl_operating_time.setOnClickListener(this);
                            rl_environment.setOnClickListener(this);
                            et_work_time.setOnClickListener(this);
                            btn_actionbar_right.setOnClickListener(this);
                            et_remark.setOnClickListener(this);
                            rl_caozuo_name.setOnClickListener(this);
                            et_cost.setEnabled(true);

                            // 提交语音备注
                            btn_audio_record_voice_remark.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                                @Override
                                public void onFinished(final float seconds, String filePath) {
                                    // Three-note limit, newest first.
                                    if (voiceDatas.size() < 3) {
                                        final VoiceRecorder voiceRecorder = new VoiceRecorder(seconds, System.currentTimeMillis(), filePath);
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            voiceDatas.add(0, voiceRecorder);
                                            refreshVoiceUI();
                                            lv_add_farm_voice_remark.setSelection(voiceDatas.size() - 1);
                                        }
                                    } else {
                                        T.showShort(AddPlanToRecordActivity.this, "语音备注最多只可以添加三条语音信息");
                                    }
                                }
                            });

                            // 长按删除语音备注
                            lv_add_farm_voice_remark.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                    // Release playback and reset the row before the confirm
                                    // dialog.
                                    MediaManager.release();
                                    if (viewanim != null) {
                                        viewanim.setBackgroundResource(R.drawable.v_anim3);
                                        viewanim = null;
                                    }
                                    viewanim = view.findViewById(R.id.id_recorder_anim);
                                    viewanim.setBackgroundResource(R.drawable.v_anim3);

                                    final MyAlertDialog dialog = new MyAlertDialog(AddPlanToRecordActivity.this, false);
                                    dialog.setMessageViewVisibility(View.GONE);
                                    dialog.setTitle("您确定要删除这条语音备注吗？");
                                    dialog.setTitleColor("#686868");
                                    dialog.setTitleViewSize(20F);
                                    dialog.setTitleViewPadding(40, 0, 40, 0);
                                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Queue nonzero ids before removal, then redraw.
                                            if (voiceDatas.get(position).am_agricultural_sounds_id != 0) {
                                                if (delVoiceIds == null) {
                                                    delVoiceIds = new ArrayList<Integer>();
                                                }
                                                delVoiceIds.add(voiceDatas.get(position).am_agricultural_sounds_id);
                                            }
                                            voiceDatas.remove(position);
                                            dialog.dismiss();
                                            refreshVoiceUI();
                                        }
                                    });
                                    return true;
                                }
                            });
                        }
                    }
            }
        }
    }
}
