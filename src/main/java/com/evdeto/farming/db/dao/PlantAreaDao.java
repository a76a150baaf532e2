/*
 * Caches a greenhouse layout of partitions, their tunnels and each tunnel's crops in three SQLite
 * tables, and rebuilds the nested object tree from them. insertPlantArea replaces the whole cache
 * in one transaction, linking tunnel rows to partitions by partition_id and crop rows to tunnels
 * by tunnel_info_id. queryPlantArea walks the partitions and calls queryTunnelInfos for each one,
 * which calls queryCropInfo for each tunnel. All of them use the one database handle that
 * queryPlantArea opens and closes, so the private helpers close only their own cursors.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.PlantPartitionInfo;
import com.evdeto.farming.bean.PlantingCropInfo;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.db.HomeDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;

public class PlantAreaDao {


    private HomeDBHelper dbHelper;
    private static final String TAG = "PlantAreaDao";


    public PlantAreaDao(Context context) {
        // The field is always null at this point, so each instance builds its own helper.
        if (dbHelper == null) {
            dbHelper = new HomeDBHelper(context);
        }
    }


    /**
     * 存储大棚布局信息
     */
    public void insertPlantArea(ArrayList<PlantPartitionInfo> list) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The deletes and inserts share one transaction, so a failed insert also rolls back the
        // deletes and the previous layout stays stored.
        db.beginTransaction();
        try {
            // 删除并插入数据
            db.delete("area_partition_info", null, null);
            db.delete("area_plant_tunnel", null, null);
            db.delete("area_real_plant", null, null);


            for (PlantPartitionInfo partition : list) {

                if (partition.tunnel_info_list != null && !partition.tunnel_info_list.isEmpty()) {
                    // 存储隧道信息
                    for (TunnelInfo tunnel : partition.tunnel_info_list) {

                        // 保存实际种植的作物
                        if (tunnel.plants != null && !tunnel.plants.isEmpty()) {
                            // Crops are keyed only by tunnel_info_id, so if one tunnel id appears
                            // twice in the input, its crops are stored twice and each matching
                            // tunnel reads back both copies.
                            for (PlantingCropInfo crop : tunnel.plants) {
                                ContentValues cropValue = new ContentValues();
                                cropValue.put("tunnel_info_id", tunnel.tunnel_info_id);
                                cropValue.put("plant_id", crop.plant_id);
                                cropValue.put("plant_name", crop.plant_name);
                                cropValue.put("plant_image", crop.plant_image);
                                cropValue.put("real_plant_id", crop.real_plant_id);
                                cropValue.put("breed_name", crop.breed_name);
                                cropValue.put("plant_begin_time", crop.plant_begin_time);
                                cropValue.put("plant_end_time", crop.plant_end_time);

                                // insertOrThrow raises SQLException on failure instead of
                                // returning -1, which skips setTransactionSuccessful so nothing is
                                // committed.
                                db.insertOrThrow("area_real_plant", "_id", cropValue);

                            }
                        }
                        ContentValues tunnelValue = new ContentValues();
                        // This partition_id is the value queryTunnelInfos filters on to regroup
                        // tunnels under their partition.
                        tunnelValue.put("partition_id", partition.p_id);
                        tunnelValue.put("tunnel_info_id", tunnel.tunnel_info_id);
                        tunnelValue.put("tunnel_name", tunnel.tunnel_name);
                        tunnelValue.put("base_id", tunnel.base_id);
                        tunnelValue.put("device_sn", tunnel.device_sn);
                        // The boolean is stored as 1 or 0, and queryTunnelInfos turns it back into
                        // a boolean by comparing with 1.
                        tunnelValue.put("exist_device", tunnel.exist_device);
                        tunnelValue.put("plant_env_type_id", tunnel.plant_env_type_id);
                        tunnelValue.put("plant_env_type_name", tunnel.plant_env_type_name);
                        tunnelValue.put("unfinished_plan_num", tunnel.unfinished_plan_num);
                        tunnelValue.put("index_num", tunnel.index_num);
                        tunnelValue.put("area", tunnel.area);
                        tunnelValue.put("enterprise_info_id", tunnel.enterprise_info_id);
                        tunnelValue.put("device_id", tunnel.device_id);
                        tunnelValue.put("device_name", tunnel.device_name);
                        tunnelValue.put("agricultural_exist_picture_num", tunnel.agricultural_exist_picture_num);


                        db.insertOrThrow("area_plant_tunnel", "_id", tunnelValue);
                    }
                }

                // 插入分区信息
                ContentValues values = new ContentValues();
                values.put("partition_id", partition.p_id);
                values.put("partition_name", partition.p_name);
                values.put("index_num", partition.index_num);

                db.insertOrThrow("area_partition_info", "_id", values);
            }

            // Reached only if every insert succeeded; without it endTransaction rolls everything
            // back.
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            // The failure is only logged, so the caller gets no sign that the old layout was kept.
            L.e("PlantAreaDao insert farmer sql error", e);
        } finally {
            db.endTransaction();
            db.close();
        }

    }


    /**
     * 查询大棚布局信息
     */
    public ArrayList<PlantPartitionInfo> queryPlantArea() {
        // This handle is passed down to queryTunnelInfos and queryCropInfo and is closed only in
        // the finally block below, after all nested queries finish.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String where = null;
        String[] selectArg = null;
        String groupby = null;
        String having = null;
        String orderby = null;

        Cursor dbCursor = null;
        ArrayList<PlantPartitionInfo> list = new ArrayList<>();
        try {
            dbCursor = db.query("area_partition_info", null, where, selectArg, groupby, having, orderby);

            // An empty table yields null rather than an empty list, so callers must check for
            // null.
            if (!dbCursor.moveToFirst()) {
                return null;
            }
            do {
                int partition_id = dbCursor.getInt(dbCursor.getColumnIndexOrThrow("partition_id"));

                PlantPartitionInfo info = new PlantPartitionInfo();
                info.p_id = dbCursor.getInt(dbCursor.getColumnIndexOrThrow("partition_id"));
                info.index_num = dbCursor.getInt(dbCursor.getColumnIndexOrThrow("index_num"));
                info.p_name = dbCursor.getString(dbCursor.getColumnIndexOrThrow("partition_name"));
                ArrayList<TunnelInfo> tunnelList = queryTunnelInfos(db, partition_id);
                // queryTunnelInfos returns null when there are no tunnels or a column is missing;
                // this gives every partition a non-null list, though a tunnel's plants may still
                // be null.
                if (tunnelList == null) {
                    tunnelList = new ArrayList<>();
                }
                info.tunnel_info_list = tunnelList;
                list.add(info);
            } while (dbCursor.moveToNext());
        } catch (IllegalArgumentException e) {
            // getColumnIndexOrThrow throws this when a partition column is absent, and the whole
            // result is then discarded.
            L.e("PlantAreaDao-the column does not exist", e);
            return null;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
            db.close();
        }
        return list;
    }


    /**
     * 查询隧道信息
     */
    private ArrayList<TunnelInfo> queryTunnelInfos(SQLiteDatabase db, int p_id) {
        String where = "partition_id = ?";
        // The id is bound as text, e.g. p_id 7 becomes "7".
        String[] selectArg = {"" + p_id};
        String groupby = null;
        String having = null;
        String orderby = null;

        Cursor dbCursor = null;
        ArrayList<TunnelInfo> list = null;
        try {
            dbCursor = db.query("area_plant_tunnel", null, where, selectArg, groupby, having, orderby);

            // Returns null when the partition has no tunnels; queryPlantArea replaces that with an
            // empty list.
            if (!dbCursor.moveToFirst()) {
                return null;
            }

            list = new ArrayList<>();
            do {
                int tunnel_info_id = dbCursor.getInt(dbCursor.getColumnIndexOrThrow("tunnel_info_id"));

                TunnelInfo info = new TunnelInfo();
                info.tunnel_info_id = dbCursor.getInt(dbCursor.getColumnIndexOrThrow("tunnel_info_id"));
                info.tunnel_name = dbCursor.getString(dbCursor.getColumnIndexOrThrow("tunnel_name"));
                info.base_id = dbCursor.getInt(dbCursor.getColumnIndexOrThrow("base_id"));
                info.device_sn = dbCursor.getString(dbCursor.getColumnIndexOrThrow("device_sn"));
                // Any stored value other than 1 reads back as false.
                info.exist_device = dbCursor.getInt(dbCursor.getColumnIndexOrThrow("exist_device")) == 1;
                info.plant_env_type_id = dbCursor.getInt(dbCursor.getColumnIndexOrThrow("plant_env_type_id"));
                info.unfinished_plan_num = dbCursor.getInt(dbCursor.getColumnIndexOrThrow("unfinished_plan_num"));
                info.index_num = dbCursor.getInt(dbCursor.getColumnIndexOrThrow("index_num"));
                info.plant_env_type_name = dbCursor.getString(dbCursor.getColumnIndexOrThrow("plant_env_type_name"));
                info.area = dbCursor.getString(dbCursor.getColumnIndexOrThrow("area"));
                info.enterprise_info_id = dbCursor.getInt(dbCursor.getColumnIndexOrThrow("enterprise_info_id"));
                info.device_id = dbCursor.getInt(dbCursor.getColumnIndexOrThrow("device_id"));
                info.device_name = dbCursor.getString(dbCursor.getColumnIndexOrThrow("device_name"));
                info.agricultural_exist_picture_num = dbCursor.getInt(dbCursor.getColumnIndexOrThrow("agricultural_exist_picture_num"));

                // Nested query on the same open handle; plants stays null when the tunnel has no
                // crops.
                info.plants = queryCropInfo(db, tunnel_info_id);
                list.add(info);

            } while (dbCursor.moveToNext());
        } catch (IllegalArgumentException e) {
            L.e("PlantAreaDaoqueryImageInfo function has IllegalArgumentException", e);
            // Returning null instead of rethrowing makes the partition look tunnel-less rather
            // than failing queryPlantArea.
            return null;
        } finally {
            // Only the cursor is closed here, because the handle is still in use by
            // queryPlantArea.
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return list;
    }


    /**
     * 查询隧道包含的作物信息
     */
    private ArrayList<PlantingCropInfo> queryCropInfo(SQLiteDatabase db, int tunnel_info_id) {
        String where = "tunnel_info_id = ?";
        String[] selectArg = {"" + tunnel_info_id};
        String groupby = null;
        String having = null;
        String orderby = null;

        Cursor dbCursor = null;
        ArrayList<PlantingCropInfo> list = null;
        try {
            // Selects every crop row saved under this tunnel id, whichever partition it was
            // written with.
            dbCursor = db.query("area_real_plant", null, where, selectArg, groupby, having, orderby);

            // No rows yields null, which queryTunnelInfos stores in plants as it is.
            if (!dbCursor.moveToFirst()) {
                return null;
            }
            list = new ArrayList<>();
            do {

                PlantingCropInfo info = new PlantingCropInfo();
                info.plant_id = dbCursor.getInt(dbCursor.getColumnIndexOrThrow("plant_id"));
                info.plant_image = dbCursor.getString(dbCursor.getColumnIndexOrThrow("plant_image"));
                info.real_plant_id = dbCursor.getInt(dbCursor.getColumnIndexOrThrow("real_plant_id"));
                info.plant_name = dbCursor.getString(dbCursor.getColumnIndexOrThrow("plant_name"));
                info.breed_name = dbCursor.getString(dbCursor.getColumnIndexOrThrow("breed_name"));
                info.plant_begin_time = dbCursor.getLong(dbCursor.getColumnIndexOrThrow("plant_begin_time"));
                info.plant_end_time = dbCursor.getLong(dbCursor.getColumnIndexOrThrow("plant_end_time"));
                list.add(info);
            } while (dbCursor.moveToNext());
        } catch (IllegalArgumentException e) {
            L.e("PlantAreaDaoqueryImageInfo function has IllegalArgumentException", e);
            // A missing column leaves this tunnel's plants null, so the error does not reach
            // queryPlantArea.
            return null;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return list;
    }

}
