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
		cur.moveToFirst();
		int result = cur.getInt(0);
		cur.close();
		return result;
	}

	@Test
	public void firstStartUnpacksTheBundledDatabase() {
		File db = new File(DatabaseHelper.DB_PATH + "Mafatih.db3");
		assertTrue(db.delete());
		assertFalse(db.exists());

		new DatabaseHelper(G.context);

		assertTrue(db.exists());
		assertTrue(count(DatabaseHelper.myDataBase, "SELECT count(*) FROM doa") > 0);
		assertEquals(G.DB_VER, count(DatabaseHelper.myDataBase, "SELECT ver FROM DB_VER"));
	}

	/**
	 * The helper reads DB_VER from the file that SQLiteOpenHelper opens, which on a device is the
	 * same file as DB_PATH; here the two are set up alike.
	 */
	@Test
	public void storedVersionOtherThanDbVerCopiesTheDatabaseAgain() {
		DatabaseHelper.myDataBase.execSQL("DELETE FROM doa");
		DatabaseHelper.myDataBase.execSQL("UPDATE DB_VER SET ver = " + (G.DB_VER + 1));
		SQLiteDatabase helperDb = SQLiteDatabase.openOrCreateDatabase(G.context.getDatabasePath("Mafatih.db3"), null);
		helperDb.execSQL("CREATE TABLE IF NOT EXISTS DB_VER(id Integer PRIMARY KEY ASC, ver Integer)");
		helperDb.execSQL("INSERT or replace INTO DB_VER (id, ver) VALUES(1," + (G.DB_VER + 1) + ")");
		helperDb.close();

		new DatabaseHelper(G.context);

		assertTrue(count(DatabaseHelper.myDataBase, "SELECT count(*) FROM doa") > 0);
		assertEquals(G.DB_VER, count(DatabaseHelper.myDataBase, "SELECT ver FROM DB_VER"));
	}

	@Test
	public void sameVersionKeepsTheDatabase() {
		DatabaseHelper.myDataBase.execSQL("INSERT or replace INTO favorite (fav_id) VALUES (132)");
		SQLiteDatabase helperDb = SQLiteDatabase.openOrCreateDatabase(G.context.getDatabasePath("Mafatih.db3"), null);
		helperDb.execSQL("CREATE TABLE IF NOT EXISTS DB_VER(id Integer PRIMARY KEY ASC, ver Integer)");
		helperDb.execSQL("INSERT or replace INTO DB_VER (id, ver) VALUES(1," + G.DB_VER + ")");
		helperDb.close();

		new DatabaseHelper(G.context);

		assertEquals(1, count(DatabaseHelper.myDataBase, "SELECT count(*) FROM favorite WHERE fav_id = 132"));
		DatabaseHelper.myDataBase.execSQL("DELETE FROM favorite");
	}
}
