/*
 * Keeps shop-car entries (ShopInfo) in one SQLite table, "shopcar", reached through a private
 * SQLiteOpenHelper. Reads open a readable database, turn each cursor row into a ShopInfo with
 * getShopInfo, and close the cursor and database in a finally block. Writes build their column
 * values with getContentValues. updateOrInsert updates rows matching the shop id and inserts only
 * when none matched. The public data methods are synchronized on the instance, so calls through
 * one ShopCarDB run one at a time. Raising the schema version drops and recreates the table, so
 * stored rows are lost.
 */
package com.pelromex.business.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.ShopInfo;

import java.util.ArrayList;
import java.util.List;

public class ShopCarDB {

    private static final String TAG = "ShopCarDB";

    /**
     * Changing this number makes onUpgrade run on an existing database, which discards every
     * stored row.
     */
    private static final int DATABASE_VERSION = 3;

    private DBHelp dbHelp = null;

    public ShopCarDB(Context context, String databaseName) {
        // SQLiteOpenHelper opens nothing here; the file is created or upgraded on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelp = new DBHelp(context, databaseName, DATABASE_VERSION);
    }

    /**
     * Returns the newest row for shopid, or null when no row matches or the query throws. When
     * StringUtil.hasData rejects shopid, the selection stays null, so the whole table is queried
     * and the row with the highest _ID comes back.
     */
    public synchronized ShopInfo queryByShopId(String shopid) {
        ShopInfo product = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String selection = null;
        String[] selectionArgs = null;
        if (StringUtil.hasData(shopid)) {
            selection = Columns.SHOP_ID + " = ?";
            selectionArgs = new String[] { shopid };
        }

        try {
            db = dbHelp.getReadableDatabase();
            // ORDER_DEFAULT sorts by _ID descending, so when several rows share a shop id,
            // moveToFirst lands on the most recently inserted one.
            cursor = db.query(Columns.TABLE_NAME, null, selection, selectionArgs, null, null, Columns.ORDER_DEFAULT);
            if (cursor.moveToFirst()) {
                product = getShopInfo(cursor);
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so the caller only sees a null result.
            DLog.e(TAG, "queryByShopId##Exception ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return product;
    }

    /**
     * Returns rows in unspecified order, since orderBy is null. An empty table gives an empty
     * list, never null. If reading throws partway, the list still holds the rows added before the
     * failure.
     */
    public synchronized List<ShopInfo> queryAll() {
        List<ShopInfo> products = new ArrayList<ShopInfo>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelp.getReadableDatabase();
            cursor = db.query(Columns.TABLE_NAME, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    products.add(getShopInfo(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            DLog.e(TAG, "queryAll##Exception ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return products;
    }

    /**
     * Columns are looked up by name, so the cursor must come from a query with a null projection
     * (all columns). The classify, limit and roll columns are not read into the ShopInfo.
     */
    private ShopInfo getShopInfo(Cursor cursor) {
        ShopInfo product = new ShopInfo();
        product.setId(cursor.getInt(cursor.getColumnIndex(Columns._ID)));
        product.setShopId(cursor.getString(cursor.getColumnIndex(Columns.SHOP_ID)));
        product.setShopName(cursor.getString(cursor.getColumnIndex(Columns.SHOP_NAME)));
        product.setShopIntro(cursor.getString(cursor.getColumnIndex(Columns.SHOP_INTRO)));
        product.setShopIcon(cursor.getString(cursor.getColumnIndex(Columns.SHOP_ICON)));
        product.setShopPrice(cursor.getFloat(cursor.getColumnIndex(Columns.SHOP_PRICE)));
        product.setShopPayNum(cursor.getInt(cursor.getColumnIndex(Columns.SHOP_NUMBER)));
        return product;
    }

    public synchronized int deleteByShopCarInfo(ShopInfo info) {
        SQLiteDatabase db = dbHelp.getWritableDatabase();
        // Removes every row whose shop id matches, not only one, and returns how many were
        // deleted.
        return db.delete(Columns.TABLE_NAME, Columns.SHOP_ID + " = ?", new String[] { String.valueOf(info.getShopId()) });
    }

    /**
     * Upsert keyed on shop id. With two stored rows for the same id, update returns 2 and no
     * insert happens. With none, the new row is inserted, its autoincrement row id is written back
     * into info, and 1 is returned.
     */
    public synchronized int updateOrInsert(ShopInfo info) {
        SQLiteDatabase db = dbHelp.getWritableDatabase();
        int effectedRows = db.update(Columns.TABLE_NAME, getContentValues(info), Columns.SHOP_ID + " = ?", new String[] { String.valueOf(info.getShopId()) });
        if (effectedRows < 1) {
            long rowId = db.insert(Columns.TABLE_NAME, null, getContentValues(info));
            info.setId(rowId);
            effectedRows++;
        }
        return effectedRows;
    }

    /**
     * _ID is never put, so an update keeps the existing row id and an insert lets autoincrement
     * assign one.
     */
    private ContentValues getContentValues(ShopInfo info) {
        ContentValues values = new ContentValues();
        values.put(Columns.SHOP_ID, info.getShopId());
        values.put(Columns.SHOP_NAME, info.getShopName());
        values.put(Columns.SHOP_ICON, info.getShopIcon());
        values.put(Columns.SHOP_INTRO, info.getShopIntro());
        values.put(Columns.SHOP_PRICE, info.getShopPrice());
        values.put(Columns.SHOP_NUMBER, info.getShopPayNum());
        return values;
    }

    /**
     * After this, a later query or write reopens the database through the helper.
     */
    public void close() {
        if (dbHelp != null) {
            dbHelp.close();
        }
    }

    /**
     * Table and column names shared by the schema and the queries; _ID comes from BaseColumns.
     */
    public static class Columns implements BaseColumns {

        public static final String SHOP_ID = "shop_id";

        public static final String SHOP_NAME = "shop_name";

        public static final String SHOP_ICON = "shop_icon";

        public static final String SHOP_INTRO = "shop_intro";

        public static final String SHOP_PRICE = "shop_price";

        public static final String SHOP_NUMBER = "shop_number";

        /**
         * These classify, limit and roll columns are created in the schema but never written or
         * read by this class.
         */
        public static final String SHOP_CLASSIFYID = "shop_classify_id";

        public static final String SHOP_CLASSIFYNAME = "shop_classify_name";

        public static final String SHOP_LIMT_SHOP = "shop_limt_shop";

        public static final String SHOP_LIMT_TIME = "shop_limt_time";

        public static final String SHOP_ROLL_SHOP = "shop_roll_shop";

        public static final String SHOP_ROLL_TIME = "shop_roll_time";

        public static final String TABLE_NAME = "shopcar";

        public static final String ORDER_DEFAULT = _ID + " DESC";
    }

    private static class DBHelp extends SQLiteOpenHelper {

        /**
         * "if not exists" means running onCreate against a database that already has the table
         * does nothing.
         */
        private static final String CREATE_SHOPCAR_TABLE = "create table if not exists " + Columns.TABLE_NAME + " (" + Columns._ID
                + " integer primary key autoincrement, " + Columns.SHOP_ID + " text, " + Columns.SHOP_NAME + " text, " + Columns.SHOP_INTRO
                + " text, " + Columns.SHOP_ICON + " text, " + Columns.SHOP_PRICE + " float, " + Columns.SHOP_CLASSIFYID + " int, "
                + Columns.SHOP_CLASSIFYNAME + " text, " + Columns.SHOP_NUMBER + " int, " + Columns.SHOP_LIMT_SHOP + " int(1), "
                + Columns.SHOP_LIMT_TIME + " long, " + Columns.SHOP_ROLL_SHOP + " int(1), " + Columns.SHOP_ROLL_TIME + " text) ;";

        /**
         * Used only by onUpgrade, before the table is recreated.
         */
        private static final String DELETE_SHOPCAR_TABLE = "drop table " + Columns.TABLE_NAME;

        public DBHelp(Context context, String dbname, int version) {
            // Passing the application context keeps the helper from holding on to an Activity.
            super(context.getApplicationContext(), dbname, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_SHOPCAR_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(DELETE_SHOPCAR_TABLE);
            db.execSQL(CREATE_SHOPCAR_TABLE);
        }
    }
}
