/*
 * Doa models one entry read from the doa table together with up to fifteen madah slots, each slot
 * holding a madah id, title and file name at the same array index. The static loaders Load and
 * getFehrestList build SQL from the two shared fragments below, read each cursor row into three
 * parallel arrays, and choose the current slot from the index saved in G.preferences under
 * "R<id>_Sel". ChangeActiveMadah writes that same key, so a later load restores the choice.
 * Favorite state is kept in the Favorite table, and addFavorite and clearFavorite change it.
 * GetMadahBitmap and getSoundLength are standalone helpers for assets and the text table.
 */
package com.zallebex.mafatihEn.cls;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zallebex.mafatihEn.G;
import com.zallebex.mafatihEn.libs.DatabaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Doa {

	public int id;
	public String name;
	public int faslId;
	public String shortTitle;
	public String faslTitle;
	public String currentFileName;
	public int currentMadahId;
	public int isSection;
	public String currentMadahName;
	public int selectedMadah;
	public int pages;
	public boolean favorite;
	/**
	 * The three slot arrays are parallel: index i in madahId, madahNames and fileNames describes
	 * one madah, so valid slot indexes are 0 to 14. The constructor replaces these default arrays
	 * with the ones it is given.
	 */
	public int[] madahId = new int[15];
	public String[] madahNames = new String[15];
	public String[] fileNames = new String[15];

	/**
	 * Selects m_idN, m_titleN and d_fileN for N from 1 to 15, matching the aliases m1 to m15 in
	 * selectMadahJoin. It ends with a comma, so the caller must append at least one more column
	 * after it.
	 */
	private static String selectFieldMadah = " m1.m_id as m_id1, m1.m_title as m_title1, d.d_file1, m2.m_id as m_id2, m2.m_title as m_title2, d.d_file2, m3.m_id as m_id3, m3.m_title as m_title3, d.d_file3, m4.m_id as m_id4, m4.m_title as m_title4, d.d_file4, m5.m_id as m_id5, m5.m_title as m_title5, d.d_file5, m6.m_id as m_id6, m6.m_title as m_title6, d.d_file6, m7.m_id as m_id7, m7.m_title as m_title7, d.d_file7, m8.m_id as m_id8, m8.m_title as m_title8, d.d_file8, m9.m_id as m_id9, m9.m_title as m_title9, d.d_file9, m10.m_id as m_id10, m10.m_title as m_title10, d.d_file10, m11.m_id as m_id11, m11.m_title as m_title11, d.d_file11, m12.m_id as m_id12, m12.m_title as m_title12, d.d_file12, m13.m_id as m_id13, m13.m_title as m_title13, d.d_file13, m14.m_id as m_id14, m14.m_title as m_title14, d.d_file14, m15.m_id as m_id15, m15.m_title as m_title15, d.d_file15,";
	/**
	 * Begins without a leading LEFT JOIN and ends with a dangling "LEFT JOIN ", so the caller must
	 * write "LEFT JOIN" before it and a table or subquery after it. Because slots 2 to 15 are LEFT
	 * JOINs, their columns come back NULL when the matching d_mN has no madah row.
	 */
	private static String selectMadahJoin = " madah m1 ON m1.m_id = d.d_m1 LEFT JOIN madah m2 ON d.d_m2 = m2.m_id LEFT JOIN madah m3 ON d.d_m3 = m3.m_id LEFT JOIN madah m4 ON d.d_m4 = m4.m_id LEFT JOIN madah m5 ON d.d_m5 = m5.m_id LEFT JOIN madah m6 ON d.d_m6 = m6.m_id LEFT JOIN madah m7 ON d.d_m7 = m7.m_id LEFT JOIN madah m8 ON d.d_m8 = m8.m_id LEFT JOIN madah m9 ON d.d_m9 = m9.m_id LEFT JOIN madah m10 ON d.d_m10 = m10.m_id LEFT JOIN madah m11 ON d.d_m11 = m11.m_id LEFT JOIN madah m12 ON d.d_m12 = m12.m_id LEFT JOIN madah m13 ON d.d_m13 = m13.m_id LEFT JOIN madah m14 ON d.d_m14 = m14.m_id LEFT JOIN madah m15 ON d.d_m15 = m15.m_id LEFT JOIN ";

	public Doa(int recitationsId, String recitationsName, String recitationsShortTitle, int faslID, String fasleTitle, int[] madahIds, String[] madahNames, String[] fileNames, int currentMadahId, String currentmadahName, String currentFileName, int selectedMadah, int pages, boolean favorite, int isSection) {
		this.id = recitationsId;
		this.name = recitationsName;
		this.faslId = faslID;
		this.shortTitle = recitationsShortTitle;
		this.faslTitle = fasleTitle;
		this.madahId = madahIds;
		this.madahNames = madahNames;
		this.fileNames = fileNames;
		this.currentFileName = currentFileName;
		this.currentMadahId = currentMadahId;
		this.currentMadahName = currentmadahName;
		this.selectedMadah = selectedMadah;
		this.pages = pages;
		this.favorite = favorite;
		this.isSection = isSection;
	}

	/**
	 * Saves the slot index first and then copies that slot into the current* fields. SelectedMadah
	 * must be 0 to 14, or the array reads throw after the preference has already been written.
	 * commit() writes synchronously, so the next Load or getFehrestList reads the new value.
	 */
	public void ChangeActiveMadah(int SelectedMadah) {
		SharedPreferences.Editor pref = G.preferences.edit();
		pref.putInt("R" + this.id + "_Sel", SelectedMadah);
		pref.commit();

		this.selectedMadah = SelectedMadah;
		this.currentFileName = fileNames[SelectedMadah];
		this.currentMadahId = madahId[SelectedMadah];
		this.currentMadahName = madahNames[SelectedMadah];
	}

	/**
	 * "INSERT or replace" keeps a single Favorite row per id, so calling this twice does not
	 * create a duplicate.
	 */
	public void addFavorite() {
		this.favorite = true;
		DatabaseHelper.myDataBase.execSQL("INSERT or replace INTO Favorite (fav_id) VALUES(" + this.id + ")");
	}

	public void clearFavorite() {
		this.favorite = false;
		DatabaseHelper.myDataBase.execSQL("Delete from Favorite where fav_id = " + this.id);
	}

	/**
	 * Returns null when the query yields no rows. If the doa is linked to several fasl rows, the
	 * loop overwrites result on each row, so the object comes from the last row in fd_order.
	 */
	public static Doa Load(int recitationId) {
		Doa result = null;

		// The [Query] subquery gives d_pages as the highest t_page in the text table for each
		// d_id. The favorite LEFT JOIN leaves fav_id NULL for doas that are not favorites.
		String SELECTSQL = "SELECT d.d_id, d.d_title, d.d_shortTitke, d.d_isSection," + selectFieldMadah + " fasl.f_id, fasl.f_title, d_Pages, [favorite].[fav_id] FROM doa d LEFT JOIN" + selectMadahJoin + " (SELECT [text].[d_id] AS [d_id], Max([text].[t_page]) AS [d_pages]   FROM [text]   GROUP BY [text].[d_id]) [Query] ON [Query].[d_id] = [d].[d_id] INNER JOIN [fasl_doa] ON [fasl_doa].[d_id] = [d].[d_id] INNER JOIN [fasl] ON [fasl_doa].[f_id] = [fasl].[f_id] LEFT JOIN  [favorite] ON [favorite].[fav_id] = [d].[d_id] where d.d_id=" + recitationId + " ORDER BY [fasl_doa].[fd_order]";

		Cursor cur = DatabaseHelper.myDataBase.rawQuery(SELECTSQL, null);

		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {

				String[] mFiles = {
						cur.getString(cur.getColumnIndex("d_file1")),
						cur.getString(cur.getColumnIndex("d_file2")),
						cur.getString(cur.getColumnIndex("d_file3")),
						cur.getString(cur.getColumnIndex("d_file4")),
						cur.getString(cur.getColumnIndex("d_file5")),
						cur.getString(cur.getColumnIndex("d_file6")),
						cur.getString(cur.getColumnIndex("d_file7")),
						cur.getString(cur.getColumnIndex("d_file8")),
						cur.getString(cur.getColumnIndex("d_file9")),
						cur.getString(cur.getColumnIndex("d_file10")),
						cur.getString(cur.getColumnIndex("d_file11")),
						cur.getString(cur.getColumnIndex("d_file12")),
						cur.getString(cur.getColumnIndex("d_file13")),
						cur.getString(cur.getColumnIndex("d_file14")),
						cur.getString(cur.getColumnIndex("d_file15")), };
				String[] mMadahNames = {
						cur.getString(cur.getColumnIndex("m_title1")),
						cur.getString(cur.getColumnIndex("m_title2")),
						cur.getString(cur.getColumnIndex("m_title3")),
						cur.getString(cur.getColumnIndex("m_title4")),
						cur.getString(cur.getColumnIndex("m_title5")),
						cur.getString(cur.getColumnIndex("m_title6")),
						cur.getString(cur.getColumnIndex("m_title7")),
						cur.getString(cur.getColumnIndex("m_title8")),
						cur.getString(cur.getColumnIndex("m_title9")),
						cur.getString(cur.getColumnIndex("m_title10")),
						cur.getString(cur.getColumnIndex("m_title11")),
						cur.getString(cur.getColumnIndex("m_title12")),
						cur.getString(cur.getColumnIndex("m_title13")),
						cur.getString(cur.getColumnIndex("m_title14")),
						cur.getString(cur.getColumnIndex("m_title15")), };

				int[] mMadahIds = {
						cur.getInt(cur.getColumnIndex("m_id1")),
						cur.getInt(cur.getColumnIndex("m_id2")),
						cur.getInt(cur.getColumnIndex("m_id3")),
						cur.getInt(cur.getColumnIndex("m_id4")),
						cur.getInt(cur.getColumnIndex("m_id5")),
						cur.getInt(cur.getColumnIndex("m_id6")),
						cur.getInt(cur.getColumnIndex("m_id7")),
						cur.getInt(cur.getColumnIndex("m_id8")),
						cur.getInt(cur.getColumnIndex("m_id9")),
						cur.getInt(cur.getColumnIndex("m_id10")),
						cur.getInt(cur.getColumnIndex("m_id11")),
						cur.getInt(cur.getColumnIndex("m_id12")),
						cur.getInt(cur.getColumnIndex("m_id13")),
						cur.getInt(cur.getColumnIndex("m_id14")),
						cur.getInt(cur.getColumnIndex("m_id15")), };

				// A doa that has never had a slot chosen falls back to slot 0. A stored value
				// outside 0 to 14 would make the array reads below throw.
				int mSelectedMadah = G.preferences.getInt("R" + recitationId + "_Sel", 0);
				String mCurrentFile = mFiles[mSelectedMadah];
				String mCurrentMadahName = mMadahNames[mSelectedMadah];
				int mCurrentMadahId = mMadahIds[mSelectedMadah];

				result = new Doa(
						cur.getInt(cur.getColumnIndex("d_id")),
						cur.getString(cur.getColumnIndex("d_title")),
						cur.getString(cur.getColumnIndex("d_shortTitke")),
						cur.getInt(cur.getColumnIndex("f_id")),
						cur.getString(cur.getColumnIndex("f_title")),
						mMadahIds,
						mMadahNames,
						mFiles,
						mCurrentMadahId,
						mCurrentMadahName,
						mCurrentFile,
						mSelectedMadah,
						cur.getInt(cur.getColumnIndex("d_pages")),
						cur.getInt(cur.getColumnIndex("fav_id")) == cur.getInt(cur.getColumnIndex("d_id")),
						cur.getInt(cur.getColumnIndex("d_isSection")));
			}
		}
		cur.close();
		return result;
	}

	/**
	 * Unlike ChangeActiveMadah, this changes neither selectedMadah nor the saved preference, so
	 * the switch lasts only for this object. index must be 0 to 14.
	 */
	public void setCurrent(int index) {
		this.currentFileName = fileNames[index];
		this.currentMadahId = madahId[index];
		this.currentMadahName = madahNames[index];
	}

	/**
	 * Builds one Doa per result row, in fasl f_order and then fd_order. It returns an empty list,
	 * never null, when nothing matches. Each row reads its own "R<d_id>_Sel" preference.
	 */
	public static ArrayList<Doa> getFehrestList(int faslID) {
		String select = "";
		ArrayList<Doa> recitationsLists = new ArrayList<Doa>();
		// When faslID is -100, the WHERE d.d_id=favorite.fav_id clause keeps only doas that have a
		// Favorite row. f_id and f_title are the constant '', so DISTINCT returns a doa linked to
		// several fasl rows only once.
		if (faslID == -100) {
			select = "SELECT distinct d.d_id, d.d_title, d.d_shortTitke, d.d_isSection," + selectFieldMadah + " d.d_file3, '' as f_id, '' as f_title, d_Pages, [favorite].[fav_id] FROM doa d LEFT JOIN" + selectMadahJoin + " (SELECT [text].[d_id] AS [d_id], Max([text].[t_page]) AS [d_pages]   FROM [text]   GROUP BY [text].[d_id]) [Query] ON [Query].[d_id] = [d].[d_id] INNER JOIN [fasl_doa] ON [fasl_doa].[d_id] = [d].[d_id] INNER JOIN [fasl] ON [fasl_doa].[f_id] = [fasl].[f_id]  LEFT JOIN [favorite] ON [favorite].[fav_id] = [d].[d_id] where d.d_id=favorite.fav_id  ORDER BY [fasl].f_order, [fasl_doa].[fd_order]";
		} else if (faslID != -1) {
			// Any faslID other than -1 and -100 returns the doas linked to that fasl. A doa
			// appears once for each of its fasl_doa rows with that f_id.
			select = "SELECT d.d_id, d.d_title, d.d_shortTitke,  d.d_isSection, " + selectFieldMadah + " fasl.f_id, fasl.f_title, d_Pages, [favorite].[fav_id] FROM doa d LEFT JOIN" + selectMadahJoin + " (SELECT [text].[d_id] AS [d_id], Max([text].[t_page]) AS [d_pages]   FROM [text]   GROUP BY [text].[d_id]) [Query] ON [Query].[d_id] = [d].[d_id] INNER JOIN [fasl_doa] ON [fasl_doa].[d_id] = [d].[d_id] INNER JOIN [fasl] ON [fasl_doa].[f_id] = [fasl].[f_id]  LEFT JOIN  [favorite] ON [favorite].[fav_id] = [d].[d_id] where fasl_doa.f_id=" + faslID + " ORDER BY [fasl].f_order, [fasl_doa].[fd_order]";
		} else {
			// When faslID is -1, only doas whose first madah column d_m1 equals 101 are listed. As
			// in the -100 branch, constant fasl columns and DISTINCT collapse duplicates.
			select = "SELECT distinct d.d_id, d.d_title, d.d_shortTitke,  d.d_isSection, " + selectFieldMadah + "  '' as f_id, '' as f_title, d_Pages, [favorite].[fav_id]                 FROM doa d LEFT JOIN" + selectMadahJoin + " (SELECT [text].[d_id] AS [d_id], Max([text].[t_page]) AS [d_pages]   FROM [text]   GROUP BY [text].[d_id]) [Query] ON [Query].[d_id] = [d].[d_id] INNER JOIN [fasl_doa] ON [fasl_doa].[d_id] = [d].[d_id] INNER JOIN [fasl] ON [fasl_doa].[f_id] = [fasl].[f_id]  LEFT JOIN  [favorite] ON [favorite].[fav_id] = [d].[d_id] where d_m1=101  ORDER BY [fasl].f_order, [fasl_doa].[fd_order]";
		}

		Cursor cur = DatabaseHelper.myDataBase.rawQuery(select, null);
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {

				String[] mFiles = {
						cur.getString(cur.getColumnIndex("d_file1")),
						cur.getString(cur.getColumnIndex("d_file2")),
						cur.getString(cur.getColumnIndex("d_file3")),
						cur.getString(cur.getColumnIndex("d_file4")),
						cur.getString(cur.getColumnIndex("d_file5")),
						cur.getString(cur.getColumnIndex("d_file6")),
						cur.getString(cur.getColumnIndex("d_file7")),
						cur.getString(cur.getColumnIndex("d_file8")),
						cur.getString(cur.getColumnIndex("d_file9")),
						cur.getString(cur.getColumnIndex("d_file10")),
						cur.getString(cur.getColumnIndex("d_file11")),
						cur.getString(cur.getColumnIndex("d_file12")),
						cur.getString(cur.getColumnIndex("d_file13")),
						cur.getString(cur.getColumnIndex("d_file14")),
						cur.getString(cur.getColumnIndex("d_file15")), };
				String[] mMadahNames = {
						cur.getString(cur.getColumnIndex("m_title1")),
						cur.getString(cur.getColumnIndex("m_title2")),
						cur.getString(cur.getColumnIndex("m_title3")),
						cur.getString(cur.getColumnIndex("m_title4")),
						cur.getString(cur.getColumnIndex("m_title5")),
						cur.getString(cur.getColumnIndex("m_title6")),
						cur.getString(cur.getColumnIndex("m_title7")),
						cur.getString(cur.getColumnIndex("m_title8")),
						cur.getString(cur.getColumnIndex("m_title9")),
						cur.getString(cur.getColumnIndex("m_title10")),
						cur.getString(cur.getColumnIndex("m_title11")),
						cur.getString(cur.getColumnIndex("m_title12")),
						cur.getString(cur.getColumnIndex("m_title13")),
						cur.getString(cur.getColumnIndex("m_title14")),
						cur.getString(cur.getColumnIndex("m_title15")), };

				int[] mMadahIds = {
						cur.getInt(cur.getColumnIndex("m_id1")),
						cur.getInt(cur.getColumnIndex("m_id2")),
						cur.getInt(cur.getColumnIndex("m_id3")),
						cur.getInt(cur.getColumnIndex("m_id4")),
						cur.getInt(cur.getColumnIndex("m_id5")),
						cur.getInt(cur.getColumnIndex("m_id6")),
						cur.getInt(cur.getColumnIndex("m_id7")),
						cur.getInt(cur.getColumnIndex("m_id8")),
						cur.getInt(cur.getColumnIndex("m_id9")),
						cur.getInt(cur.getColumnIndex("m_id10")),
						cur.getInt(cur.getColumnIndex("m_id11")),
						cur.getInt(cur.getColumnIndex("m_id12")),
						cur.getInt(cur.getColumnIndex("m_id13")),
						cur.getInt(cur.getColumnIndex("m_id14")),
						cur.getInt(cur.getColumnIndex("m_id15")), };

				int mSelectedMadah = G.preferences.getInt("R" + cur.getInt(cur.getColumnIndex("d_id")) + "_Sel", 0);
				String mCurrentFile = mFiles[mSelectedMadah];
				String mCurrentMadahName = mMadahNames[mSelectedMadah];
				int mCurrentMadahId = mMadahIds[mSelectedMadah];

				Doa recitations = new Doa(
						cur.getInt(cur.getColumnIndex("d_id")),
						cur.getString(cur.getColumnIndex("d_title")),
						cur.getString(cur.getColumnIndex("d_shortTitke")),
						cur.getInt(cur.getColumnIndex("f_id")),
						cur.getString(cur.getColumnIndex("f_title")),
						mMadahIds,
						mMadahNames,
						mFiles,
						mCurrentMadahId,
						mCurrentMadahName,
						mCurrentFile,
						mSelectedMadah,
						cur.getInt(cur.getColumnIndex("d_pages")),
						cur.getInt(cur.getColumnIndex("fav_id")) == cur.getInt(cur.getColumnIndex("d_id")),
						cur.getInt(cur.getColumnIndex("d_isSection")));
				// The list keeps the query's ORDER BY order.
				recitationsLists.add(recitations);

			}
		}
		cur.close();
		return recitationsLists;
	}

	/**
	 * img is a path inside the app's assets. If opening it throws an IOException, inputStream
	 * stays null and BitmapFactory.decodeStream returns null, so callers must handle a null
	 * Bitmap.
	 */
	public static Bitmap GetMadahBitmap(String img) {
		InputStream inputStream = null;
		try {
			inputStream = G.context.getResources().getAssets().open(img);
		} catch (IOException ex) {
		}
		Bitmap image = BitmapFactory.decodeStream(inputStream);
		// The stream is closed only after decoding, because decodeStream reads from it.
		try {
			if (inputStream != null)
				inputStream.close();
		} catch (IOException ex) {
		}
		return image;
	}

	/**
	 * The column name is built from madah, so madah=3 reads t_time3. The query takes the last
	 * non-null value of that column for the doa by descending t_row. Returns -1 when no such row
	 * exists.
	 */
	public static int getSoundLength(int doa, int madah) {
		String command = "SELECT [text].t_time" + madah + " as time FROM [text] WHERE [text].t_time" + madah + "  IS NOT NULL AND [text].[d_id] = " + doa + " ORDER BY [text].[t_row] DESC LIMIT 1";
		Cursor cur = DatabaseHelper.myDataBase.rawQuery(command, null);

		if (cur.getCount() > 0) {
			cur.moveToFirst();
			int time = cur.getInt(cur.getColumnIndex("time"));
			// Values from 1 to 60 are raised to 60; for example 45 becomes 60. A value of 0 or
			// above 60 is returned unchanged, so 0 stays 0 and 90 stays 90.
			if (time > 0 && time <= 60) {
				time = 60;
			}
			cur.close();
			return time;
		}
		cur.close();
		return -1;
	}
}
