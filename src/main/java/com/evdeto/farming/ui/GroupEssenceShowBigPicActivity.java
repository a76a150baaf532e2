/*
 * Shows a full-size image from the "image" URL extra in an EasePhotoView and saves the displayed
 * bitmap to external storage when asked. initView loads the picture and builds the download label
 * from the "size" extra. onClick handles the back icon and the download button; the download
 * button hands the view's current bitmap to saveImageToGallery. The static saver writes a JPEG
 * into an "expert" folder, adds it to the media store and asks the media scanner to index the
 * file.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evdeto.farming.R;
import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GroupEssenceShowBigPicActivity extends BaseActivity implements View.OnClickListener{
    private EasePhotoView iv_group_essence_big_pic;
    private Button btn_group_essence_pic_download;
    private String image_http;
    private String size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_essence_show_big_pic);
        image_http = getIntent().getStringExtra("image");
        // size must be a decimal byte count, because initView parses it with Long.parseLong.
        size = getIntent().getStringExtra("size");
        initView();
        setListener();
    }

    private void initView() {
        setCustomTitle("图片");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_back.setOnClickListener(this);
        //添加图片
        iv_group_essence_big_pic = (EasePhotoView) findViewById(R.id.iv_group_essence_big_pic);
        //添加下载按钮
        btn_group_essence_pic_download = (Button) findViewById(R.id.btn_group_essence_pic_download);

        ImageLoader.getInstance().displayImage(image_http, iv_group_essence_big_pic);

        // For example, size "999" shows 999 bytes, and "1500" shows 1500/1000 = 1KB after integer
        // division.
        if(Long.parseLong(size)<1000){
            btn_group_essence_pic_download.setText("下载("+size+"byte)");
        }else{
            btn_group_essence_pic_download.setText("下载("+(Long.parseLong(size))/1000+"KB)");
        }

    }

    private void setListener(){
        btn_group_essence_pic_download.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.btn_group_essence_pic_download:
                // Saves what is on screen instead of fetching the URL again. Until ImageLoader has
                // set a BitmapDrawable the bitmap is null, and the saver then reports an error.
                Bitmap bitmap = iv_group_essence_big_pic.getDrawable() instanceof BitmapDrawable
                        ? ((BitmapDrawable)iv_group_essence_big_pic.getDrawable()).getBitmap() : null;
                saveImageToGallery(this, bitmap);
                break;
        }
    }

    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        if(bitmap == null) {
            Toast.makeText(context, "保存出错了...", Toast.LENGTH_SHORT).show();
            return;
        }
        // mkdir creates only this one folder under the external storage root. If it fails, the
        // error shows up as the FileNotFoundException caught below.
        File appDir = new File(Environment.getExternalStorageDirectory(), "expert");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The timestamp name gives each save its own file, unless two saves happen in the same
        // millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        // Each failure in the write is printed and reported, and the gallery steps and the
        // success toast are skipped.
        boolean saved = false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            saved = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        if (!saved) {
            Toast.makeText(context, "保存出错了...", Toast.LENGTH_SHORT).show();
            return;
        }

        //把图片插入系统图库
        try {
            // Adds a copy of the saved file to the media store. A failure here is only printed,
            // and the scan broadcast and the success toast still follow.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan broadcast makes the file in the "expert" folder itself visible to gallery apps.
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        Toast.makeText(context, "图片已下载", Toast.LENGTH_SHORT).show();
    }

}
