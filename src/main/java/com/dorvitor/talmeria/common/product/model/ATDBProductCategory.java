/*
 * Keeps product categories in a product_category table with no primary key, storing ATProduct
 * objects reduced to id, display order, name and slug. Saving replaces everything: updateOrInsert
 * clears the table and inserts the given list. getAll reads distinct rows back as
 * ATProductCategory objects, sorted by display order and then by id.
 */
package com.dorvitor.talmeria.common.product.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvitor.talmeria.common.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ATDBProductCategory extends DatabaseHelper{
    private static ATDBProductCategory instance = null;
    public static final String[] ALL_COLUMNS = {
            "id",
            "display_order",
            "name",
            "slug"
    };
    /**
     * No column is a key or unique, so inserting the same id twice just adds another row. getAll's
     * distinct query folds exact duplicates.
     */
    protected static final String TABLE_CREATE = String.format("create table if not exists product_category (%s integer not null, %s integer not null, %s string not null, %s string not null )",
            (Object[])ALL_COLUMNS);


    private static ATDBProductCategory getInstance() {
        if (instance == null) {
            instance = new ATDBProductCategory();
        }
        return instance;
    }


    @Override
    protected String getCreateQuery() {
        return TABLE_CREATE;
    }

    @Override
    protected String getTableName() {
        return "product_category";
    }


    /**
     * Writes only the four category columns; the product's description, menu id, price and
     * composition are dropped.
     */
    public static ContentValues objectToContentValues(ATProduct s){
        ContentValues cv = new ContentValues();
        int i=0;
        cv.put(ALL_COLUMNS[i++], s.getId());
        cv.put(ALL_COLUMNS[i++], s.getDisplayOrder());
        cv.put(ALL_COLUMNS[i++], s.getName());
        cv.put(ALL_COLUMNS[i++], s.getSlug());
        return cv;
    }

    public static ATProduct cursorToObject(Cursor cursor){
        int i=0;
        int id = cursor.getInt(cursor.getColumnIndex(ALL_COLUMNS[i++]));
        int display_order = cursor.getInt(cursor.getColumnIndex(ALL_COLUMNS[i++]));
        String name = cursor.getString(cursor.getColumnIndex(ALL_COLUMNS[i++]));
        String slug = cursor.getString(cursor.getColumnIndex(ALL_COLUMNS[i++]));
        // The table holds no menu id or description, so the menu id is rebuilt as the id in text
        // form (id 7 gives "7") and the description is empty.
        return new ATProductCategory(id, display_order, String.valueOf(id), name, "", slug);
    }

    public static boolean insert(ATProduct s) {
        ContentValues cv = objectToContentValues(s);
        return getInstance().insert(cv);
    }

    public static boolean deleteAll() {
        return getInstance().delete(null, null) > 0;
    }
    public static List<ATProduct> getAll() {
        List<ATProduct> data = new ArrayList<>();
        SQLiteDatabase db = getInstance().getReadableDatabase();
        // The first argument true asks SQLite for DISTINCT rows. There is no selection or order,
        // so sorting happens after reading.
        Cursor cur = db.query(true, "product_category", ALL_COLUMNS, null, null, null, null, null, null);
        try {
            while (cur.moveToNext()) {
                ATProduct category = cursorToObject(cur);
                if (category != null) {
                    data.add(category);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        // Uses ATProduct.compareTo, which sorts by display order first and by id on ties.
        Collections.sort(data);
        return data;
    }

    public static void updateOrInsert(List<ATProduct> categories) {
        if(categories != null) {
            // A null list leaves the table untouched, but an empty list clears it and inserts
            // nothing.
            deleteAll();
            for (ATProduct s : categories) {
                insert(s);
            }
        }
    }
}
