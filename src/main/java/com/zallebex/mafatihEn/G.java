/*
 * Starts the app. On creation it stores the application context, reads every setting from the
 * default shared preferences into static fields, applies the saved language, opens the database
 * and initializes Parse. Other code reads and writes these static fields directly, so
 * loadPrefrences must run before any screen reads them, and it may be called again to pick up
 * changed settings. loadLocale needs both context and preferences, and onCreate sets them in that
 * order.
 */
package com.zallebex.mafatihEn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.parse.Parse;
import com.zallebex.mafatihEn.libs.DatabaseHelper;

import java.util.Locale;

/**
 * The application: holds the app-wide state and settings, loads them from preferences, and opens
 * the database at start.
 */
public class G extends Application {

	/**
	 * Set once in onCreate; loadLocale resolves resources through it.
	 */
	public static Context context;
	public static SharedPreferences preferences;
	public static Typeface fontDefault, fontMatn, fontTrans;
	public static String versionName = "";
	/** The version of the bundled database; a stored DB_VER that differs makes a new copy. */
	public static int DB_VER = 1;
	public static boolean mIsPremium = false;
	/** Entries whose audio is open without the premium version. */
	public static String[] openDoaIds = { "132" };
	public static String sdcardPath;
	public static String mp3SavePath = "/Mafatih/";
	/** The folder the mp3 files are downloaded from; the file name is appended to it. */
	public static String DownloadPath = "http://localhost:8080/mafatih/";
	/** The Parse server that push opens are reported to. */
	public static String ParseServer = "http://localhost:1337/parse/";
	/**
	 * FontOffset and FontOffsetTarjome keep these values because loadPrefrences does not read
	 * them.
	 */
	public static int FontNameID, FontMenuID, FontOffset = 12, FontOffsetTarjome = 10;
	public static int fontSize, fontSizeTarjome;
	public static int TextColor, HighLightTextColor, matnColor;
	public static int TarjomeID, PlayModeID, LanguageID, SmartActionID;
	public static boolean PlaySplash, PlayFlip, saveToGallery, DownloadNotExist, VibrateTouch;
	public static boolean ShowTarjome = true, PlaySound;
	/**
	 * The reading position and the bookmark are restored from preferences at start; the bookmark
	 * keys are spelled BookMark, not Bookmark.
	 */
	public static int CurrentPage, CurrentDoa, CurrentRow;
	public static int BookmarkPage, BookmarkDoa, BookmarkRow;
	public static int TarjomePos, WindowHeight;
	public static boolean isEditMode = false;
	/**
	 * Kept so that closeApp can finish these screens; either may be null.
	 */
	public static Activity activitySetting, activityPage;

	private static final String[] LANGUAGES = { "en", "fa" };

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// Must come before loadLocale, which reads LanguageID from the preferences set here.
		loadPrefrences(this);
		try {
			// If the package info cannot be read, versionName keeps its empty default.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		loadLocale();
		// The new instance is not kept; screens query the static DatabaseHelper.myDataBase
		// afterwards, as FehrestActivity does.
		new DatabaseHelper(this);
		// Uses the package name as the application id and ParseServer as the endpoint; the test
		// helper ParseReset clears Parse's state so that this can run again for each test
		// application.
		Parse.initialize(new Parse.Configuration.Builder(this).applicationId(getPackageName()).server(ParseServer).build());
	}

	public static void loadPrefrences(Context ctx) {
		preferences = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
		FontNameID = preferences.getInt("FontNameID", 0);
		FontMenuID = preferences.getInt("fontMenuID", 0);
		fontSize = preferences.getInt("fontSize", 10);
		fontSizeTarjome = preferences.getInt("fontSizeTarjome", 6);
		TextColor = preferences.getInt("TextColor", Color.BLACK);
		// matnColor starts equal to TextColor each time the settings are loaded.
		matnColor = TextColor;
		HighLightTextColor = preferences.getInt("HighLightTextColor", Color.BLUE);
		TarjomeID = preferences.getInt("TarjomeID", 0);
		PlayModeID = preferences.getInt("PlayModeID", 0);
		LanguageID = preferences.getInt("LanguageID", 0);
		SmartActionID = preferences.getInt("SmartActionID", 0);
		// Sound is on for any nonzero SmartActionID, so storing 0 turns it off.
		PlaySound = SmartActionID != 0;
		sdcardPath = preferences.getString("SDCardPath", Environment.getExternalStorageDirectory().getPath());
		PlaySplash = preferences.getBoolean("PlaySplash", true);
		PlayFlip = preferences.getBoolean("PlayFlip", true);
		saveToGallery = preferences.getBoolean("saveToGallery", false);
		DownloadNotExist = preferences.getBoolean("DownloadNotExist", true);
		VibrateTouch = preferences.getBoolean("VibrateTouch", false);
		CurrentPage = preferences.getInt("CurrentPage", 1);
		CurrentDoa = preferences.getInt("CurrentDoa", 0);
		CurrentRow = preferences.getInt("CurrentRow", 1);
		BookmarkPage = preferences.getInt("BookMarkPage", 0);
		BookmarkDoa = preferences.getInt("BookMarkDoa", 0);
		BookmarkRow = preferences.getInt("BookMarkRow", 0);
		// Stored as a float and truncated on reading, so 520.7 becomes 520.
		TarjomePos = (int) preferences.getFloat("TarjomePos", 0);
		String[] menuFonts = ctx.getResources().getStringArray(R.array.FontMenuNames);
		// FontMenuID indexes the FontMenuNames array, so an id of 2 loads the third name from the
		// fonts folder in assets; the text and translation typefaces share this one.
		fontDefault = Typeface.createFromAsset(ctx.getAssets(), "fonts/" + menuFonts[FontMenuID]);
		fontMatn = fontDefault;
		fontTrans = fontDefault;
	}

	/** Applies the language saved in preferences to the app's resources. */
	public static void loadLocale() {
		LanguageID = preferences.getInt("LanguageID", 0);
		// LanguageID 0 selects English and 1 Persian.
		Locale locale = new Locale(LANGUAGES[LanguageID]);
		Locale.setDefault(locale);
		// Copies the current configuration so that only the locale changes before it is applied.
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(locale);
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	/** Closes the open screens, so that the launch intent builds the app again. */
	public static void closeApp() {
		if (activityPage != null)
			activityPage.finish();
		if (activitySetting != null)
			activitySetting.finish();
	}
}
