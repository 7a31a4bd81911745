/*
 * Reads the lines of a text from the SQLite tables text and doa through the static connection
 * DatabaseHelper.myDataBase, which must already be open before any method here runs. Load and
 * getPageText build Matn objects. Each object holds fifteen audio time positions from columns
 * t_time1 to t_time15, and its currentTimePos comes from the reciter index stored in G.preferences
 * under "R"+doaId+"_Sel". The other static methods run small queries that map between an audio
 * second, a row number and a page number for one reciter, so playback and paging can be kept in
 * step.
 */
package com.zallebex.mafatihEn.cls;

import android.database.Cursor;

import com.zallebex.mafatihEn.G;
import com.zallebex.mafatihEn.libs.DatabaseHelper;

import java.util.ArrayList;

public class Matn {
	public static final int SECTION=0;
	public static final int ITEM=1;
	public static final int Description=2;
	public static final int Transliteration=3;
	public static final int English=4;
	public static final int Arabic=5;

	public int row;
	public int pageNumber;
	public String title;
	public String text;
	public String searchText;
	public String transliteration;
	public String description;
	public String translate;
	public int inMainText;
	public int hasSound;
	/**
	 * Holds one timestamp per reciter, where index 0 matches column t_time1 and index 14 matches
	 * t_time15. The constructor replaces this default array with the caller's array reference.
	 */
	public int[] timePos = new int[15];
	/**
	 * Holds the timePos entry for the chosen reciter, set from the constructor argument or by
	 * setCurrent.
	 */
	public int currentTimePos;
	public int doaId;
	public String doaName;
	
