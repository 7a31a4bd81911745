/*
 * Tests how DatabaseHelper's constructor prepares the app database file. It copies the bundled
 * database when the file is missing or when its DB_VER row differs from G.DB_VER, and it leaves an
 * up-to-date file alone. Results are read through the static DatabaseHelper.myDataBase that the
 * constructor sets.
 */
package com.zallebex.mafatihEn.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallebex.mafatihEn.G;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	private static int count(SQLiteDatabase db, String sql) {
		Cursor cur = db.rawQuery(sql, null);
		// Assumes the query returns at least one row; the first column of that row is the result.
		cur.moveToFirst();
		int result = cur.getInt(0);
		cur.close();
		return result;
	}

	@Test
	public void firstStartUnpacksTheBundledDatabase() {
		File db = new File(DatabaseHelper.DB_PATH + "Mafatih.db3");
		// The delete must succeed, so the file already existed before this test, and the
		// constructor then has to create it anew.
		assertTrue(db.delete());
		assertFalse(db.exists());

		new DatabaseHelper(G.context);

		assertTrue(db.exists());
		assertTrue(count(DatabaseHelper.myDataBase, "SELECT count(*) FROM doa") > 0);
		assertEquals(G.DB_VER, count(DatabaseHelper.myDataBase, "SELECT ver FROM DB_VER"));
	}

	/** A stored DB_VER other than G.DB_VER brings the bundled copy back once; the same one keeps edits. */
	@Test
	public void storedVersionOtherThanDbVerCopiesTheDatabaseOnce() {
		String favourite = "SELECT count(*) FROM favorite WHERE fav_id = 132";
		DatabaseHelper.myDataBase.execSQL("INSERT or replace INTO favorite (fav_id) VALUES (132)");
		// A stored version of G.DB_VER + 1 differs from the expected one, so the next construction
		// must replace the file and lose the favourite just added.
		DatabaseHelper.myDataBase.execSQL("UPDATE DB_VER SET ver = " + (G.DB_VER + 1));

		new DatabaseHelper(G.context);

		assertEquals(0, count(DatabaseHelper.myDataBase, favourite));
		assertEquals(G.DB_VER, count(DatabaseHelper.myDataBase, "SELECT ver FROM DB_VER"));

		DatabaseHelper.myDataBase.execSQL("INSERT or replace INTO favorite (fav_id) VALUES (132)");
		// The version now matches, so a second construction keeps the new favourite.
		new DatabaseHelper(G.context);
		assertEquals(1, count(DatabaseHelper.myDataBase, favourite));
	}
}
