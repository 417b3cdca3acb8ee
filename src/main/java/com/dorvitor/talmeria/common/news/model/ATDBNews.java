/*
 * Stores news items in one local SQLite table named news, one row per id, grouped by a category
 * column. Static helpers map between ATNews objects and rows, and all reads and writes go through
 * one lazily created instance of this DatabaseHelper subclass. updateOrInsert is the write path
 * used after a fetch: it clears the category and then writes each item back.
 */
package com.dorvitor.talmeria.common.news.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorvitor.talmeria.common.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ATDBNews extends DatabaseHelper {

    private static ATDBNews instance = null;

    /**
     * Column order matters: TABLE_CREATE fills its placeholders from this array, so the first
     * entry becomes the primary key.
     */
    public static final String[] ALL_COLUMNS = {"id", "title", "description", "category", "slug"};
    protected static final String TABLE_CREATE = String.format("create table if not exists news (%s integer primary key not null, %s string null, %s string null, %s string null, %s string null )",
            (Object[]) ALL_COLUMNS);


    /**
     * Created on first use and then reused; every static helper goes through it.
     */
    private static ATDBNews getInstance() {
        if (instance == null) {
            instance = new ATDBNews();
        }
        return instance;
    }

    public static ContentValues objectToContentValues(ATNews object) {
        ContentValues values = new ContentValues();
        values.put("id", object.getId());
        values.put("title", object.getTitle());
        values.put("description", object.getDescription());
        values.put("category", object.getCategory());
        values.put("slug", object.getSlug());
        return values;
    }

    public static ATNews cursorToObject(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        String category = cursor.getString(cursor.getColumnIndex("category"));
        String slug = cursor.getString(cursor.getColumnIndex("slug"));
        return new ATNews(id, title, description, category, slug);
    }

    public static boolean insert(ATNews news) {
        ContentValues values = objectToContentValues(news);
        return getInstance().insert(values);
    }


    public static boolean update(ATNews object) {
        int res;
        ContentValues values = objectToContentValues(object);
        String[] whereArgs = {String.valueOf(object.getId())};
        // Matches on id only, so the row's category is overwritten with the item's.
        res = getInstance().update(values, "id= ?", whereArgs);
        // False when no row matched, as on a failure.
        return res > 0;
    }

    public static boolean deleteAll(String category) {
        String whereClause = String.format("%s = ?", "category");
        String[] whereArgs = {category};
        // Returns false when the category had no rows to delete.
        return getInstance().delete(whereClause, whereArgs) > 0;
    }

    public static ATNews get(int id) {
        ATNews result = null;
        Cursor c = null;
        try {
            c = getInstance().query(ALL_COLUMNS, "id= ?", new String[]{String.valueOf(id)}, null);
            // Returns null both when no row has the id and when the query throws.
            if (c != null && c.moveToFirst()) {
                result = cursorToObject(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    public static List<ATNews> getAll(String category) {
        List<ATNews> data = new ArrayList<>();
        String selection = "category= ?";
        String[] selectionArgs = {String.valueOf(category)};

        // The query is distinct, so identical rows come back once, and no ordering is requested.
        Cursor c = getInstance().getReadableDatabase().query(true, "news", ALL_COLUMNS, selection, selectionArgs, null, null, null, null);

        try {
            while (c.moveToNext()) {
                ATNews object = cursorToObject(c);
                data.add(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (c != null) {
                c.close();
            }
        }
        return data;
    }

    @Override
    protected String getTableName() {
        return "news";
    }

    @Override
    protected String getCreateQuery() {
        return TABLE_CREATE;
    }

    public static void updateOrInsert(List<ATNews> newsList, String category) {
        // A null or empty list leaves the cached rows untouched, so an empty server response does
        // not wipe the category.
        if (newsList == null || newsList.size() == 0) return;
        deleteAll(category);
        for (ATNews item : newsList) {
            // After deleteAll, a row with this id can only be one stored under another category;
            // update then moves it to this category, otherwise a new row is inserted.
            ATNews dbNews = get(item.getId());
            if (dbNews != null) {
                update(item);
            } else {
                insert(item);
            }
        }
    }
}