	public Matn(int row, String title, String text, String searchText, String translate, String transliteration, String description, int inMainText, int hasSound,int pageNumber, int[] timePos,int currentTimePos, int doaId, String doaName) {
		this.row = row;
		this.title = title;
		this.text = text;
		this.searchText=searchText;
		this.transliteration=transliteration;
		this.description=description;
		this.translate=translate;
		this.inMainText=inMainText;
		this.hasSound=hasSound;
		this.pageNumber = pageNumber;
		this.timePos = timePos;
		this.currentTimePos=currentTimePos;
		this.doaId = doaId;
		this.doaName = doaName;
	}
	/**
	 * Selected is a reciter index from 0 to 14, so 2 copies timePos[2], which is the t_time3
	 * value. An index outside that range throws ArrayIndexOutOfBoundsException.
	 */
	public void setCurrent(int Selected) {
		currentTimePos=timePos[Selected];
	}
	/**
	 * Returns the line with the given row number in the given doa, or null when no row matches.
	 * When several rows match, each loop pass replaces result, so the row with the highest t_id is
	 * returned.
	 */
	static public Matn Load(int row, int doaId) {
		Matn result = null;
		String qry = "SELECT * FROM [text] t INNER JOIN  doa d ON t.d_id = d.d_id " + " where t_row="+row+" and t.d_id="+doaId+" order by t_id";
        Cursor cur = DatabaseHelper.myDataBase.rawQuery(qry, null);

        if (cur.getCount() > 0) {
        	while (cur.moveToNext()) {
        		int[] mTimePos = new int[15];
        		mTimePos[0] = cur.getInt(cur.getColumnIndex("t_time1"));
        		mTimePos[1] = cur.getInt(cur.getColumnIndex("t_time2"));
        		mTimePos[2] = cur.getInt(cur.getColumnIndex("t_time3"));
        		mTimePos[3] = cur.getInt(cur.getColumnIndex("t_time4"));
        		mTimePos[4] = cur.getInt(cur.getColumnIndex("t_time5"));
        		mTimePos[5] = cur.getInt(cur.getColumnIndex("t_time6"));
        		mTimePos[6] = cur.getInt(cur.getColumnIndex("t_time7"));
        		mTimePos[7] = cur.getInt(cur.getColumnIndex("t_time8"));
        		mTimePos[8] = cur.getInt(cur.getColumnIndex("t_time9"));
        		mTimePos[9] = cur.getInt(cur.getColumnIndex("t_time10"));
        		mTimePos[10] = cur.getInt(cur.getColumnIndex("t_time11"));
        		mTimePos[11] = cur.getInt(cur.getColumnIndex("t_time12"));
        		mTimePos[12] = cur.getInt(cur.getColumnIndex("t_time13"));
        		mTimePos[13] = cur.getInt(cur.getColumnIndex("t_time14"));
        		mTimePos[14] = cur.getInt(cur.getColumnIndex("t_time15"));
        		// The reciter index is read from the preference keyed by the doa id, for example
        		// "R12_Sel" for doa 12. The default 0 picks column t_time1, and a stored value
        		// outside 0..14 throws.
        		int mSelectedReciter = G.preferences.getInt("R"+doaId+"_Sel", 0);
        		int mCurrentTimePos = mTimePos[mSelectedReciter];
        		result = new Matn(cur.getInt(cur.getColumnIndex("t_row")), cur.getString(cur.getColumnIndex("t_title")), cur.getString(cur.getColumnIndex("t_text")), cur.getString(cur.getColumnIndex("t_searchText")), cur.getString(cur.getColumnIndex("t_translate")), cur.getString(cur.getColumnIndex("t_transliteration")), cur.getString(cur.getColumnIndex("t_description")), cur.getInt(cur.getColumnIndex("t_mainText")), cur.getInt(cur.getColumnIndex("t_hasSound")), cur.getInt(cur.getColumnIndex("t_page")), mTimePos,mCurrentTimePos, cur.getInt(cur.getColumnIndex("d_id")), cur.getString(cur.getColumnIndex("d_title")));
			};
		}
		cur.close();
		return result;
	}
	/**
	 * Both helpers return the row number of the first or last list element. For a list from
	 * getPageText, that is the row with the lowest or highest t_id. An empty list throws
	 * IndexOutOfBoundsException.
	 */
	static public int getFirstRow(ArrayList<Matn> matn){
		return matn.get(0).row;
	}
	static public int getLastRow(ArrayList<Matn> matn){
		return matn.get(matn.size()-1).row;
	}    
	/**
	 * Returns the lines of the doa in t_id order, limited to one page when page is above zero. A
	 * page of 0 or less returns the whole doa, and an empty list comes back when nothing matches.
	 */
	static public ArrayList<Matn> getPageText(int doaId, int page) {
		ArrayList<Matn> lines = new ArrayList<Matn>();
		String qry = "SELECT * FROM [text] t INNER JOIN  doa d ON t.d_id = d.d_id ";
		qry+=  " where t.d_id="+doaId;
		if(page>0)
			qry+=" and t.t_page="+page;
		qry+=" order by t_id";
		Cursor cur = DatabaseHelper.myDataBase.rawQuery(qry, null);

        if (cur.getCount() > 0) {
        	while (cur.moveToNext()) {
        		int[] mTimePos = new int[15];
        		mTimePos[0] = cur.getInt(cur.getColumnIndex("t_time1"));
        		mTimePos[1] = cur.getInt(cur.getColumnIndex("t_time2"));
        		mTimePos[2] = cur.getInt(cur.getColumnIndex("t_time3"));
        		mTimePos[3] = cur.getInt(cur.getColumnIndex("t_time4"));
        		mTimePos[4] = cur.getInt(cur.getColumnIndex("t_time5"));
        		mTimePos[5] = cur.getInt(cur.getColumnIndex("t_time6"));
        		mTimePos[6] = cur.getInt(cur.getColumnIndex("t_time7"));
        		mTimePos[7] = cur.getInt(cur.getColumnIndex("t_time8"));
        		mTimePos[8] = cur.getInt(cur.getColumnIndex("t_time9"));
        		mTimePos[9] = cur.getInt(cur.getColumnIndex("t_time10"));
        		mTimePos[10] = cur.getInt(cur.getColumnIndex("t_time11"));
        		mTimePos[11] = cur.getInt(cur.getColumnIndex("t_time12"));
        		mTimePos[12] = cur.getInt(cur.getColumnIndex("t_time13"));
        		mTimePos[13] = cur.getInt(cur.getColumnIndex("t_time14"));
        		mTimePos[14] = cur.getInt(cur.getColumnIndex("t_time15"));
        		int mSelectedReciter = G.preferences.getInt("R"+doaId+"_Sel", 0);
        		int mCurrentTimePos = mTimePos[mSelectedReciter];
        		lines.add(new Matn(cur.getInt(cur.getColumnIndex("t_row")), cur.getString(cur.getColumnIndex("t_title")), cur.getString(cur.getColumnIndex("t_text")), cur.getString(cur.getColumnIndex("t_searchText")), cur.getString(cur.getColumnIndex("t_translate")), cur.getString(cur.getColumnIndex("t_transliteration")), cur.getString(cur.getColumnIndex("t_description")), cur.getInt(cur.getColumnIndex("t_mainText")), cur.getInt(cur.getColumnIndex("t_hasSound")), cur.getInt(cur.getColumnIndex("t_page")), mTimePos,mCurrentTimePos, cur.getInt(cur.getColumnIndex("d_id")), cur.getString(cur.getColumnIndex("d_title"))));
			};
		}
		cur.close();
		return lines;
	}    
    /**
     * madah is a zero-based reciter index that becomes part of a column name, so madah 2 queries
     * t_time3. The query keeps rows whose time for that reciter is at or before Second and takes
     * the one with the highest t_id, which is the line being recited at that moment. If Second
     * lies before every stored time, or the doa has no rows, the method returns 0.
     */
    static public int getRowBySecond(long Second,int madah,int doa) {
    	int row = 0;
		Cursor cur = DatabaseHelper.myDataBase.rawQuery("SELECT "
														+ " t_row "
														+ " FROM text " 
														+ "where d_id="+ doa
														+" and t_time"+(madah+1)
														+"<="+Second  
														+ " order by t_id desc LIMIT 1", null);
		
		if (cur.getCount() > 0) {
			cur.moveToFirst();				
			row=cur.getInt(cur.getColumnIndex("t_row"));
		}
		cur.close();
		return row;
    }
    /**
     * Reads the start time of a row from reciter column t_time(madah+1), aliased as t_time. It
     * returns the value from the first matching row by t_id, or -1 when the query finds no row.
     */
    static public int getSecondByRow(int row,int madah,int doa) {
    	int Sec = -1;
		Cursor cur = DatabaseHelper.myDataBase.rawQuery("SELECT t_time"+(madah+1)+" as t_time FROM [text] " 
														+ "where d_id="+ doa
														+" and  t_row="+row
														+" and t_time "
														+ " IS NOT NULL "
														+ "  order by t_id", null);
		
		if (cur.getCount() > 0) {
			cur.moveToFirst();				
			Sec=cur.getInt(cur.getColumnIndex("t_time"));
		}
		cur.close();
		return Sec;
    }
	/**
	 * Returns the row of the first line on the page, by t_id, whose t_mainText is 0, or -1 when
	 * the page has no such line.
	 */
	static public int getFirstRowByPage(int page,int doa) {
    	int row = -1;
		Cursor cur = DatabaseHelper.myDataBase.rawQuery("SELECT t_row FROM [text] " 
														+ "where d_id="+ doa
														+" and  t_page="+page
														+" and t_mainText=0"
														+ "  order by t_id limit 1", null);
		
		if (cur.getCount() > 0) {
			cur.moveToFirst();				
			row=cur.getInt(cur.getColumnIndex("t_row"));
		}
		cur.close();
		return row;
    }	
	/**
	 * Returns the page of the first line in the doa with this row number, ordered by t_id, or -1
	 * when the row is absent.
	 */
	static public int getPageByRow(int row,int doa) {
    	int page = -1;
		Cursor cur = DatabaseHelper.myDataBase.rawQuery("SELECT t_page FROM [text] " 
														+ "where d_id="+ doa
														+" and  t_row="+row
														+ "  order by t_id ", null);
		
		if (cur.getCount() > 0) {
			cur.moveToFirst();				
			page=cur.getInt(cur.getColumnIndex("t_page"));
		}
		cur.close();
		return page;
    }	
}
