/*
 * Maps ATProduct objects to rows of a local product table and back, through one lazily created
 * DatabaseHelper subclass instance that every static method here goes through. Writes turn a
 * product into ContentValues keyed by ALL_COLUMNS. Reads fetch a row by id and rebuild the product
 * with cursorToObject. updateOrInsert combines the two: it looks up each product by id and then
 * updates or inserts it, so the id primary key serves as the merge key.
 */
package com.dorvitor.talmeria.common.product.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorvitor.talmeria.common.util.DatabaseHelper;

import java.util.List;

public class ATDBProduct extends DatabaseHelper{
    private static ATDBProduct instance = null;



    /**
     * Column order matters because TABLE_CREATE fills its placeholders from this array in sequence
     * and objectToContentValues indexes it by position. Index 0 must stay id and index 7 must stay
     * composition.
     */
    public static final String[] ALL_COLUMNS = {
            "id",
            "display_order",
            "name",
            "description",
            "menu_id",
            "slug",
            "price",
            "composition"
    };


    /**
     * The eight %s slots take ALL_COLUMNS in order, making id the integer primary key and giving
     * menu_id a default of the string '-1'. The cast to Object[] passes the array as the varargs
     * list rather than as one argument.
     */
    protected static final String TABLE_CREATE = String.format("create table if not exists product (%s integer primary key not null, %s integer default 0, %s string null, %s string null, %s string default '-1', %s string null, %s integer null default 0, %s string null )",
            (Object[])ALL_COLUMNS);


    /**
     * Created on first use and kept for the life of the class, so all the static methods below
     * share one helper.
     */
    private static ATDBProduct getInstance() {
        if (instance == null) {
            instance = new ATDBProduct();
        }return instance;
    }

    public static ContentValues objectToContentValues(ATProduct s){
        ContentValues cv = new ContentValues();
        cv.put(ALL_COLUMNS[0], s.getId());
        cv.put(ALL_COLUMNS[1], s.getDisplayOrder());
        cv.put(ALL_COLUMNS[2], s.getName());
        cv.put(ALL_COLUMNS[3], s.getDescription());
        cv.put(ALL_COLUMNS[4], s.getMenuId());
        cv.put(ALL_COLUMNS[5], s.getSlug());
        cv.put(ALL_COLUMNS[6], s.getPrice());
        cv.put(ALL_COLUMNS[7], s.getComposition());
        return cv;
    }


    @Override
    protected String getCreateQuery() {
        return TABLE_CREATE;
    }

    @Override
    protected String getTableName() {
        return "product";
    }

    /**
     * Reads columns by name, so the cursor must include all eight. Price comes back as a long and
     * menu_id as a string, then both go to the constructor in its own order: id, display order,
     * menu id, name, description, slug, price, composition.
     */
    public static ATProduct cursorToObject(Cursor cursor){
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        int display_order = cursor.getInt(cursor.getColumnIndex("display_order"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        String menu_id = cursor.getString(cursor.getColumnIndex("menu_id"));
        String slug = cursor.getString(cursor.getColumnIndex("slug"));
        long price = cursor.getLong(cursor.getColumnIndex("price"));
        String composition = cursor.getString(cursor.getColumnIndex("composition"));
        return new ATProduct(id, display_order, menu_id, name, description, slug, price, composition);
    }

    public static boolean insert(ATProduct s) {
        ContentValues cv = objectToContentValues(s);
        return getInstance().insert(cv);
    }

    public static boolean update(ATProduct s) {
        ContentValues cv = objectToContentValues(s);
        String[] args = {String.valueOf(s.getId())};
        // Matches on the primary key only, so it returns false when no row has this id and the
        // product is not saved.
        int updated_rows = getInstance().update(cv, "id= ?", args);
        return updated_rows > 0;
    }

    public static boolean delete(String menu_id) {
        // Removes every row whose menu_id equals the argument, so one call can clear all products
        // of a menu. It returns true when at least one row was removed.
        return getInstance().delete("menu_id=?", new String[]{menu_id})>0;
    }

    public static boolean deleteAll() {
        // A null selection deletes all rows, and an already empty table yields false.
        return getInstance().delete(null, null) > 0;
    }


    public static ATProduct get(int id){
        ATProduct s = null;
        Cursor cur = null;
        try {
            // A failed query or an unknown id leaves s null. The finally block closes the cursor
            // on both paths.
            cur = getInstance().query(ALL_COLUMNS, "id= ?", new String[]{String.valueOf(id)}, null);
            if(cur != null && cur.moveToFirst()) {
                s = cursorToObject(cur);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return s;
    }

    public static void updateOrInsert(List<ATProduct> products) {
        if(products != null) {
            for (ATProduct s : products) {
                // Each product costs one lookup plus one write. A stored id is overwritten in
                // full, including display_order and price. A null list does nothing.
                if (get(s.getId()) != null) {
                    update(s);
                } else {
                    insert(s);
                }
            }
        }
    }
}
