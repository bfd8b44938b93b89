package com.mitaria.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the phone's call-log ("call_log") and contacts ("com.android.contacts") providers,
 * which the host (Robolectric) lacks. An in-memory SQLite table backs each content URI that the app
 * reads: calls, contacts, data/phones, data/emails, and phone_lookup/NUMBER over the phones.
 * Queries honour the projection, the selection with its arguments and the sort order as given;
 * inserts add rows. The start and the tests register it with Robolectric.setupContentProvider.
 */
public class PhoneDataProvider extends ContentProvider {
	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, name TEXT,"
				+ " duration INTEGER, type INTEGER)");
		mDb.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT,"
				+ " has_phone_number INTEGER DEFAULT 0)");
		mDb.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id TEXT, data1 TEXT,"
				+ " is_super_primary INTEGER DEFAULT 0)");
		mDb.execSQL("CREATE TABLE emails (_id INTEGER PRIMARY KEY, contact_id TEXT, data1 TEXT,"
				+ " is_super_primary INTEGER DEFAULT 0)");
		return true;
	}

	/** The table that a URI names, or null for paths that hold nothing here (a contact's photo). */
	private static String table(Uri uri) {
		List<String> path = uri.getPathSegments();
		if (path.get(0).equals("data")) {
			return path.get(1);
		}
		return path.size() == 1 ? path.get(0) : null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.get(0).equals("phone_lookup")) {
			// Matches only the exact stored number, unlike the contacts provider's lookup.
			return mDb.query("(SELECT contact_id AS _id, data1 AS number FROM phones WHERE data1 = ?)",
					projection, null, new String[] { path.get(1) }, null, null, sortOrder);
		}
		String table = table(uri);
		return table == null ? null
				: mDb.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		if (table.equals("phones")) {
			mDb.execSQL("UPDATE contacts SET has_phone_number = 1 WHERE _id = ?",
					new Object[] { values.getAsString("contact_id") });
		}
		return ContentUris.withAppendedId(uri, mDb.insert(table, null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes nothing in this stub, unlike the phone's providers.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
