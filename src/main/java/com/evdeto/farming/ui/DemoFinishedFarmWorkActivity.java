/*
 * Shows a single farm-work record in one of eight fixed display states, chosen by the int extra
 * "name". onCreate binds most views, sets a fixed recording length and wires the back image, then
 * calls initView and initDate. initView binds the title and status views, and initDate uses them.
 * initDate hides or shows the result rows and the comment-and-rating row, sets the title and
 * status badge, and makes the comment and rating read-only for completed states.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.widget.XLHRatingBar;

public class DemoFinishedFarmWorkActivity extends AppCompatActivity {

    private ImageView imgvDemoRecordBack;
    private TextView recorderTime;
    private TextView tvDemoRecordFarmTitle;
    private TextView tvFarmStatus;
    private LinearLayout llDemoActivityFinish1;
    private LinearLayout llDemoActivityFinish2;
    private TextView tvUnfinishedFarmOperator;
    /**
     * Copy of the "name" extra; only the values 1 to 8 have a branch in initDate.
     */
    private int status;
    private LinearLayout llDemoFinishIcanshow;
    private ImageView ivExaminerAvatar;
    private TextView tvExaminerName;
    private XLHRatingBar ratingBar;
    private TextView tvTime;
    private EditText etWriteComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_finished_farm_work);

        imgvDemoRecordBack = (ImageView) findViewById(R.id.imgv_demo_record_back);
        recorderTime = (TextView) findViewById(R.id.recorder_time);
        // 已完成农事结果的行
        llDemoActivityFinish1 = (LinearLayout) findViewById(R.id.ll_demo_activity_finish_1);
        llDemoActivityFinish2 = (LinearLayout) findViewById(R.id.ll_demo_activity_finish_2);

        tvUnfinishedFarmOperator = (TextView) findViewById(R.id.tv_unfinished_farm_operator);

        //已完成农事可显示评论评分的行
        llDemoFinishIcanshow = (LinearLayout) findViewById(R.id.ll_demo_finish_icanshow);
        ivExaminerAvatar = (ImageView) findViewById(R.id.iv_examiner_avatar);
        tvExaminerName = (TextView) findViewById(R.id.tv_examiner_name);
        ratingBar = (XLHRatingBar) findViewById(R.id.rating_bar);
        tvTime = (TextView) findViewById(R.id.tv_time);
        etWriteComment = (EditText) findViewById(R.id.et_write_comment);

        // Fixed duration text for the recording row.
        recorderTime.setText("3'");

        imgvDemoRecordBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initView must come first, because initDate writes to tvDemoRecordFarmTitle and
        // tvFarmStatus, which are bound there.
        initView();
        initDate();
    }

    private void initView() {
        tvDemoRecordFarmTitle = (TextView) findViewById(R.id.tv_demo_record_farm_title);
        tvFarmStatus = (TextView) findViewById(R.id.tv_farm_status);
    }

    private void initDate() {
        // A missing extra gives 1, the completed view with every row shown. A value outside 1 to 8
        // matches no case, so the layout keeps its default visibility and text.
        status = getIntent().getIntExtra("name", 1);
        switch (status) {
            case 1:// 已完成展示
                tvDemoRecordFarmTitle.setText("已完成农事");
                tvFarmStatus.setBackgroundResource(R.drawable.shape_yellow_bg);
                tvFarmStatus.setText("已完成");
                // For completed states, the comment box loses focus so it cannot be edited. The
                // three rating-bar calls stop the stars from changing.
                etWriteComment.setFocusable(false);
                ratingBar.setCanEdit(false);
                ratingBar.setClickable(false);
                ratingBar.setEnabled(false);

                break;

            // Cases 2 and 6 are the same: the two result rows are hidden, and the read-only
            // comment and rating row stays.
            case 2:// 已完成，隐藏结果行
                llDemoActivityFinish1.setVisibility(View.GONE);
                llDemoActivityFinish2.setVisibility(View.GONE);
                tvDemoRecordFarmTitle.setText("已完成农事");
                tvFarmStatus.setBackgroundResource(R.drawable.shape_yellow_bg);
                tvFarmStatus.setText("已完成");
                etWriteComment.setFocusable(false);
                ratingBar.setCanEdit(false);
                ratingBar.setClickable(false);
                ratingBar.setEnabled(false);

                break;

            // Cases 3 and 4 hide the comment-and-rating row as well as the result rows, so they
            // skip the read-only setup. They differ only in title, badge text and the yellow or
            // red background.
            case 3:// 待考核
                llDemoFinishIcanshow.setVisibility(View.GONE);
                llDemoActivityFinish1.setVisibility(View.GONE);
                llDemoActivityFinish2.setVisibility(View.GONE);
                tvDemoRecordFarmTitle.setText("待考核农事");
                tvFarmStatus.setBackgroundResource(R.drawable.shape_yellow_bg);
                tvFarmStatus.setText("待考核");

                break;
            case 4:// 待完成
                llDemoFinishIcanshow.setVisibility(View.GONE);
                llDemoActivityFinish1.setVisibility(View.GONE);
                llDemoActivityFinish2.setVisibility(View.GONE);
                tvDemoRecordFarmTitle.setText("待完成农事");
                tvFarmStatus.setBackgroundResource(R.drawable.shape_red_bg);
                tvFarmStatus.setText("待完成");
                break;
            case 5:// 已完成，显示农事操作人
                // Same as cases 2 and 6, plus fixed operator names.
                tvUnfinishedFarmOperator.setText("孙七 周八");
                llDemoActivityFinish1.setVisibility(View.GONE);
                llDemoActivityFinish2.setVisibility(View.GONE);
                tvDemoRecordFarmTitle.setText("已完成农事");
                tvFarmStatus.setBackgroundResource(R.drawable.shape_yellow_bg);
                tvFarmStatus.setText("已完成");
                etWriteComment.setFocusable(false);
                ratingBar.setCanEdit(false);
                ratingBar.setClickable(false);
                ratingBar.setEnabled(false);
                break;
            case 6:// 已完成，隐藏结果行
                llDemoActivityFinish1.setVisibility(View.GONE);
                llDemoActivityFinish2.setVisibility(View.GONE);
                tvDemoRecordFarmTitle.setText("已完成农事");
                tvFarmStatus.setBackgroundResource(R.drawable.shape_yellow_bg);
                tvFarmStatus.setText("已完成");
                etWriteComment.setFocusable(false);
                ratingBar.setCanEdit(false);
                ratingBar.setClickable(false);
                ratingBar.setEnabled(false);

                break;
            case 7:// 已完成，五星评分
                etWriteComment.setFocusable(false);
                ratingBar.setCanEdit(false);
                // Only cases 7 and 8 set a star count, 5 and 1; the other cases leave the rating
                // bar at its layout value. Case 8 also sets the comment hint "差评".
                ratingBar.setCountNum(5);
                ratingBar.setClickable(false);
                ratingBar.setEnabled(false);
                llDemoActivityFinish1.setVisibility(View.GONE);
                llDemoActivityFinish2.setVisibility(View.GONE);
                tvDemoRecordFarmTitle.setText("已完成农事");
                tvFarmStatus.setBackgroundResource(R.drawable.shape_yellow_bg);
                tvFarmStatus.setText("已完成");


                break;
            case 8:// 已完成，一星差评
                etWriteComment.setHint("差评");
                etWriteComment.setFocusable(false);
                ratingBar.setCanEdit(false);
                ratingBar.setCountNum(1);
                ratingBar.setClickable(false);
                ratingBar.setEnabled(false);
                llDemoActivityFinish1.setVisibility(View.GONE);
                llDemoActivityFinish2.setVisibility(View.GONE);
                tvDemoRecordFarmTitle.setText("已完成农事");
                tvFarmStatus.setBackgroundResource(R.drawable.shape_yellow_bg);
                tvFarmStatus.setText("已完成");

                break;

        }
    }
}
