package com.zallebex.mafatihEn.libs;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.zallebex.mafatihEn.G;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Copies a zipped, prebuilt database from the assets into the app's databases folder. It then
 * opens that file into the static myDataBase, which the query classes read from.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
 
	public static String DB_PATH;
	 
    private static String DB_NAME = "Mafatih.db3";
    private static String DB_ZIP = "Mafatih.zip";
 
    public static SQLiteDatabase myDataBase; 
 
    private final Context myContext;
 
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DatabaseHelper(Context context) {
 
    	// The helper version stays at 1 and onCreate and onUpgrade are empty. The schema comes
    	// from the asset, and versions are tracked in the DB_VER table against G.DB_VER.
    	super(context, DB_NAME, null, 1);
        this.myContext = context;
	    // The folder of the helper's own file, for example "/data/data/<package name>/databases/",
	    // which ends with a slash so that file names can be appended directly.
	    DB_PATH =  this.myContext.getDatabasePath(DB_NAME).getParent()+"/";
	    
    	// The file must be created or replaced before openDataBase opens it.
    	try {
    		createDataBase();
 
    	} catch (IOException ioe) {
    		throw new Error("Unable to create database");
    	}
 
    	try {
    		openDataBase();
    	}catch(SQLException sqle){
    		throw sqle;
    	}
    }	
 
  /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException{
 
    	// If there is no file, copy from assets. If the file has no DB_VER table, add one at
    	// version 1 and keep the file. Otherwise copy again when the stored version differs from
    	// G.DB_VER.
    	boolean dbExist = checkDataBase();
 
    	if(dbExist){
    		SQLiteDatabase db = this.getReadableDatabase();
    		Cursor cur = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='DB_VER';", null);
    		Boolean isFirstUpsate=(cur.getCount()==0);
    		cur.close();
			if (isFirstUpsate){
	    		db = this.getReadableDatabase();
	    		db.execSQL("CREATE TABLE DB_VER(id Integer PRIMARY KEY ASC, ver Integer)");
	    		// The id is fixed at 1, so the table keeps a single version row.
	    		db.execSQL("INSERT or replace INTO DB_VER (id, ver) VALUES(1,1)");			
	    		Log.d("db", "جدول ایجاد شد ");
			}else{
				cur = db.rawQuery("select ver from DB_VER", null);
				cur.moveToFirst();
				int ver=cur.getInt(0);
				Log.d("db", "ورژن فعلی"+ver);
				cur.close();
				
				if(ver!=G.DB_VER){
					Log.d("db", "تغییر دیتابیس"+ver);
					// The helper's connection is closed so that no open handle sees the file replaced.
					db.close();
		    		copyDataBase();
					Log.d("db", "انجام شد"+ver);
				}
			}
    	}else{
     		//By calling this method and empty database will be created into the default system path
           	//of your application so we are gonna be able to overwrite that database with our database.
        	this.getReadableDatabase().close();
    		copyDataBase();
    	}
    }
    // Close the database 
	public void closeDataBase() { 
		myDataBase.close();
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(){
 
    	// A file that exists but cannot be opened throws an Error instead of returning false.
    	boolean result = false;
    	File dbFile = new File(DB_PATH+DB_NAME);
    	if(dbFile.exists()){
    		SQLiteDatabase checkDB = null;
 
    		try{
        		checkDB = SQLiteDatabase.openDatabase(DB_PATH+DB_NAME,null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);
 
    		}catch(SQLiteException e){
    			throw new Error("checkDataBase:"+ e.toString());
    		}
    		if(checkDB != null){
    			checkDB.close();
    		}
    		if (checkDB != null)
    		{
    			result = true;
    		}

    	}
    	else
    	{
    		Log.v("NO DB", "Database is not there");
    	}
    	return result;
    }
 
    
    /**
     * Extracts every entry under path, replacing files with the same name. Returns false on any
     * IOException.
     */
    static public boolean unpackZip(String path, String zipname)
    {       
         InputStream is;
         ZipInputStream zis = null;
         FileOutputStream fout = null;
         try 
         {
             String filename;
             
             is = new FileInputStream(path + zipname);
             zis = new ZipInputStream(new BufferedInputStream(is));          
             ZipEntry ze;
             byte[] buffer = new byte[1024];
             int count;

             while ((ze = zis.getNextEntry()) != null) 
             {
                 filename = ze.getName();

                 // Need to create directories if not exists, or
                 // it will generate an Exception...
                 if (ze.isDirectory()) {
                    File fmd = new File(path + filename);
                    fmd.mkdirs();
                    continue;
                 }

                 fout = new FileOutputStream(path + filename);

                 // read returns -1 at the end of the current entry, not the whole archive.
                 while ((count = zis.read(buffer)) != -1) 
                 {
                     fout.write(buffer, 0, count);             
                 }

                 fout.close();               
                 zis.closeEntry();
             }

             zis.close();
         } 
         catch(IOException e)
         {
             e.printStackTrace();
             try {
                 if (fout != null)
                     fout.close();
                 if (zis != null)
                     zis.close();
             } catch (IOException ignored) {
             }
             return false;
         }

        return true;
    }    
    /**
     * Copies the zipped database from the assets-folder into the databases folder
     * and unpacks it there.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase(){
 
    	try {
 
		//Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_ZIP);
 
		// Path of the copied archive
            Log.d("Database", "copyDataBase");
		String outFileName = DB_PATH + DB_ZIP;

		//Open the archive file as the output stream
		Utills.makeFolder(DB_PATH); 
		OutputStream myOutput = new FileOutputStream(outFileName);
 
		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer))>0){
                    myOutput.write(buffer, 0, length);
		}
 
		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

            if (!unpackZip(DB_PATH, DB_ZIP))
                throw new IOException("unpackZip failed");
            Log.d("Database", "unpackZip");
    	}catch (IOException e)
        { 
        Toast.makeText(G.context, "خطا در کپی دیتابیس", Toast.LENGTH_LONG).show();
        throw new Error("copyDataBase:" + e.toString());
    }	
 
    }
    
    public void openDataBase() throws SQLException{
 
    	//Open the database
        String myPath = DB_PATH + DB_NAME;
    	// NO_LOCALIZED_COLLATORS opens the file without locale collator setup, so the asset
    	// database needs no android_metadata table.
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
 
    }
 
    /**
     * Closes the shared static handle as well as the helper's own.
     */
    @Override
	public synchronized void close() {
 
    	    if(myDataBase != null)
    		    myDataBase.close();
 
    	    super.close();
 
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
 
	}
 
        @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
        }
        
}
