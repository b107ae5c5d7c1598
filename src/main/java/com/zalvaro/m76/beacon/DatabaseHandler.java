/*
 * Keeps a local SQLite table of beacon records and lets callers run raw SQL against it: statements
 * that change data go through postData, and query results come back from getData as a list of
 * JSONObjects, one per row. SQLiteOpenHelper calls onCreate when the database file is first made
 * and onUpgrade when the version passed to the constructor is higher than the stored one, and both
 * leave the table as onCreate defines it. Every value read back is keyed by column name and held
 * as text.
 */
package com.zalvaro.m76.beacon;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * The name, factory and version go unchanged to SQLiteOpenHelper, so raising version makes the
     * next database open run onUpgrade.
     */
    public DatabaseHandler(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// SQLite accepts MySQL-style types such as int(11) and varchar(255) by type affinity and
    	// does not enforce the lengths.
    	final String CREATE_BEACON_TABLE = 
				"CREATE TABLE `beacons_list` (" +
						"`id` int(11) NOT NULL DEFAULT '0'," +                                // id beacon
						"`id_user` int(10)  NOT NULL DEFAULT '0'," +                          // id_user
						"`name` varchar(255) NOT NULL," +                                     // name beacon
						"`location` varchar(255) DEFAULT 'No Location'," +                    // posizione beacon
						"`uuid` varchar(255) NOT NULL," +                                     // uuid
						"`major` int(11) NOT NULL DEFAULT '1'," +                             // major
						"`minor` int(11) NOT NULL DEFAULT '0'," +                             // minor
						"`tags` varchar(255) DEFAULT 'welcome'," +                            // keywords
						"`lat` float DEFAULT '0'," +                                          // latitude
						"`lng` float DEFAULT '0'," +                                          // longitude
                        "`silent` tinyint(1)  NOT NULL DEFAULT '0'," +                        // no message
						"`color` varchar(7) NOT NULL DEFAULT '#FFFFFF'," +                    // Colore
						"`active` tinyint(1)  DEFAULT '0'," +                                 // Beacon attivo
						"`count_seen` int(11) NOT NULL DEFAULT '0'," +                        // Conteggio apparizioni
						"`removed` tinyint(1)  NOT NULL DEFAULT '0'," +                       // Flag se eliminato
						"`date_last_seen` datetime DEFAULT NULL," +                           // Data ultima rilevazione
						"`date_create` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP," +    // Data creazione record
						"`applicationID` varchar(255) DEFAULT NULL, " +                       // Application ID
						"`subapplicationID` varchar(255) NOT NULL DEFAULT ''," + 
						"`zip` varchar(20) NOT NULL DEFAULT ''," +                            // zip
						"`address` varchar(255) NOT NULL DEFAULT ''," +                       // address
						"`city` varchar(100) NOT NULL DEFAULT ''," +                          // city
						"`state` varchar(2) NOT NULL DEFAULT ''," +                           // state
						"`url` varchar(2) NOT NULL DEFAULT ''" +                              // url
						" )";
        db.execSQL(CREATE_BEACON_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each upgrade drops every stored row and rebuilds an empty table, whatever the old and
        // new versions are.
        db.execSQL("DROP TABLE IF EXISTS beacons_list");
        onCreate(db);
    }

    void postData(String sql) {
    	// A quoted literal 'null' becomes an empty string, so VALUES('null') is run as VALUES('')
    	// and a NOT NULL text column stores '' rather than the word null.
    	sql = sql.replaceAll("'null'", "''");
    	Log.d("GymFarmLib", sql);
    	SQLiteDatabase db = this.getWritableDatabase();
        // execSQL returns nothing, so the caller gets no row count or inserted id.
        db.execSQL(sql);
    }

    ArrayList getData(String sql) throws JSONException {

		ArrayList lstBeacons = new ArrayList<JSONObject>();
    	
        SQLiteDatabase db = this.getReadableDatabase();
        
        // No selection arguments are bound, so sql must be a complete query.
        Cursor cursor=db.rawQuery(sql, null);

        // moveToFirst is false on an empty result, which leaves the list empty.
        if (cursor.moveToFirst()) {
            do {
	        	JSONObject jsonBeacon = new JSONObject();
	        	for (int i=0;i<cursor.getColumnCount();i++) {
		        	String colName = cursor.getColumnName(i);
		        	// getString turns numbers into text, and a NULL column gives null, which put
		        	// treats as removal, so a NULL date_last_seen leaves no key in that row's
		        	// object.
		        	String colValue=cursor.getString(i);
	        		jsonBeacon.put(colName, colValue);
	        	}
	        	lstBeacons.add(jsonBeacon);
	        	
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the list is returned.
        cursor.close();
        return lstBeacons;
    }
    
}
