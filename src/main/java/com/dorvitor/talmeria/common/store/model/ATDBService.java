/*
 * Maps ATStoreService objects to rows of a SQLite "service" table and back. All static methods
 * share one lazily created ATDBService. objectToContentValues and cursorToObject convert in each
 * direction, and insert, update, get and getAll wrap them around the inherited DatabaseHelper
 * calls. updateOrInsert combines get, update and insert into an upsert keyed by id.
 */
package com.dorvitor.talmeria.common.store.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvitor.talmeria.common.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ATDBService extends DatabaseHelper {

	private static ATDBService instance = null;


	/**
	 * Creates the shared instance on the first call, and every static method goes through it.
	 */
	private static ATDBService getInstance()
	{
		if( instance == null )instance = new ATDBService();
		return instance;
	}

    protected String getTableName() {
		return "service";
	}

    public static final String[] ALL_COLUMNS = {
			"id",
			"name",
			"slug",
			"type"
	};


    /**
     * Each %s takes one name from ALL_COLUMNS in order, so the four placeholders must stay matched
     * to the four entries.
     */
    protected static final String TABLE_CREATE = String.format(
			"create table if not exists service (%s integer primary key not null, %s string null, %s string null, " +
					"%s string null " +
					")",(Object[]) ALL_COLUMNS);

    @Override
	protected String getCreateQuery() {
		return TABLE_CREATE;
	}



	public static ContentValues objectToContentValues(ATStoreService object)
	{
		ContentValues values = new ContentValues();
		values.put("id",object.id);
		values.put("name",object.name);
		values.put("slug",object.slug);
		values.put("type",object.type);
		return values;
	}

	public static ATStoreService cursorToObject(Cursor cursor)
    {
		int id = cursor.getInt(cursor.getColumnIndex("id"));
		String name  = cursor.getString(cursor.getColumnIndex("name"));
		String slug  = cursor.getString( cursor.getColumnIndex("slug"));
		String type  = cursor.getString( cursor.getColumnIndex("type"));

		return new ATStoreService(
				id,
				name,
				slug,
				type);

    }

	public static boolean insert(ATStoreService object)
	{
		ContentValues values = objectToContentValues(object);
		return getInstance().insert(values);
	}

	/**
	 * Matches the row by id and returns false when no row has that id; it never inserts.
	 */
	public static boolean update(ATStoreService object)
	{
		ContentValues values = objectToContentValues(object);
		String where = "id= ?";
		String[] params = new String[]{String.valueOf(object.id)};
		int rows = getInstance().update(values,where,params);
		return rows > 0;
	}


	/**
	 * Returns null both when no row has the id and when the query throws, because the exception is
	 * only printed. The cursor is closed in either case.
	 */
	public static ATStoreService get(int object_id)
	{
		ATStoreService result = null;
		Cursor c = null;
		try{
			String where = "id= ?";
			c = getInstance().query(      ALL_COLUMNS, where, new String[]{String.valueOf(object_id)}, null);
			if( c != null && c.moveToFirst() )
			{
				result = cursorToObject( c );
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(c!= null){
				c.close();
			}
		}
		return result;
	}

    public static List<ATStoreService> getAll() {
		List<ATStoreService> data = new ArrayList<ATStoreService>();
        SQLiteDatabase db = getInstance().getReadableDatabase();
        // Runs a distinct query over all columns with no filter or order, so rows come in whatever
        // order SQLite returns them.
        Cursor cursor =  db.query(true, "service", ALL_COLUMNS, null, null,null, null, null, null);

        try{
            while (cursor.moveToNext()) {

				ATStoreService next = cursorToObject( cursor );
				data.add(next);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!= null){
                cursor.close();
            }
        }
        return data;
    }

    /**
     * For each item, looks up its id and then updates the existing row or inserts a new one. A
     * null list does nothing, and each item costs one query plus one write.
     */
    public static void updateOrInsert(List<ATStoreService> data) {
       if(data != null){
		   for(ATStoreService item: data){
			   ATStoreService dbItem = get(item.id);
			   if(dbItem != null){
				   update(item);
			   }else{
				   insert(item);
			   }
		   }
	   }
    }
}
