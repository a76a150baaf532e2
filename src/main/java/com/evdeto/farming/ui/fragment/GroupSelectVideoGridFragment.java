/*
 * Lists the device's videos in a grid with thumbnails and durations, newest first. loadVideos
 * fills videoList from MediaStore each time the view is created, the adapter draws it, and a tap
 * opens PictureVideoPlayActivity for that entry. The play screen is started from the host
 * activity, so its result goes back to the activity, not to this fragment.
 */
package com.evdeto.farming.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.VideoEntity;
import com.evdeto.farming.ui.PictureVideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地视频列表，点击后到 PictureVideoPlayActivity 预览并发送，结果由 GroupSelectVideoGridActivity 返回
 */
public class GroupSelectVideoGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Request code the host activity sees in onActivityResult when the play screen returns.
     */
    private static final int REQUEST_CODE_PLAY_VIDEO = 1;
    private List<VideoEntity> videoList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_select_video_grid, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.gv_group_select_video);
        // Loaded on the UI thread before the adapter is set, so the grid is complete when it is
        // first drawn.
        loadVideos();
        gridView.setAdapter(new VideoAdapter());
        gridView.setOnItemClickListener(this);
        return view;
    }

    /**
     * 查询手机中的视频，最新的在前
     */
    private void loadVideos() {
        videoList.clear();
        // A null projection returns all columns; sorting by DATE_ADDED ascending, combined with
        // inserting each row at index 0 below, gives newest first.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Video.Media.DATE_ADDED);
        // Without a cursor the grid simply stays empty.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            VideoEntity entity = new VideoEntity();
            // getColumnIndexOrThrow throws if any of these columns is missing.
            entity.ID = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            entity.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
            entity.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            // DURATION is in milliseconds, which getView converts to minutes and seconds.
            entity.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            entity.size = (int) cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
            entity.time = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
            // Example: rows added at times 10, 20 and 30 arrive in that order and end up as 30,
            // 20, 10.
            videoList.add(0, entity);
        }
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), PictureVideoPlayActivity.class);
        // The whole VideoEntity, not a path string, is passed under "video_path".
        intent.putExtra("video_path", videoList.get(position));
        getActivity().startActivityForResult(intent, REQUEST_CODE_PLAY_VIDEO);
    }

    private class VideoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videoList.size();
        }

        @Override
        public Object getItem(int position) {
            return videoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_group_select_video, parent, false);
            }
            VideoEntity entity = videoList.get(position);
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_item_group_select_video);
            TextView tv = (TextView) convertView.findViewById(R.id.tv_item_group_select_video_duration);
            // The thumbnail is fetched by MediaStore id on every bind, on the UI thread.
            iv.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(getActivity().getContentResolver(), entity.ID,
                    MediaStore.Video.Thumbnails.MINI_KIND, null));
            // Minutes and zero-padded seconds: 125000 ms gives 125 s and "2:05", and anything
            // under one second shows "0:00".
            int seconds = entity.duration / 1000;
            tv.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
            return convertView;
        }
    }
}
