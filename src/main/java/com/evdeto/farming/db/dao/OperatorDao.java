/*
 * Stores the list of operators (base_id, farmer_info_id, name) in the operator table of the
 * HomeDBHelper database. It reads them back either all at once or filtered by base_id.
 * insertOperator replaces the table's contents inside one transaction. The two query methods build
 * Operator objects from the rows and return null when nothing matches or an error occurs. Each
 * method opens the database itself and closes it in its finally block.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.Operator;
import com.evdeto.farming.db.HomeDBHelper;

import java.util.ArrayList;

/**
 * The type Operator dao.
 * <p>
 * 文件说明：操作者业务类
 */
public class OperatorDao {

    /**
     * 定义成员变量
     */
    private HomeDBHelper dbHelper;

    /**
     * 构造方法
     */
    public OperatorDao(Context mContext) {
        if (dbHelper == null) {// 数据库帮助类
            dbHelper = new HomeDBHelper(mContext);
        }
    }

    /**
     * 插入数据
     *
     * @param operators 操作者信息集合
     */
    public void insertOperator(ArrayList<Operator> operators) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();// 获取数据库连接，供数据修改时使用
        database.beginTransaction();// 开始事务
        try {
            database.delete("operator", null, null);// 先删除旧数据
            // A null list throws here; the exception is printed, the transaction is never marked
            // successful, and the delete is rolled back.
            for (Operator operator : operators) {

                ContentValues values = new ContentValues();
                values.put("base_id", operator.base_id);
                values.put("farmer_info_id", operator.farmer_info_id);
                values.put("name", operator.name);

                // insert, unlike insertOrThrow, reports a failed row by returning -1 instead of
                // throwing, so such a row is skipped while the transaction still commits.
                database.insert("operator", "_id", values);
            }
            database.setTransactionSuccessful();// 提交事务
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();// 结束事务
                database.close();// 关闭数据库
            }
        }
    }

    /**
     * 查询所有操作者信息
     *
     * @return 所有操作者信息
     */
    public ArrayList<Operator> queryOperator() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            ArrayList<Operator> operators = new ArrayList<>();
            // Reads all columns of all rows, in the table's default order.
            cursor = database.query("operator", null, null,
                    null, null, null, null, null);
            // 判断是否有数据
            if (cursor.moveToFirst()) {
                do {
                    Operator operator = new Operator();
                    operator.base_id = cursor.getInt(cursor.getColumnIndex
                            ("base_id"));
                    operator.farmer_info_id = cursor.getInt(cursor.getColumnIndex
                            ("farmer_info_id"));
                    operator.name = cursor.getString(cursor.getColumnIndex("name"));
                    operators.add(operator);
                } while (cursor.moveToNext());
                // The list is returned only when at least one row was read; an empty table falls
                // through to return null.
                return operators;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();// 关闭连接
            }
            if (database != null) {
                database.close();// 关闭数据库
            }
        }

        return null;
    }

    /**
     * 根据base_id 查询操作者信息
     *
     * @param base_id 操作者标识
     * @return 操作者信息集合
     */
    public ArrayList<Operator> queryOperatorById(String base_id) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            ArrayList<Operator> operators = new ArrayList<>();
            // base_id is passed as a bound argument rather than built into the selection string; a
            // null base_id fails when bound, is caught below, and the method returns null.
            cursor = database.query("operator", null,
                    "base_id = ?", new String[]{base_id}, null, null, null, null);
            // 判断是否有数据
            if (cursor.moveToFirst()) {
                do {
                    Operator operator = new Operator();
                    operator.base_id = cursor.getInt(cursor.getColumnIndex
                            ("base_id"));
                    operator.farmer_info_id = cursor.getInt(cursor.getColumnIndex
                            ("farmer_info_id"));
                    operator.name = cursor.getString(cursor.getColumnIndex("name"));
                    operators.add(operator);
                } while (cursor.moveToNext());
                // Rows are collected in cursor order; no match returns null, not an empty list.
                return operators;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();// 关闭连接
            }
            if (database != null) {
                database.close();// 关闭数据库
            }
        }
        return null;
    }

}
