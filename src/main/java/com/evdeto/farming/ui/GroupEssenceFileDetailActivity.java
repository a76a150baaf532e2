/*
 * Shows a shared file from the "file" extra and downloads it through the system DownloadManager.
 * fillData picks an icon from the URL's ending and builds a size label from document_size. The
 * download button derives a folder name from the URL, skips the request when the target file
 * already exists, and otherwise enqueues it into the public Downloads directory. A
 * DownloadCompleteReceiver is registered on the first onResume and unregistered in onDestroy; on
 * any finished download it shows a toast and broadcasts "action_refresh_file_list". initView must
 * run before setListener and fillData, since they use the views, DownloadManager and receiver it
 * creates.
 */
package com.evdeto.farming.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.GroupEssenceInfo;
import com.evdeto.farming.util.FileUtils;
import com.evdeto.farming.util.T;

public class GroupEssenceFileDetailActivity extends BaseActivity {

    private ImageView iv_group_file_detail_pic;
    private TextView tv_group_file_detail_txt;
    private Button btn_group_file_detail_download;

    /**
     * Icons by file kind: index 0 Word, 1 spreadsheet, 2 slides, 3 text, 4 PDF. fillData picks one
     * by the URL suffix.
     */
    private  int[] img_word = {R.drawable.word,R.drawable.xls,R.drawable.ppt,R.drawable.txt,R.drawable.pdf};

    private GroupEssenceInfo bean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_essence_file_detail);
        bean = (GroupEssenceInfo) getIntent().getSerializableExtra("file");
        initView();
        setListener();
        fillData();
    }

    private void fillData() {
        if(bean!=null){
            //判断下载的是什么文件
            if(bean.document_url.endsWith(".doc") || bean.document_url.endsWith(".docx")){
                iv_group_file_detail_pic.setImageResource(img_word[0]);
            }else if(bean.document_url.endsWith(".xls") || bean.document_url.endsWith(".xlsx")){
                iv_group_file_detail_pic.setImageResource(img_word[1]);
            }else if(bean.document_url.endsWith(".ppt") || bean.document_url.endsWith(".pptx")){
                iv_group_file_detail_pic.setImageResource(img_word[2]);
            }else if(bean.document_url.endsWith("pdf")){
                iv_group_file_detail_pic.setImageResource(img_word[4]);
            }else if(bean.document_url.endsWith("txt")){
                iv_group_file_detail_pic.setImageResource(img_word[3]);
            }else{
                iv_group_file_detail_pic.setImageResource(R.drawable.unknown_icon);
            }

            tv_group_file_detail_txt.setText(bean.file_name);
            // document_size must parse as a long, or parseLong throws. For example, "2500" becomes
            // 2500/1000 = 2 by integer division and the label shows 2KB, while "800" is shown as
            // 800 bytes; exactly 1000 falls into the byte branch.
            if(Long.parseLong(bean.document_size)>1000){
                btn_group_file_detail_download.setText("下载("+Long.parseLong(bean.document_size)/1000+"KB)");
            }else{
                btn_group_file_detail_download.setText("下载("+bean.document_size+"byte)");
            }


        }
    }
    private void setListener() {
        btn_group_file_detail_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: ".../files/report.pdf" gives preffix "pdf" and file_name "report". With
                // no dot after the last "/" there is no preffix and file_name is the whole last segment.
                int separatorIndex = bean.document_url.lastIndexOf(".");
                // A dot counts as the extension separator only when it comes after the last slash,
                // so a dot in the host or a folder name is ignored.
                String preffix = separatorIndex > bean.document_url.lastIndexOf("/") ? bean.document_url.substring(separatorIndex+1, bean.document_url.length()) : null;
                // Strips the extension and its dot from the last path segment. The result becomes
                // the subfolder under Downloads, and bean.file_name is the name written inside
                // that subfolder.
                String file_name = bean.document_url.substring(bean.document_url.lastIndexOf("/")+1, bean.document_url.length()-(preffix == null ? 0 : preffix.length()+1));

                //判断文件是否已下载
                if(FileUtils.isFileExists(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+
                        Environment.DIRECTORY_DOWNLOADS+"/"+file_name+"/"+bean.file_name)){
                    // Reached when Downloads/<file_name>/<bean.file_name> exists. That path
                    // matches the destination given to the request below, so a finished download
                    // is not enqueued a second time.
                    T.showShort(GroupEssenceFileDetailActivity.this,"已下载");
                }else{

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(bean.document_url));
                    // The download may run over mobile or Wi-Fi networks.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                    request.setVisibleInDownloadsUi(true);
                    // 子目录放在文件名一侧：新系统只认标准的公共目录
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file_name + "/" + bean.file_name);
                    // The id returned by enqueue is not kept, so the receiver reacts to every
                    // completion broadcast, not just this one.
                    downloadManager.enqueue(request);

                }
            }
        });

        iv_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private DownloadManager downloadManager;
    private DownloadCompleteReceiver receiver;
    /**
     * Stops the same receiver from being registered again when onResume runs after a pause. It is
     * never reset, so registration happens once per activity instance, matching the single
     * unregister in onDestroy.
     */
    private boolean receiverRegistered;
    private void initView() {
        setCustomTitle("下载");
        setCustomActionBarButtonVisible(View.GONE,View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        receiver= new DownloadCompleteReceiver();

        iv_group_file_detail_pic = (ImageView) findViewById(R.id.iv_group_file_detail_pic);
        tv_group_file_detail_txt = (TextView) findViewById(R.id.tv_group_file_detail_txt);
        btn_group_file_detail_download = (Button) findViewById(R.id.btn_group_file_detail_download);
    }

    @Override
    public void onResume(){
        //注册下载完成广播接收者
        if(!receiverRegistered){
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receiverRegistered = true;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销下载完成广播接收者
        unregisterReceiver(receiver);
    }

    /**
     * A non-static inner class, so it can show a toast on the activity and call the activity's
     * sendBroadcast.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            //判断是否为下载完成广播
            if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                T.showShort(GroupEssenceFileDetailActivity.this,"下载成功");
                Intent refreshIntent = new Intent();
                // Sends the custom refresh action, which only receivers registered for
                // "action_refresh_file_list" will see.
                refreshIntent.setAction("action_refresh_file_list");
                sendBroadcast(refreshIntent);

            }
        }
    }

}
