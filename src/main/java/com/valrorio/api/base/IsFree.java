/*
 * Decides whether a named item may be read for free, keeping records in a SQLite database opened
 * through dbHelper on each call. Go opens the database and runs clearOld, which empties the free
 * list when the stored effective date is not today. It then runs update and closes the database
 * before returning the answer. update grants access first through the install-day allowance, then
 * to any name already in the free or payed tables, and otherwise adds the name to free while that
 * table holds fewer than maxNum rows. The database and context live in static fields set by Go, so
 * the private helpers only work between Go's open and close.
 */
package com.valrorio.api.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IsFree {
    public static final String DATE_FORMAT_STRING = "yyyy-MM-dd";
    /**
     * Dates are compared as these day strings, so every check works on whole days.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_FORMAT_STRING);
    private static dbHelper dbHelp;
    private static SQLiteDatabase isFree;
    private static Context context;

    // 前几次赠送可以见的文章
    public static int FIRST_PRENSENTED_NUM = 5;

    // 每天最大可见的文章
    public static int MAX_FREE_NUM = 5;

    public static boolean Go(Context context, CharSequence chs) {
        return Go(context, chs, MAX_FREE_NUM);
    }

    /**
     * chs must be non-null, since toString is called on it directly.
     */
    public static boolean Go(Context context, CharSequence chs, int maxNum) {
        String str = chs.toString();
        dbHelp = new dbHelper(context);
        isFree = dbHelp.getWritableDatabase();
        IsFree.context = context;
        clearOld();
        boolean flag = update(str, maxNum);
        isFree.close();
        dbHelp.close();
        return flag;
    }

    /**
     * 免费记录数是否小于最大数 如果免费数小于指定数额 并记录不存在 则可以阅读 并插入记录 若存在则可以阅读
     */
    private static boolean update(String str, int maxNum) {
        // 最终结果
        boolean flag = false;

        // 先看看是否为当天安装的，如果是，在是否赠送的里面
        if (firstDayAllow(str)) {
            flag = true;
        } else {

            // A name found in either table is allowed without counting against the limit.
            String sql = "select * from free where freename = ?";
            String sql2 = "select * from payed where payedname = ?";
            Cursor cur = isFree.rawQuery(sql, new String[] {
                    str
            });
            Cursor cur2 = isFree.rawQuery(sql2, new String[] {
                    str
            });
            boolean Exists = cur.moveToFirst();
            boolean Exists2 = cur2.moveToFirst();
            cur.close();
            cur2.close();

            // 如果存在可以看
            if (Exists || Exists2) {
                flag = true;
                LogUtil.i("update() 已经有记录");
            } else {
                LogUtil.i("update() 没有此记录 " + (Exists || Exists2));
                // 如果不存在
                // 1.检查文章数
                sql = "select count(*) as freenum from free";

                // Counts every row in free. For example, with maxNum 5 and 5 rows the method
                // returns false before inserting. Because clearOld empties free on a new day, this
                // works as a daily cap.
                Cursor cur3 = isFree.rawQuery(sql, null);
                if (cur3.moveToFirst()) {
                    if (cur3.getInt(0) >= maxNum) {
                        // 已经不可看了
                        LogUtil.i("update() 满了");
                        cur3.close();
                        return flag;
                    } else {
                        LogUtil.i("update() 没满 " + cur3.getInt(0));
                    }
                }
                cur3.close();

                // 2.插入记录
                ContentValues all = new ContentValues();
                all.put("freename", str);
                long efectRow = isFree.insert("free", null, all);

                // 3.返回结果
                if (efectRow != -1) {
                    flag = true;
                    LogUtil.i("update() 新记录插入，此记录可以免费阅读");
                } else {
                    flag = false;
                    LogUtil.i("update() efectRow " + efectRow);
                }
            }
        }

        return flag;
    }

    /**
     * 若是当天安装的 那么前five篇可看。
     */
    private static boolean firstDayAllow(String str) {
        boolean flag = false;

        // 0.看当前是否是第一天
        String nowTime = DATE_FORMAT.format(new Date());
        String sql = "select firstdate from efectdate where firstdate = ?";
        // This is a first-day grant only if efectdate holds a row equal to today's string.
        Cursor cur = isFree.rawQuery(sql, new String[] {
                nowTime
        });
        boolean firstDay = cur.moveToFirst();
        cur.close();
        if (!firstDay) {
            // 当天没安装的
            LogUtil.i("firstDayAllow() 不是当天安装的");
        } else {
            // 当天安装的
            LogUtil.i("firstDayAllow() 是当天安装的");

            // 1.检查自己是否阅读过
            sql = "select usedname from firstday where usedname = ?";
            Cursor cur2 = isFree.rawQuery(sql, new String[] {
                    str
            });
            boolean hasRead = cur2.moveToFirst();
            cur2.close();
            if (hasRead) {
                // 已经阅读过的
                LogUtil.i("firstDayAllow() 已经阅读过，为赠送的");
                flag = true;
            } else {
                // 2. 计算已经使用多少
                sql = "select count(usedname) as count from firstday";
                // Counts the distinct names already granted by the install-day allowance. For
                // example, with FIRST_PRENSENTED_NUM 5 and 4 used, one more name can be granted.
                Cursor cur3 = isFree.rawQuery(sql, null);
                cur3.moveToFirst();
                int count = cur3.getInt(cur3.getColumnIndex("count"));
                cur3.close();

                if (count < FIRST_PRENSENTED_NUM) {
                    // 3.自己没用过 => 插入新记录，返回成功
                    LogUtil.i("firstDayAllow() 赠送的还未用完");
                    ContentValues all = new ContentValues();
                    all.put("usedname", str);
                    long rowId = isFree.insert("firstday", null, all);
                    // A failed insert returns -1 and falls through to the false result at the end.
                    if (rowId > 0) {
                        LogUtil.i("firstDayAllow() 赠送成功");
                        return true;
                    } else {
                        LogUtil.i("firstDayAllow() 赠送失败");
                    }
                }

                // 4.sql语句执行报错或是赠送的已被用光
                LogUtil.i("firstDayAllow() 此条没有赠送，且赠送的已经用完了");
            }
        }
        // Reaching here gives true only when the name was already granted earlier on the first
        // day.
        return flag;
    }

    private static void clearOld() {
        // Go assigns context just before calling this method, so a non-null argument passes the
        // guard.
        if (context != null) {
            String nowTime = DATE_FORMAT.format(new Date());
            // The order matters: the delete must run while efectdate still holds the old date.
            // After the update sets every row to today, the delete would find a match and leave
            // free untouched.
            String sql = "delete from free where not exists(select efectdate from efectdate where efectdate = '" + nowTime
                    + "')";
            String sql2 = "update efectdate set efectdate = '" + nowTime + "' where efectdate != '" + nowTime + "'";
            LogUtil.i("clearOld() " + sql);
            LogUtil.i("clearOld() " + sql2);
            isFree.execSQL(sql);
            isFree.execSQL(sql2);
        }
    }

    /**
     * 若是付费成功调用
     */
    public static void Pay(Context context, CharSequence chs) {
        // Uses its own local helper and database, not the static fields, and inserts without
        // checking for an existing row.
        String str = chs.toString();
        dbHelper dbHelp = new dbHelper(context);
        SQLiteDatabase pay = dbHelp.getWritableDatabase();
        ContentValues all = new ContentValues();
        all.put("payedname", str);
        pay.insert("payed", null, all);
        pay.close();
        dbHelp.close();
    }
}
