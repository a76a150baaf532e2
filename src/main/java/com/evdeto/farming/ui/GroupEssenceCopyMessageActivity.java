/*
 * Lists copied chat messages for an essence item. onCreate takes the "copyList" and "title"
 * extras, and initView puts the title in the action bar and hands the list to a MessageListAdapter
 * on the ListView. The back icon closes the screen.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.MessageListAdapter;
import com.evdeto.farming.bean.GroupEssenceChatEntity;

import java.util.List;

public class GroupEssenceCopyMessageActivity extends BaseActivity {
    private ListView lv_message_list;
    private List<GroupEssenceChatEntity.CopyListBean> list;
    private MessageListAdapter adapter;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_essence_copy_message);
        // Raw cast of the serializable extra, so the adapter receives whatever list was put in, or
        // null if the extra is missing.
        list=  (List)getIntent().getSerializableExtra("copyList");
        title = getIntent().getStringExtra("title");
        // Both extras are read before initView because it uses the title and the list.
        initView();
    }

    private void initView() {
        setCustomTitle(title);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        lv_message_list = (ListView) findViewById(R.id.lv_message_list);
        adapter = new MessageListAdapter(this, list);
        lv_message_list.setAdapter(adapter);
        iv_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
