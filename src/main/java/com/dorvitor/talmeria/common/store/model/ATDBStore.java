/*
 * Stores ATStore objects in a flat SQLite "store" table, one row per store, with address and
 * schedule fields spread across columns. getContentValues flattens a store and cursorToObject
 * rebuilds it, including the two schedules and the list of service ids. All static methods share
 * one lazily created ATDBStore. resetAndInsert replaces the whole table inside a transaction, and
 * getAll reads it back keyed by store id, with distances measured from a given location.
 */
package com.dorvitor.talmeria.common.store.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.text.TextUtils;

import com.dorvitor.talmeria.common.user.model.ATAddress;
import com.dorvitor.talmeria.common.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ATDBStore extends DatabaseHelper {

	private static ATDBStore instance = null;


	private static ATDBStore getInstance()
	{
		if( instance == null )instance = new ATDBStore();
		return instance;
	}

	@Override
	protected String getTableName() {
		return "store";
	}

    public static final String[] ALL_COLUMNS = {
			"_id",
			"name",
			"public_name",
			"longitude",
			"latitude",
			"type",
			"services",
			"number",
			"address_id",
			"address_house_number",
			"address_county",
			"address_street",
			"address_town",
			"address_postcode",
			"address_country_code",
			"schedule_restaurant",
			"schedule_drive_thru"
	};


    /**
     * The 17 placeholders take ALL_COLUMNS in order, so adding a column means adding both a name
     * and a %s in the matching position.
     */
    protected static final String TABLE_CREATE = String.format(
			"create table if not exists store (%s integer primary key not null, %s string,  %s string, %s float,  %s float,  %s integer," +
					"%s string, %s string, %s integer," +
					"%s string, %s string, %s string, %s string, %s string, %s string, %s string, %s string  " +
					")",(Object[]) ALL_COLUMNS);

	@Override
	protected String getCreateQuery() {
		return TABLE_CREATE;
	}


	public static ContentValues getContentValues(ATStore store)
	{
		ContentValues values = new ContentValues();
		values.put("_id",store.mID);
		values.put("name",store.mName);
		// public_name gets the same mName as name, and cursorToObject reads the store name back
		// from public_name.
		values.put("public_name", store.mName);
		values.put("longitude",store.mLng);
		values.put("latitude",store.mLat);
		values.put("type",store.mType);
		List<Integer>services = store.mServices;
		// Service ids are joined with underscores, so [3, 7, 12] is stored as "3_7_12";
		// cursorToObject splits on the same character.
		String servicesString = TextUtils.join("_",services);
		values.put("services",servicesString);
		values.put("number","number");
		values.put("address_id",store.mAddress.mId);
		values.put("address_house_number",store.mAddress.mHouseNumber);
		values.put("address_county",store.mAddress.mCounty);
		values.put("address_street",store.mAddress.mStreetName);
		values.put("address_town",store.mAddress.mTown);
		values.put("address_postcode",store.mAddress.mPostcode);
		values.put("address_country_code",store.mAddress.mCountry);
		// A missing schedule is stored as an empty string rather than left out, so both schedule
		// columns always get a value.
		ATSchedule schedule = store.getRestaurantSchedule();
		if(schedule != null) {
            values.put("schedule_restaurant",schedule.mDesc);
        }else{
            values.put("schedule_restaurant","");
        }

		schedule = store.getDriveSchedule();
		if(schedule != null) {
            values.put("schedule_drive_thru",schedule.mDesc);
        }else{
            values.put("schedule_drive_thru","");
        }

		return values;
	}

	public static ATStore cursorToObject(Cursor c)
    {
        // These schedule names must equal the ones that ATStore.getRestaurantSchedule and
        // getDriveSchedule look for; otherwise the rebuilt store loses its schedules when it is
        // saved again.
        List<ATSchedule>schedules = new ArrayList<>();
		String schedule = c.getString(c.getColumnIndex("schedule_restaurant"));
		ATSchedule restaurant = new ATSchedule("restaurant", schedule);
		schedules.add(restaurant);
		schedule = c.getString(c.getColumnIndex("schedule_drive_thru"));
		ATSchedule driveThru = new ATSchedule("driveThru", schedule);
		schedules.add(driveThru);

		ATAddress address = new ATAddress(
				c.getInt(c.getColumnIndex("address_id")),
				c.getString(c.getColumnIndex("address_street")),
				c.getString(c.getColumnIndex("address_postcode")),
				c.getString(c.getColumnIndex("address_town")),
				c.getString(c.getColumnIndex("address_county")),
				c.getString(c.getColumnIndex("address_house_number")),
				c.getString(c.getColumnIndex("address_country_code")));
		String servicesString = c.getString(c.getColumnIndex("services"));
		// An empty column splits into one empty string, which fails to parse and is skipped, so
		// the result is an empty id list.
		String[]services = servicesString.split("_");
		List<Integer>serviceIds = new ArrayList<>();

		for(int i=0; i<services.length; i++){
			try{
				serviceIds.add(Integer.parseInt(services[i]));
			}catch (NumberFormatException e){
				// non-numeric entries are skipped
			}
		}

		// Phone and email are not stored, so they come back as empty strings. Latitude comes
		// before longitude to match the constructor's parameter order.
		return new ATStore(
				c.getInt(c.getColumnIndex("_id")),
				c.getString(c.getColumnIndex("public_name")),
				c.getFloat(c.getColumnIndex("latitude")),
				c.getFloat(c.getColumnIndex("longitude")),
				"",
				"",
				schedules,
				address,
				serviceIds,
				c.getInt(c.getColumnIndex("type")));
	}


	/**
	 * Returns an empty map when the table is empty, and a later row with the same id replaces an
	 * earlier one. A null location leaves every distance at 0.
	 */
	public static Map<Integer, ATStore> getAll(Location myLocation)
	{
		Map<Integer, ATStore> stores = new HashMap<>();
		Cursor c = null;

		c	= getInstance().getReadableDatabase().query( "store", ALL_COLUMNS,  null,  null, null,  null, null);
		try{
			while( c.moveToNext() )
			{
				ATStore nextStore = cursorToObject( c );
				nextStore.refreshDst(myLocation);
				stores.put(nextStore.mID, nextStore);
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if (c != null )
			{
				c.close();
			}
		}

		return stores;
	}

	public static boolean deleteAll()
    {
		// Deletes every row and returns true only if at least one row existed.
		return getInstance().delete(null,null) > 0;
	}

	public static boolean insert(ATStore store )
	{
		ContentValues values = getContentValues(store);
		return getInstance().insert(values);
	}

	public static boolean resetAndInsert(Map<Integer, ATStore> storesMap)
	{
		// The delete and all inserts share one transaction. If anything throws, endTransaction
		// runs without setTransactionSuccessful, so the old rows stay and false is returned.
		getInstance().getWritableDatabase().beginTransaction();
		try{
			deleteAll();
			java.util.Collection<ATStore> stores = storesMap.values();
			for (ATStore store : stores){
					insert(store);
			}
			getInstance().getWritableDatabase().setTransactionSuccessful();
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}finally {
			getInstance().getWritableDatabase().endTransaction();
		}
		return true;
	}
}
