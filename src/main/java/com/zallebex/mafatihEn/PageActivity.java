/*
 * Shows one text (a doa) as a scrolling list of rows with original text, translation and
 * transliteration, and can play a recitation mp3 in sync with it. onCreate reads page, doa and row
 * from the intent extras into G.CurrentPage, G.CurrentDoa and G.CurrentRow, saves them to
 * preferences, loads the Doa and wires every control, then loadPage builds the list adapter. Row
 * taps, the play button and the reciter picker all go through downloadAndPlay. It either plays a
 * file already on storage through play, or fetches it with DownloadFileFromURL and plays when
 * onPostExecute runs. While playing, UpdateSongTime polls the player once a second, maps the
 * position to a row through Matn, and highlights that row or moves to its page.
 * findandcolortextView is the single point that changes the current row: it persists it, updates
 * the translation footer and redraws the list, so loadPage must have set an adapter before it is
 * called.
 */
package com.zallebex.mafatihEn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.hb.views.PinnedSectionListView;
import com.zallebex.mafatihEn.cls.Doa;
import com.zallebex.mafatihEn.cls.Matn;
import com.zallebex.mafatihEn.cls.Utilities;
import com.zallebex.mafatihEn.libs.ConnectionDetector;
import com.zallebex.mafatihEn.libs.DatabaseHelper;
import com.zallebex.mafatihEn.libs.SplitView;
import com.zallebex.mafatihEn.libs.Utills;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.util.ByteArrayBuffer;

/**
 * The class registers itself as an OnClickListener but its own onClick does nothing; each control
 * gets its own anonymous listener in onCreate.
 */
public class PageActivity extends ListActivity implements OnClickListener{
	
	int DownloadSore   ;
	int DownloadAye    ;
	
	/**
	 * Kept so inner listeners can reach this activity, cast to Activity, for orientation lookup
	 * and dialogs.
	 */
	Context _context=this;
	Boolean fromTabHost=false; 
	int FirstPage=1;
	int LastPage=604;
	public Doa doa;
	private ProgressDialog pDialog;
    Button btnTC,btnTR,btnTL,btnBL,btnBR;
    ImageView btnTranslate,btnFontDown,btnFontUp;
    TextView txtTotalTime,txtCurrentTime,txtSpaceUp;
    TextView txtPrevPage,txtNextPage;
    TextView txtDoaFasl,txtDoaName;
    TextView txtTarjome;
    ScrollView FootBar;
    ImageView imgBookmark;
    LinearLayout lnrLyot;
    ProgressBar prgSongLoadBar;
    /**
     * The three 15-slot arrays hold one reciter-picker row each; index i lines up with
     * doa.madahId[i], doa.madahNames[i] and doa.fileNames[i] in onCreate.
     */
    private TextView[] txtMadahs   = new TextView[15];
	private ImageView[] imgMadahs   = new ImageView[15];
    private TableRow[] tblRows=new TableRow[15];
    LinearLayout pLeft,pRight,pBottom,pUp;
    ImageView handle;
    ImageView btnPlay,imgMadah;
    LinearLayout pFooter,pHeader,pPlayerLayout;
    LinearLayout panSelectMadah;
    static TextView txtConnectionError;
    static LinearLayout pConnectionError;
    ImageView imgCloseError;
    private Dialog premiumDialog;
    private  SeekBar seekbar;
    MediaPlayer mp;
    /**
     * These handlers are created during construction on the main thread, so everything they post
     * runs on the UI thread.
     */
    private Handler progressBarhandler=new Handler();
    /**
     * Drives the 2-second auto-hide of the header and footer bars.
     */
    private Handler hidehandler=new Handler();
    /**
     * Both values are in milliseconds, as returned by MediaPlayer, and are fed straight to the
     * seek bar.
     */
    private long currentTime=0,totalTime=0;
    /**
     * Drives the once-per-second UpdateSongTime loop; stopAllPlayers and onDestroy remove its
     * callbacks.
     */
    private Handler myHandler=new Handler();
    /**
     * Polls the player each second and keeps the highlighted row and the visible page in step with
     * the audio. It reads the mp field on every tick, so it keeps working after downloadAndPlay
     * swaps in a new player.
     */
    private Runnable UpdateSongTime = new Runnable()
	{
	    public void run() 
	    {
	    	currentTime=mp.getCurrentPosition();
	    	// The millisecond position is turned into whole seconds by integer division, so 73500
	    	// ms is looked up as second 73.
	    	int row=Matn.getRowBySecond(currentTime/1000, doa.selectedMadah, doa.id);
	    	if(row!=G.CurrentRow)
	    	{
	    		Log.d("UpdateSongTime","ROW:"+row+" G.CurrentRow:"+G.CurrentRow);
	    		// Highlighting happens only when the row changes, so the list is not redrawn and
	    		// rescrolled every second.
	    		findandcolortextView(row);
	    		// A row outside the first..last rows of the loaded matnDoa means playback has
	    		// crossed a page boundary. The page holding that row is found and loaded, and the
	    		// row is highlighted again because loadPage installs a fresh adapter.
	    		if(row>Matn.getLastRow(matnDoa) || row<Matn.getFirstRow(matnDoa))
	    		{
		    		G.CurrentPage=Matn.getPageByRow(row, G.CurrentDoa);
					loadPage();
		    		findandcolortextView(row);
	    		}
	    	}
	    	// play sets the seek bar maximum to the duration in milliseconds, so progress is also
	    	// in milliseconds.
	    	seekbar.setProgress((int)currentTime);
	       
	        // Reposting itself keeps the loop alive; only removeCallbacks in stopAllPlayers or
	        // onDestroy ends it.
	        myHandler.postDelayed(this, 1000);
	    		        Log.d("UpdateSongTime", "TIME:"+(currentTime/1000)+ "-ROW:"+row+"-SELECT"+doa.selectedMadah);
	    }
	};
	/**
	 * These download flags are shared between the UI thread (the cancel button and onPostExecute)
	 * and the background loop in DownloadFileFromURL.
	 */
	public Boolean downloadStarted=false;
	 public Boolean downloadCanceled=false;
	 public Boolean downloadFailed=false;
	 /**
	  * Both sizes are megabytes rounded to two decimals; onProgressUpdate shows them and the loop
	  * derives the percentage from them.
	  */
	 public double downloadCompletedSize=0;
	 public double downloadTotalSize=0;
	
	int DownloadTotal=0;
	/**
	 * These four flags are written by onSaveInstanceState. addPadding decides the list padding in
	 * initializePadding, and hasHeaderAndFooter decides whether initializeHeaderAndFooter adds its
	 * extra rows.
	 */
	private boolean isFastScroll = false; 
	private boolean addPadding = false; 
	private boolean isShadowVisible = true; 
	private boolean hasHeaderAndFooter = false;
	 SplitView split_view;
	ProgressDialog waitDialog;
	 int PrimumPage=582;
	 RelativeLayout panMainLayout;
	/**
	 * onUserInteraction reads this to decide between restarting the hide timer and sliding the
	 * bars back in.
	 */
	private boolean mControlsOverlayVisible = true;
	
	
	/**
	 * A plain Runnable posted on hidehandler, not a separate thread, so the hide animation starts
	 * on the UI thread.
	 */
	private Runnable hideControllerThread=new Runnable() {
			
			@Override
			public void run() {
				hideControlOverlays();
				
			}
		};
	/**
	 * Rebuilt by initAnimations on every loadPage; hideControlOverlays and showControlOverlays
	 * start them on pHeader and pFooter.
	 */
	private Animation mSlideTopUpAnimation,mSlideBottomDownAnimation,mSlideTopDownAnimation,mSlideBottomUpAnimation;
	
	@Override
	protected void onStart(){
        super.onStart();
        // The instance is published in G.activityPage while started; onDestroy sets it back to
        // null.
        G.activityPage=this;
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		
		
	}
    @Override
    protected void onResume() {
        super.onResume();   
    }
    
    

    /**
     * Only txtSpaceUp is in the array, so its layout weight becomes 66 in portrait and 115
     * otherwise. The new LayoutParams copy the view's width and height and change only the weight.
     */
    public void setTextViewsWeight(Configuration newConfig) {
    	TextView[] btmTxts;
    	btmTxts = new TextView[] {txtSpaceUp};
    	
 	    if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		
  	        for(TextView t : btmTxts) {
  	          if (t != null) {
  	        	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(t.getLayoutParams());
            	if(t == txtSpaceUp)
            		lp.weight = 66f;
        	    else
            	    lp.weight = 36f;
            	t.setLayoutParams(lp);
  	          }
  	        }     
  	    }
  	    else {
	 		
		      for(TextView t : btmTxts) {
		        if (t != null) {
		    	    	  LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(t.getLayoutParams());
		        	      if(t == txtSpaceUp)
		            	    lp.weight = 115f;
		        	      else
		            	    lp.weight = 33f;
		            	  t.setLayoutParams(lp);
		        }
		      } 		
 	   } 	
    }
 // Called as part of the activity lifecycle when an activity is going into the background, but has not (yet) been killed.    
    @Override
    protected void onPause() {
        super.onPause();
        
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving by search or demo skips stopAllPlayers, so the updater and the player end here.
        myHandler.removeCallbacks(UpdateSongTime);
        if (mp != null)
            mp.release();
        G.activityPage = null;
    }
    @SuppressLint("ResourceAsColor")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_activity);
        // FLAG_KEEP_SCREEN_ON stops the display from sleeping while this window is visible, which
        // matters during long recitations.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        pLeft = (LinearLayout) findViewById(R.id.panLeft);
        pRight = (LinearLayout) findViewById(R.id.panRight);
        pBottom = (LinearLayout) findViewById(R.id.panBottom);
        pUp = (LinearLayout) findViewById(R.id.panUp);
        pHeader=(LinearLayout) findViewById(R.id.pHeader);
        pFooter=(LinearLayout) findViewById(R.id.pFooter);
        lnrLyot = (LinearLayout) findViewById(R.id.Pg2lnrLyot);
        handle=(ImageView)findViewById(R.id.handle);
        txtSpaceUp = (TextView) findViewById(R.id.txtSpaceUp);
        panMainLayout=(RelativeLayout) findViewById(R.id.MainLayout);
            // This bar serves as the playback position bar; play sets its maximum and
            // UpdateSongTime moves it.
            seekbar=(SeekBar)findViewById(R.id.barDownloader);
    		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    			
    			@Override
    			public void onStopTrackingTouch(SeekBar seekBar) {
    				
    			}
    			
    			@Override
    			public void onStartTrackingTouch(SeekBar seekBar) {
    				
    			}
    			
    			@Override
    			public void onProgressChanged(SeekBar seekBar, int progress,
    					boolean fromUser) {
    				// The fromUser check separates a drag from UpdateSongTime's own setProgress
    				// calls, which would otherwise seek the player every second.
    				if(fromUser)
    				{
    					// Edit mode seeks to the exact millisecond. Otherwise the position snaps
    					// to the start of its row: for example, 73500 ms becomes second 73, that
    					// second maps to a row, and if the row starts at second 70 the player
    					// seeks to 70000.
    					if(G.isEditMode)
    						mp.seekTo(progress);
    					else
    						mp.seekTo(Matn.getSecondByRow(Matn.getRowBySecond(progress/1000,doa.selectedMadah,doa.id),doa.selectedMadah,doa.id)*1000);
    				}
    				
    			}
    		});
        	
        	
     	       // The screen height in pixels is stored for the split-view long press, which places
     	       // the divider at 65 percent of it.
     	       DisplayMetrics displaymetrics = new DisplayMetrics();
        	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        	     G.WindowHeight= displaymetrics.heightPixels;

        Utills.overrideFonts(this, findViewById(android.R.id.content),G.fontDefault);
        // Preferences are loaded here, before the font sizes, bookmark and smart-action values
        // below are read from G.
        G.loadPrefrences(_context);
        
        ((SplitView) findViewById(R.id.split_view)).maximizePrimaryContent();
        
        pConnectionError=(LinearLayout) findViewById(R.id.pConnectionError);
    	 txtConnectionError=(TextView) findViewById(R.id.txtConnectionError);
    	 txtConnectionError.setTypeface(G.fontDefault);
    	 imgCloseError = (ImageView) findViewById(R.id.imgCloseError);
         imgCloseError.setOnClickListener(new OnClickListener() {
       	@Override
   		public void onClick(View arg0) {
       		pConnectionError.setVisibility(View.GONE);
   			
   		}
       });
        
        // A long press resets the split divider to 65 percent of the window height using integer
        // math, so a height of 1280 gives 1280*65/100 = 832. The orientation is stored with it.
        pBottom.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				G.TarjomePos=(G.WindowHeight*65/100);
				split_view.setPrimaryContentSize(G.TarjomePos);
				SharedPreferences.Editor pref = G.preferences.edit();
				pref.putFloat("TarjomePos",G.TarjomePos);
				pref.putInt("Orientation", Utills.getScreenOrientation((Activity) _context));
				pref.commit();
				return true;
				
			}
		});
        
        // The long-press listener above reads split_view only when it fires, so assigning the
        // field after registering it still works.
        split_view = (SplitView) findViewById(R.id.split_view);
        split_view.maximizePrimaryContent();
        
        FootBar = (ScrollView)findViewById(R.id.content_translate);  
        // The translation footer stays hidden until loadTarjome first shows it; the player bar
        // stays hidden until a recitation starts.
        FootBar.setVisibility(View.GONE);
       
        pPlayerLayout=(LinearLayout)findViewById(R.id.pPlayerLayout);
        pPlayerLayout.setVisibility(View.GONE);
        
        // The dialog is built once here; downloadAndPlay shows it whenever the current doa is
        // neither premium nor listed in G.openDoaIds.
        premiumDialog=new Dialog(this);
        premiumDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        premiumDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        premiumDialog.setContentView(R.layout.premium_dialog);  
        //---Change Font
        LinearLayout premium_dialog_layout=(LinearLayout) premiumDialog.findViewById(R.id.premium_dialog_layout);
        Utills.overrideFonts(G.context,premium_dialog_layout,G.fontDefault);
        
        final Button btnDisableSmartAction=(Button) premiumDialog.findViewById(R.id.btnDisableSmartAction);
        premiumDialog.setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface arg0) {
				// The second detail line and the disable button appear only when G.SmartActionID
				// is nonzero, and the check runs each time the dialog opens.
				if (G.SmartActionID==0)
				{
					premiumDialog.findViewById(R.id.txtDetail2).setVisibility(View.GONE);
					btnDisableSmartAction.setVisibility(View.GONE);
				}
				else
				{
					premiumDialog.findViewById(R.id.txtDetail2).setVisibility(View.VISIBLE);
					btnDisableSmartAction.setVisibility(View.VISIBLE);
				}
				
			}
		});
        btnDisableSmartAction.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only SmartActionID is written to preferences here; ShowTarjome and PlaySound
				// change only in memory.
				G.SmartActionID=0;
				G.ShowTarjome=true;
				G.PlaySound=false;
				SharedPreferences.Editor pref = G.preferences.edit();
				pref.putInt("SmartActionID", G.SmartActionID);
				pref.commit();
				premiumDialog.dismiss();
				Utills.ShowDialog((Activity) _context, getString(R.string.غیرفعال_شدن_قلم_هوشمند));  
				
			}
		});
        
        Button btnGoPurchace=(Button) premiumDialog.findViewById(R.id.btnGoPurchace);
        btnGoPurchace.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
     
        
    	
        Button btnDemo=(Button) premiumDialog.findViewById(R.id.btnDemo);
        // Opens a fresh PageActivity on doa 132, page 1, row 1 with reciter 0, then finishes this
        // one, so only one page screen stays on the stack.
        btnDemo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				premiumDialog.dismiss();
				Intent pg2=new Intent(PageActivity.this,PageActivity.class);
										pg2.putExtra("Row",1);
										pg2.putExtra("Page",1);
										pg2.putExtra("Doa",132);
										pg2.putExtra("PlayLoad",false);
										pg2.putExtra("Select",0);
				startActivity(pg2);
				overridePendingTransition(R.anim.fast_fade_out, R.anim.fast_fade_in); 
				finish();
			}
		});
         
        
        Button btnClose=(Button) premiumDialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				premiumDialog.dismiss();
				
			}
		});
 
        ImageView view = (ImageView) findViewById(R.id.ImgVuSettings);
        btnBR = (Button) findViewById(R.id.btnBR);
        // Settings are opened with request code 1, which onActivityResult handles by reloading
        // preferences and redrawing the page.
        btnBR.setOnClickListener(new OnClickListener() {					
            public void onClick(View v) {		    
                    Intent i = new Intent(getApplicationContext(), SettingActivity.class);    
        			startActivityForResult(i,1);  
        			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                }
        });
        

        btnPlay = (ImageView) findViewById(R.id.btnPlay);       
        btnBL = (Button)findViewById(R.id.btnBL);     
        
        // The button toggles on isPlay. Starting again goes through downloadAndPlay with
        // G.CurrentRow, so playback resumes at the start of the current row, not where it was
        // paused.
        btnPlay.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {            	    
                if(isPlay) {
                	stopAllPlayers();                  
                }
                else {
                    downloadAndPlay(G.CurrentRow);
                }
                
            }
        });
      
        btnTranslate = (ImageView) findViewById(R.id.btnTranslate);
        btnTranslate.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {         
                  // Only the flag changes; getView reads G.ShowTarjome for every row, so
                  // notifyDataSetChanged is enough to show or hide translations.
                  G.ShowTarjome=!G.ShowTarjome;
                 ((ArrayAdapter)getListAdapter()).notifyDataSetChanged();    
            }
        });



        btnFontUp = (ImageView) findViewById(R.id.btnFontUp);
        btnFontUp.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {      
                // Both sizes move together by 2, so 20 and 16 become 22 and 18. They are
                // persisted, and the redraw picks them up because getView reads them per row.
                G.fontSize=G.fontSize+2;
                G.fontSizeTarjome=G.fontSizeTarjome+2;
    			SharedPreferences.Editor pref= G.preferences.edit();
    			pref.putInt("fontSize",G.fontSize);
    			pref.putInt("fontSizeTarjome",G.fontSizeTarjome);
    			pref.commit();
                 ((ArrayAdapter)getListAdapter()).notifyDataSetChanged(); 

            }
        });
        
        btnFontDown = (ImageView) findViewById(R.id.btnFontDown);
        btnFontDown.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {        
                G.fontSize=G.fontSize-2;
                G.fontSizeTarjome=G.fontSizeTarjome-2;
     			SharedPreferences.Editor pref= G.preferences.edit();
    			pref.putInt("fontSize",G.fontSize);
    			pref.putInt("fontSizeTarjome",G.fontSizeTarjome);
    			pref.commit();
                 ((ArrayAdapter)getListAdapter()).notifyDataSetChanged(); 

            }
        });
   
        txtTarjome = (TextView) findViewById(R.id.TxVuTarjome);
        txtTarjome.setTypeface(G.fontMatn);
        // The footer's size is set once here and set again in onActivityResult; the font buttons
        // do not resize it.
        txtTarjome.setTextSize(G.fontSizeTarjome+G.FontOffsetTarjome);
    	imgBookmark = (ImageView)findViewById(R.id.imgBookmark);
    	imgBookmark.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only one bookmark exists. Tapping on the bookmarked page of the same doa clears
				// it to zeros; tapping anywhere else overwrites it with the current row, page and
				// doa.
				if (G.CurrentPage==G.BookmarkPage && G.CurrentDoa==G.BookmarkDoa)
				{
					imgBookmark.setImageResource(R.drawable.bookmarked_handset);
					G.BookmarkPage=0;
					G.BookmarkDoa= 0;
					G.BookmarkRow=0;
				}
				else
				{
					imgBookmark.setImageResource(R.drawable.bookmark_bookmarked);

					G.BookmarkRow=G.CurrentRow;
					G.BookmarkPage=G.CurrentPage;
					G.BookmarkDoa=G.CurrentDoa; 				
				}

				SharedPreferences.Editor pref= G.preferences.edit();
    			pref.putInt("BookMarkDoa",G.BookmarkDoa);
    			pref.putInt("BookMarkPage",G.BookmarkPage);
    			pref.putInt("BookMarkRow",G.BookmarkRow);
    			pref.commit();			
			}
		});
    	
    	// The header font is picked by G.FontMenuID from the FontMenuNames array, which is
    	// separate from the FontNames and FontNameID pair the adapter uses for the text.
    	Typeface tpfont = Typeface.createFromAsset(G.context.getAssets(), "fonts/" + G.context.getResources().getStringArray(R.array.FontMenuNames)[G.FontMenuID]);  	   
    	txtDoaFasl = (TextView) findViewById(R.id.txtDoaFasl);
        txtDoaFasl.setTypeface(tpfont);
   
        
    	txtDoaName = (TextView) findViewById(R.id.txtDoaName);    	    
        txtDoaName.setTypeface(tpfont);

    	txtCurrentTime = (TextView) findViewById(R.id.txtCurrentTime);   
    	txtCurrentTime.setText("");  
         txtCurrentTime.setTypeface(G.fontDefault);
    	
    	txtTotalTime = (TextView) findViewById(R.id.txtTotalTime);
        txtTotalTime.setText("");
    	txtTotalTime.setTypeface(G.fontDefault);
    	
    	//---------------pagenumber bottom------------------
    	txtNextPage = (TextView) findViewById(R.id.textViewNextPage); 
    	
    	txtNextPage.setTypeface(G.fontDefault); // UserCustomizeFonts
    	txtNextPage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves to the next page and highlights its first row; loadPage hides this label
				// on the last page, so it only fires while a next page exists.
				gotoPage(G.CurrentPage + 1, true, G.CurrentDoa, Matn.getFirstRowByPage(G.CurrentPage + 1, G.CurrentDoa));				
			}
		});

        txtPrevPage = (TextView) findViewById(R.id.textViewPrePage); 
    	txtPrevPage.setTypeface(G.fontDefault); // UserCustomizeFonts
    	txtPrevPage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Mirrors the next-page label; loadPage hides it on page 1.
				gotoPage(G.CurrentPage - 1, true, G.CurrentDoa, Matn.getFirstRowByPage(G.CurrentPage - 1, G.CurrentDoa));
			}
		});
    	
    	panSelectMadah=(LinearLayout) findViewById(R.id.panSelectMadah);
    	panSelectMadah.setVisibility(View.GONE);
    	// panMainLayout is clickable only while the reciter picker is hidden; the picker handlers
    	// and the back key switch it back.
    	panMainLayout.setClickable(true);
    	imgMadah=(ImageView) findViewById(R.id.imgMadah);
    	imgMadahs[0]=(ImageView) findViewById(R.id.imgMadah1);
    	imgMadahs[1]=(ImageView) findViewById(R.id.imgMadah2);
    	imgMadahs[2]=(ImageView) findViewById(R.id.imgMadah3);
    	imgMadahs[3]=(ImageView) findViewById(R.id.imgMadah4);
        imgMadahs[4]=(ImageView) findViewById(R.id.imgMadah5);
    	imgMadahs[5]=(ImageView) findViewById(R.id.imgMadah6);
    	imgMadahs[6]=(ImageView) findViewById(R.id.imgMadah7);
    	imgMadahs[7]=(ImageView) findViewById(R.id.imgMadah8);
    	imgMadahs[8]=(ImageView) findViewById(R.id.imgMadah9);
    	imgMadahs[9]=(ImageView) findViewById(R.id.imgMadah10);

    	imgMadahs[10]=(ImageView) findViewById(R.id.imgMadah11);
    	imgMadahs[11]=(ImageView) findViewById(R.id.imgMadah12);
    	imgMadahs[12]=(ImageView) findViewById(R.id.imgMadah13);
    	imgMadahs[13]=(ImageView) findViewById(R.id.imgMadah14);
    	imgMadahs[14]=(ImageView) findViewById(R.id.imgMadah15);


     	txtMadahs[0]=(TextView)	findViewById(R.id.txtMadah1);
    	txtMadahs[1]=(TextView)	findViewById(R.id.txtMadah2);
    	txtMadahs[2]=(TextView)	findViewById(R.id.txtMadah3);
    	txtMadahs[3]=(TextView)	findViewById(R.id.txtMadah4);
    	txtMadahs[4]=(TextView)	findViewById(R.id.txtMadah5);	    
    	txtMadahs[5]=(TextView)	findViewById(R.id.txtMadah6);
    	txtMadahs[6]=(TextView)	findViewById(R.id.txtMadah7);
    	txtMadahs[7]=(TextView)	findViewById(R.id.txtMadah8);
    	txtMadahs[8]=(TextView)	findViewById(R.id.txtMadah9);
    	txtMadahs[9]=(TextView)	findViewById(R.id.txtMadah10);
    	txtMadahs[10]=(TextView)	findViewById(R.id.txtMadah11);
    	txtMadahs[11]=(TextView)	findViewById(R.id.txtMadah12);
    	txtMadahs[12]=(TextView)	findViewById(R.id.txtMadah13);
    	txtMadahs[13]=(TextView)	findViewById(R.id.txtMadah14);
    	txtMadahs[14]=(TextView)	findViewById(R.id.txtMadah15);
    	tblRows[0]=(TableRow) findViewById(R.id.tblRow1);
    	tblRows[1]=(TableRow) findViewById(R.id.tblRow2);
    	tblRows[2]=(TableRow) findViewById(R.id.tblRow3);
    	tblRows[3]=(TableRow) findViewById(R.id.tblRow4);
    	tblRows[4]=(TableRow) findViewById(R.id.tblRow5);
    	tblRows[5]=(TableRow) findViewById(R.id.tblRow6);
    	tblRows[6]=(TableRow) findViewById(R.id.tblRow7);
    	tblRows[7]=(TableRow) findViewById(R.id.tblRow8);
    	tblRows[8]=(TableRow) findViewById(R.id.tblRow9);
    	tblRows[9]=(TableRow) findViewById(R.id.tblRow10);
    	tblRows[10]=(TableRow) findViewById(R.id.tblRow11);
    	tblRows[11]=(TableRow) findViewById(R.id.tblRow12);
    	tblRows[12]=(TableRow) findViewById(R.id.tblRow13);
    	tblRows[13]=(TableRow) findViewById(R.id.tblRow14);
    	tblRows[14]=(TableRow) findViewById(R.id.tblRow15);        
        // Bundle.getInt returns 0 for any missing key. Without extras, the G values from earlier
        // stay in place.
        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
        	G.CurrentPage= extras.getInt("Page");
        	G.CurrentDoa= extras.getInt("Doa");
        	G.CurrentRow= extras.getInt("Row");
        	colerAndSelect= extras.getInt("Select");
        }
        
        // The position is saved right away so it survives even if nothing on the page is tapped.
        SharedPreferences.Editor pref= G.preferences.edit();
		pref.putInt("CurrentPage",G.CurrentPage);
		pref.putInt("CurrentDoa",G.CurrentDoa);
		pref.putInt("CurrentRow",G.CurrentRow);
		pref.commit();
		
	   
	
		
		doa = Doa.Load(G.CurrentDoa);     
		txtDoaFasl.setText(doa.faslTitle);
		txtDoaName.setText(doa.name);
	   // The play button is hidden when the doa's currentFileName is an empty string.
	   if (doa.currentFileName.equals("")){
	    	btnPlay.setVisibility(View.GONE);
	    }
	  else{
	    	btnPlay.setVisibility(View.VISIBLE);
	    }
	 ToggleButton  tglFav=(ToggleButton) findViewById(R.id.tglFav);
		tglFav.setChecked(doa.favorite);
		// Checking adds the doa to favorites and unchecking removes it, each with a toast.
		// setChecked above runs before the listener is attached, so the initial state does not
		// fire it.
		tglFav.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1)
				{
				  doa.addFavorite();
				  Toast.makeText(G.context, "به فهرست برگزیده ها افزوده شد", Toast.LENGTH_SHORT).show();
				}
				else
				{
					doa.clearFavorite();
					Toast.makeText(G.context, "از فهرست برگزیده ها حذف شد", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		LinearLayout panTiming = (LinearLayout) findViewById(R.id.panTiming);

	       // Edit mode shows a timing panel whose buttons write row start times straight into the
	       // text table.
	       if (G.isEditMode )
	        {
	    		panTiming.setVisibility(View.VISIBLE);
	    		
	            Button btnCut=(Button) findViewById(R.id.btnCut);
	            btnCut.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mp!=null){
							// stores the current playback second as the start time of the next row
							int ct= (int) Math.round(mp.getCurrentPosition()/(double) 1000);
							Toast.makeText(G.context,"برای فراز "+G.CurrentRow + " زمان  " +ct+" ثانیه ثبت شد", Toast.LENGTH_SHORT).show();
							G.CurrentRow+=1;
							findandcolortextView(G.CurrentRow);
							// The column is t_time followed by the saved reciter index plus one,
							// read from the preference "R<doa>_Sel" with 0 as default. With the
							// default and doa 7 this updates t_time1 of the new current row of
							// d_id 7.
							String sql = "update text set t_time"+(G.preferences.getInt("R"+G.CurrentDoa+"_Sel",0)+1)+"="+ct+"  where d_id="+G.CurrentDoa+" and t_row="+G.CurrentRow;
							DatabaseHelper.myDataBase.execSQL(sql);

						}					
					}
				});
	            
	                 Button btnSkip=(Button) findViewById(R.id.btnSkip);
	            btnSkip.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											if(mp!=null){
												
												// Moves to the next row and clears its time in the
												// same column, without changing the highlight.
												G.CurrentRow+=1;
												String sql = "update text set t_time"+(G.preferences.getInt("R"+G.CurrentDoa+"_Sel",0)+1)+"=null  where d_id="+G.CurrentDoa+" and t_row="+G.CurrentRow;
				                                DatabaseHelper.myDataBase.execSQL(sql);

											}					
										}
									});
	            
	         
	            
	            Button btnClearAll=(Button) findViewById(R.id.btnClearAll);
	            btnClearAll.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						findandcolortextView(G.CurrentRow);
						// Every row's time in the active column is cleared, then row 1 is set to
						// 0, so the timing always starts at second 0.
						String sql = "update text set t_time"+(G.preferences.getInt("R"+G.CurrentDoa+"_Sel",0)+1)+"=null  where d_id="+G.CurrentDoa;
						DatabaseHelper.myDataBase.execSQL(sql);
						
						sql = "update text set t_time"+(G.preferences.getInt("R"+G.CurrentDoa+"_Sel",0)+1)+"="+0+"  where d_id="+G.CurrentDoa+"  and t_row="+1;
						DatabaseHelper.myDataBase.execSQL(sql);
					}
				});
	     
	                    
	        }
	        else
	        {
	        	panTiming.setVisibility(View.GONE);
	        }

		ImageView imgSearch=(ImageView)findViewById(R.id.imgSearch);
		// The activity finishes before the search screen starts, so returning from search does not
		// come back here; onDestroy stops the updater and releases the player.
		imgSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(PageActivity.this, SearchActivity.class);
   	   			startActivity(intent);
				
			}
		});
		 
		// The header icon is the selected reciter's image, named from its madahId.
		imgMadah.setImageBitmap(doa.GetMadahBitmap("reciter/a"+doa.madahId[doa.selectedMadah]+".png"));
		imgMadah.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Icons are refreshed each time the picker opens, so a reciter downloaded since
				// onCreate switches from the reciter_dis image to the reciter image.
				for (int i=0;i<15;i++){
					File file = new File(G.sdcardPath+G.mp3SavePath, doa.fileNames[i]+".mp3");
		    		if (file.exists())
		    		    imgMadahs[i].setImageBitmap(doa.GetMadahBitmap("reciter/a"+doa.madahId[i]+".png"));
		    		else
		    			imgMadahs[i].setImageBitmap(doa.GetMadahBitmap("reciter_dis/a"+doa.madahId[i]+".png"));

				}
				panSelectMadah.setVisibility(View.VISIBLE);
				panMainLayout.setClickable(false);
				panSelectMadah.setClickable(true);
				
			}
		});
		
		// Each slot's index is stored as its view tag so the shared click logic can tell which
		// reciter was tapped.
		for(int i=0;i<15;i++)
		{
			imgMadahs[i].setTag(i);
			txtMadahs[i].setTag(i);
			tblRows[i].setTag(i);
			tblRows[i].setPadding(30, 10, 30, 10);
			// A madahId of 0 marks an empty slot, and its row is hidden.
			if(doa.madahId[i]!=0){
				tblRows[i].setVisibility(View.VISIBLE);
				imgMadahs[i].setVisibility(View.VISIBLE);
				txtMadahs[i].setVisibility(View.VISIBLE);
				// The label shows whole minutes by integer division, so 185 seconds reads as 3.
				txtMadahs[i].setText(doa.madahNames[i]+" ("+Doa.getSoundLength(doa.id, i+1)/60 + " دقیقه"+")");
				txtMadahs[i].setTextSize(16);
				
				File file = new File(G.sdcardPath+G.mp3SavePath, doa.fileNames[i]+".mp3");
	    		if (file.exists())
	    		    imgMadahs[i].setImageBitmap(doa.GetMadahBitmap("reciter/a"+doa.madahId[i]+".png"));
	    		else
	    			imgMadahs[i].setImageBitmap(doa.GetMadahBitmap("reciter_dis/a"+doa.madahId[i]+".png"));
				
				if (i == doa.selectedMadah)
					tblRows[i].setBackgroundColor(Color.LTGRAY);
				else
					tblRows[i].setBackgroundColor(Color.WHITE);
				
				// Picking another reciter changes the active one, repaints the backgrounds, stops
				// playback and restarts it on that reciter's file. Picking the current reciter
				// only starts playback if nothing is playing.
				tblRows[i].setOnClickListener(new OnClickListener() {
					
						@Override
						public void onClick(View v) {
							// The row is raised to at least 1 so playback never starts at row 0.
							if(G.CurrentRow<1)
								G.CurrentRow=1;
							if (doa.selectedMadah!=(Integer)v.getTag())
							{
								doa.ChangeActiveMadah((Integer)v.getTag());
								for(int i=0;i<15;i++)
								{
									if (i == doa.selectedMadah)
										tblRows[i].setBackgroundColor(Color.LTGRAY);
									else
										tblRows[i].setBackgroundColor(Color.WHITE);
								}
								stopAllPlayers();
								// Locked doas simply do not play from here; the premium dialog
								// only comes from downloadAndPlay's own check.
								if(G.mIsPremium || Arrays.asList(G.openDoaIds).contains(String.valueOf(G.CurrentDoa)))
									downloadAndPlay(G.CurrentRow);
							}
							else
							{
								if(!isPlay)
								{
									if(G.mIsPremium || Arrays.asList(G.openDoaIds).contains(String.valueOf(G.CurrentDoa)))
										downloadAndPlay(G.CurrentRow);
								}
							}
							panSelectMadah.setVisibility(View.GONE);
							panMainLayout.setClickable(true);
							imgMadah.setImageBitmap(doa.GetMadahBitmap("reciter/a"+doa.madahId[doa.selectedMadah]+".png"));
								
						}
				});					
			}
			else
			{
				imgMadahs[i].setVisibility(View.GONE);
				tblRows[i].setVisibility(View.GONE);
			}
		}
		
		
		 // A Configuration is built by hand only to carry the current orientation into
		 // setTextViewsWeight.
		 Configuration cf = new Configuration();
		 cf.orientation = Utills.getScreenOrientation(this);
		 
		 setTextViewsWeight(cf);
		
		 // A saved row past 1 goes through gotoPage so it is highlighted and scrolled to. isPlay
		 // is still false at this point, so gotoPage does not start audio.
		 if(G.CurrentRow>1)
			   gotoPage(G.CurrentPage, true, G.CurrentDoa, G.CurrentRow);
		 else
			loadPage();		
  }

	
  /**
   * Holds the rows of the loaded list; UpdateSongTime checks its first and last row to detect a
   * page change.
   */
  ArrayList<Matn> matnDoa;
  int lastPer=0;
  int colerAndSelect=0;
  
  /**
   * Rebuilds the list for the current doa and refreshes the page labels, bookmark icon and bar
   * animations. Callers that need a highlighted row call findandcolortextView afterwards.
   */
  public void loadPage() {            	
		matnDoa = Matn.getPageText(G.CurrentDoa, -1);	

	    // Page labels show the neighbouring page numbers. With 3 pages, page 3 hides the next
	    // label and swaps to the end background, and page 1 does the same for the previous label.
	    if(G.CurrentPage<doa.pages){
	    	txtNextPage.setVisibility(View.VISIBLE);
	    	
	    	txtNextPage.setText(Utills.ReplaceAdad(String.valueOf(G.CurrentPage+1)));
	    	findViewById(R.id.panLeft).setBackgroundResource(R.drawable.bg4); 	
	    }	  
	    else {
	    	findViewById(R.id.panLeft).setBackgroundResource(R.drawable.bg4_4);
            txtNextPage.setVisibility(View.GONE);	
	    } 
	    
	    if(G.CurrentPage>1){   	
	        findViewById(R.id.panRight).setBackgroundResource(R.drawable.bg6); 	
	        txtPrevPage.setVisibility(View.VISIBLE);
	    	txtPrevPage.setText(Utills.ReplaceAdad(String.valueOf(G.CurrentPage-1)));
	    }	  
	    else {
            findViewById(R.id.panRight).setBackgroundResource(R.drawable.bg6_6);
            txtPrevPage.setVisibility(View.GONE);	
	    }  
	    
	    // A new adapter is set on every call, which replaces the list content and resets its
	    // scroll position.
	    SimpleAdapter sim_adapt=new SimpleAdapter(this,android.R.layout.simple_list_item_1,android.R.id.text1,matnDoa);	
        setListAdapter(sim_adapt);

        initializePadding();
        if (G.CurrentPage==G.BookmarkPage && G.CurrentDoa==G.BookmarkDoa)
			imgBookmark.setImageResource(R.drawable.bookmark_bookmarked);
		else
			imgBookmark.setImageResource(R.drawable.bookmarked_handset);
        
        // Animations are rebuilt here, and initAnimations ends by scheduling the 2-second
        // auto-hide.
        initAnimations();   
  }

  
    /**
     * The adapter draws each Matn either as a pinned section header or as a full row, styling
     * every field from the current G font and visibility settings.
     */
    @SuppressLint({ "ShowToast", "NewApi" })
	class SimpleAdapter extends ArrayAdapter<Matn> implements
		PinnedSectionListView.PinnedSectionListAdapter {
		Integer txt_size=14;
		Integer englishTranslationVisibility=1;
		LayoutInflater inflater;
		Context con;
		private final ArrayList<Matn> lst;
		// lst is the same list passed to super; getItem and getItemViewType read it directly.
		public SimpleAdapter(Context context, int resource, int textViewResourceId, ArrayList<Matn> list) {
			super (context, resource, textViewResourceId, list);
			inflater = LayoutInflater.from(context);
			con = context;
			lst = list;
		}
		public  ArrayList<Matn> getItems() {
			return lst;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on each call and convertView is never reused, so each row's
            // listener and colours come only from this call.
            View rowView = null;
                int viewType = getItemViewType(position);
                // Rows whose inMainText is 1 use the section layout and are the ones
                // isItemViewTypePinned reports as pinned.
                if (viewType == 1) {
                    rowView = inflater.inflate(R.layout.doa_row_section, parent, false);
                    TextView txtSection = (TextView) rowView.findViewById(R.id.listTextView);
                    txtSection.setGravity(Gravity.CENTER);
                    txtSection.setTextSize((G.fontSizeTarjome+G.FontOffsetTarjome)+5);
                    txtSection.setTextColor(G.matnColor);
                    txtSection.setTypeface(G.fontDefault); // UserCustomizeFonts
                    txtSection.setTag("" + position);
                   
                        txtSection.setText(getItem(position).title);
                    
                } else {
                	 rowView = inflater.inflate(R.layout.page_row, parent, false);         
                     
                     TextView txtTitle = (TextView) rowView.findViewById(R.id.txtTitle);
                     txtTitle.setTextSize(G.fontSizeTarjome+G.FontOffsetTarjome+5);
                     txtTitle.setTextColor(Color.parseColor("#810f88"));
                     txtTitle.setTypeface(G.fontMatn);
                     txtTitle.setTag(""+position);
                    
                     txtTitle.setText(getItem(position).title);                     
                      // Each text field is hidden when its string is empty, so a row shows only
                      // the parts it has.
                      if(getItem(position).title.equals(""))
                    	  txtTitle.setVisibility(View.GONE);
                      else
                    	  txtTitle.setVisibility(View.VISIBLE);
                     // Linkify turns web addresses, email addresses and phone numbers in the text
                     // into tappable links.
                     Linkify.addLinks(txtTitle, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                     TextView txtDescription = (TextView) rowView.findViewById(R.id.txtDescription);
                     txtDescription.setTextSize(G.fontSizeTarjome+G.FontOffsetTarjome+1);
                     txtDescription.setTextColor(Color.parseColor("#412929"));
                     txtDescription.setTypeface(G.fontTrans);
                     txtDescription.setTag(""+position);
                    
                     txtDescription.setText(getItem(position).description);         
                     
                     
                      if(getItem(position).description.equals(""))
                    	  txtDescription.setVisibility(View.GONE);
                      else
                    	  txtDescription.setVisibility(View.VISIBLE);
                     Linkify.addLinks(txtDescription, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                     
                     TextView txtMatn = (TextView) rowView.findViewById(R.id.txtMatn);
                 		txtMatn.setGravity(Gravity.RIGHT);
                 		txtMatn.setTextSize(G.fontSize+G.FontOffset);
                         txtMatn.setTextColor(G.matnColor);
                         
                         // The text font is loaded from assets by G.FontNameID on every getView
                         // call, so a font change in settings shows on the next redraw.
                         Typeface tpfont = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + getContext().getResources().getStringArray(R.array.FontNames)[G.FontNameID]);  
                 	    
                         txtMatn.setTypeface(tpfont);
                         txtMatn.setTag(""+position);	
                        
                         txtMatn.setText(getItem(position).text);	 
                         if(getItem(position).text.equals(""))
                        	txtMatn.setVisibility(View.GONE);
                         else
                        	txtMatn.setVisibility(View.VISIBLE);
                         Linkify.addLinks(txtMatn, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);

                          TextView txtTarjome = (TextView) rowView.findViewById(R.id.txtTarjome);
                          txtTarjome.setTextSize(G.fontSizeTarjome+G.FontOffsetTarjome);
                          txtTarjome.setTextColor(Color.parseColor("#0c6402"));
                          txtTarjome.setTypeface(G.fontMatn);
                          txtTarjome.setTag(""+position);
                        
                          txtTarjome.setText(getItem(position).translate);         
                          
                          // Translation and transliteration both need G.ShowTarjome and a
                          // non-empty string to be visible.
                          if(G.ShowTarjome && !getItem(position).translate.equals(""))
                        	  txtTarjome.setVisibility(View.VISIBLE);
                          else
                        	  txtTarjome.setVisibility(View.GONE);
                          Linkify.addLinks(txtTarjome, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                          
                          TextView txtTranslitration = (TextView) rowView.findViewById(R.id.txtTranslitration);
                          txtTranslitration.setTextSize(G.fontSizeTarjome+G.FontOffsetTarjome);
                          txtTranslitration.setTextColor(Color.parseColor("#0f3788"));
                          txtTranslitration.setTypeface(G.fontTrans);
                          txtTranslitration.setTag(""+position);
                         
                          txtTranslitration.setText(getItem(position).transliteration);
                          
                          if(G.ShowTarjome && !getItem(position).transliteration.equals(""))
                        	  txtTranslitration.setVisibility(View.VISIBLE);
                          else
                        	  txtTranslitration.setVisibility(View.GONE);
                          Linkify.addLinks(txtTranslitration, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
          
                         
                           
                           
                           // Positions are 0-based and rows 1-based, so row 5 is highlighted at
                           // position 4, and only while isPlay is true.
                           if (position==G.CurrentRow-1 && isPlay)	                  
	                        	   {
                        	   		rowView.setBackgroundColor(Color.parseColor("#dcd3bf"));	                        
	                        		txtMatn.setTextColor(G.HighLightTextColor);
	                                
	                           }
	                           else
	                           {	                      
	                        	    rowView.setBackgroundColor(Color.TRANSPARENT);
	                          		// Rows without sound are drawn in black, so timed rows stand
	                          		// out in G.matnColor.
	                          		if (getItem(position).hasSound==1)
	                          			txtMatn.setTextColor(G.matnColor); 
	                          		else
	                          			txtMatn.setTextColor(Color.BLACK); 
	                           }
                          
	                           // Only rows with sound react to taps. With G.PlaySound they start
	                           // playback at that row; otherwise they just move the highlight, and
	                           // only while nothing plays.
	                           if (getItem(position).hasSound==1)
	                           {
	                        	            rowView.setOnClickListener(new OnClickListener() {				
	                        	          		
				            	    			public void onClick(View arg0) {	
				            	    				if(G.PlaySound)
				            	    					downloadAndPlay(getItem(position).row);		   
				            	    				else{
				            	    					if(!isPlay)	
				            	    						findandcolortextView(getItem(position).row);										           	    			
				            	    				}	            	    			
				            	    			}
	                                     });  
	                       }								           							          							       
				            	
			}
                // The Matn itself is stored as the row's tag.
                rowView.setTag(getItem(position));
                return rowView;    
        }
    	// ListView requires every value from getItemViewType to be below this count, so inMainText
    	// must stay in the range 0 to 5.
    	@Override
		public int getViewTypeCount() {
			return 6;
		}
    	
        public int getItemViewType(int position) {
            return lst.get(position).inMainText;
        }
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 1;
        }
        protected void prepareSections(int sectionsNumber) {}
        protected void onSectionAdded(ClipData.Item section, int sectionPosition) {}

        public Matn getItem(int position) {
            return lst.get(position);
        }
}
    public static class ViewHolder {
        public TextView textView;
    }
    @SuppressLint("NewApi")
	private void initializeAdapter() {
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFastScroll", isFastScroll);
        outState.putBoolean("addPadding", addPadding);
        outState.putBoolean("isShadowVisible", isShadowVisible);
        outState.putBoolean("hasHeaderAndFooter", hasHeaderAndFooter);
    }
    /**
     * With addPadding set, the padding is 16 dp turned into pixels, so a density of 2.0 gives 32
     * px on every side; otherwise it is 0.
     */
    private void initializePadding() {
        
        final float scale = getResources().getDisplayMetrics().density;
        int dp = addPadding ? (int) (16 * scale) : 0;

        getListView().setPadding(dp, dp, dp, dp); 
    }
    /**
     * The adapter is cleared first. When hasHeaderAndFooter is set, two header rows and one footer
     * row are added before initializeAdapter runs.
     */
    private void initializeHeaderAndFooter() {
        setListAdapter(null);
        if (hasHeaderAndFooter) {
            ListView Main = getListView();
            
            LayoutInflater inflater = LayoutInflater.from(this);
            
            TextView header1 = (TextView) inflater.inflate(android.R.layout.simple_list_item_1,Main, false);
            header1.setText("First header");
            Main.addHeaderView(header1);
            
            TextView header2 = (TextView) inflater.inflate(android.R.layout.simple_list_item_1,Main, false);
            header2.setText("Second header");
            Main.addHeaderView(header2);
        
            TextView footer = (TextView) inflater.inflate(android.R.layout.simple_list_item_1,Main, false);
            footer.setText("Single footer");
            Main.addFooterView(footer);
        }
        initializeAdapter();
    }
    /**
     * Set to true by play and by showPlayButton(false), and to false by showPlayButton(true); the
     * adapter, play button and gotoPage all read it.
     */
    private boolean isPlay;
	@Override
	public void onClick(View v) {
	}
    
		 /**
		  * Loads the page, then highlights Row. If audio was playing, playback is restarted at Row
		  * so sound follows the page change. The pagingWithSeek argument is not read.
		  */
		 public void gotoPage(int newPageNumber,Boolean pagingWithSeek, int Doa, int Row)
		 {
				 
				G.CurrentPage = newPageNumber;
				G.CurrentDoa=Doa;			
				loadPage();	
				findandcolortextView(Row); 
				
				if (isPlay)
				{
					stopAllPlayers();
					downloadAndPlay(Row);
				}

		 }

		
		/**
		 * Makes row the current row, shows its translation in the footer, saves doa, row and page
		 * to preferences, redraws the list and scrolls to it. It needs an adapter already set by
		 * loadPage.
		 */
		void findandcolortextView(int row) {						
			G.CurrentRow=row;
			loadTarjome(row,G.CurrentDoa);
			SharedPreferences.Editor pref= G.preferences.edit();
			pref.putInt("CurrentDoa",G.CurrentDoa);
			pref.putInt("CurrentRow",G.CurrentRow);
			pref.putInt("CurrentPage",G.CurrentPage);
			pref.commit();	
				
			((ArrayAdapter)getListAdapter()).notifyDataSetChanged();	
			// The list position is the row minus one, so row 5 scrolls to position 4.
			getListView().smoothScrollToPosition(row-1);
			Log.d("smoothScrollToPosition", ""+(row-1));
		}
       
		
		void findandresetAlltextView() {

			
		}
	
        /**
         * The argument means "show the play icon": true marks playback as stopped and hides the
         * player bar, false marks it as playing and shows the bar. Both clear the error banner.
         */
        private void showPlayButton(Boolean state)
        {	pConnectionError.setVisibility(View.GONE);
        if (state)
        {
        	btnPlay.setImageResource(R.drawable.mafatih_play1);  
        	 pPlayerLayout.setVisibility(View.GONE);
        	isPlay=false;
        }
        else
        {
        	btnPlay.setImageResource(R.drawable.mafatih_pause1);  
        	isPlay=true;	
        	pPlayerLayout.setVisibility(View.VISIBLE);
        }	
        			
         }
        
        
        /**
         * The player is paused, not released; it stays until downloadAndPlay replaces it or
         * onDestroy releases it.
         */
        void stopAllPlayers(){
        	myHandler.removeCallbacks(UpdateSongTime);
            showPlayButton(true);
          	if (mp!=null && mp.isPlaying())
          		mp.pause();           	     
         }
    
       
     
        
    	public void loadTarjome(int row,int doa) {	
    		Matn matn = Matn.Load(row, doa);
    		// When no Matn is found the footer shows empty text but is still made visible.
    		txtTarjome.setText(matn == null ? "" : matn.translate);
    		FootBar.setVisibility(View.VISIBLE);
    	}
        /**
         * Static because the error banner views are static fields set in onCreate. An empty
         * message hides the banner and any other message shows it.
         */
        public static void ShowError(String errorMsg)
    	{
        	if(errorMsg.equals(""))
        		pConnectionError.setVisibility(View.GONE);
        	else
        		pConnectionError.setVisibility(View.VISIBLE);
    		txtConnectionError.setText(errorMsg);
    	}
    	
     	/**
     	 * After settings return with request code 1, the footer size, page text and highlight are
     	 * rebuilt from the freshly loaded preferences.
     	 */
     	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			G.loadPrefrences(_context);
			
			switch(requestCode)
			{
				case(1):
					
					txtTarjome.setTextSize(G.fontSizeTarjome+G.FontOffsetTarjome);
					matnDoa = Matn.getPageText(G.CurrentDoa, -1);
					loadPage();
					findandcolortextView(G.CurrentRow);
					
			}	
		  
	}
	
	 	
		/**
		 * Back first closes an open reciter picker; only when the picker is closed does it stop
		 * playback and finish. Menu opens settings like the settings button does.
		 */
		public boolean onKeyDown(int keyCode,KeyEvent event)
		{
			
			boolean ans=true;
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				if (panSelectMadah.getVisibility()==View.VISIBLE)
				{
					panSelectMadah.setVisibility(View.GONE);
					panMainLayout.setClickable(true);
				}
				else
				{
					stopAllPlayers();
					finish();
				}
				break;
				
			case KeyEvent.KEYCODE_MENU:
				 Intent i = new Intent(getApplicationContext(), SettingActivity.class);    
    			 startActivityForResult(i,1);  
    			 overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
				break;
				
			default:
				ans=super.onKeyDown(keyCode, event);
			}	
			return ans;
		}
		    
		
	
			/**
			 * Starts playback of the selected reciter at Row. Locked doas show the premium dialog
			 * instead. A file already on storage plays at once; otherwise the file is downloaded
			 * first and played when the download ends.
			 */
			public void downloadAndPlay(int Row) {
	
			 if (!G.mIsPremium && 
					 !Arrays
					 .asList(G.openDoaIds)
					 .contains(
					String.valueOf(G.CurrentDoa))) {
				 premiumDialog.show();
				 return;
			 }
						// A fresh MediaPlayer is made in every branch, because play calls
						// setDataSource, which MediaPlayer accepts only in its idle state.
						if(mp!=null)
						{
							if (mp.isPlaying())
							{
								mp.stop();
								mp.release();
								mp = new MediaPlayer();
								mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
							}
							else
							{
								mp.release();
								mp = new MediaPlayer();
								mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
							}
						}						
						else{
							mp = new MediaPlayer();
							mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
						}
						
						
						// The row is highlighted before the file check, which sets G.CurrentRow;
						// onPostExecute later plays from that value.
						findandcolortextView(Row); 
						String filename = doa.fileNames[doa.selectedMadah]+".mp3";
						File file = new File(G.sdcardPath+G.mp3SavePath, filename);
			    		if (file.exists())
			    		{
			    			pPlayerLayout.setVisibility(View.VISIBLE);
			    			int t=Matn.getSecondByRow(Row,doa.selectedMadah,doa.id);
				    			play(t);
			    		}						    	       	     
			    	    else
			    	    {					    
					    	
			    	    	// The checks run in order: the save folder must be writable, then a
			    	    	// connection must exist, and each failure shows its own message in the
			    	    	// error banner.
			    	    	if(Utills.checkWriteAbility(G.sdcardPath+G.mp3SavePath))
			    	    	{
			    	    		ConnectionDetector cd = new ConnectionDetector(G.context);
					    		if (cd.isConnectingToInternet()){
							    	downloadCanceled = false;
							    	pDialog=new ProgressDialog(this);
							    	pDialog.setMessage(getString(R.string.درحال_دانلود));	
							    	pDialog.setIndeterminate(false);
							    	pDialog.setMax(100);
							    	pDialog.setProgress(0);
							    	pDialog.setCancelable(false);
							    	// Cancel sets downloadCanceled and dismisses the dialog; the
							    	// background loop sees the flag and stops.
							    	pDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.انصراف),
							    	new DialogInterface.OnClickListener() {
							    	public void onClick(DialogInterface dialog, int which) {
							    	downloadCanceled = true;
							    	pDialog.setProgress(0);
							    	dialog.dismiss();
			
							    	}
			
							    	});
			
							    	pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							    	pDialog.setCancelable(false);
							    	pDialog.show();
											 // starting new Async Task for downloading doa
							    	new DownloadFileFromURL().execute(G.DownloadPath+filename);							   
					    		}
					    		else
					        	{
					    			ShowError(getString(R.string.خطای_اینترنت));
					        	}	
			    	    	}
			        		else
			    	    	{			    			
			    	    		ShowError(getString(R.string.محدودیت_کارت_حافظه_اندروید));
			    	    	}
			    	    	
			    	      }
		}
		 /**
		  * Downloads one mp3 into the save folder on a background thread. It reports the
		  * percentage to pDialog and starts playback when the download succeeds and was not
		  * canceled.
		  */
		 class DownloadFileFromURL extends AsyncTask<String, String, String> {
		 
			    @Override
			    protected void onPreExecute() {
			        super.onPreExecute();
			        downloadFailed=false;
			    }
		 
			    /**
			     * Downloading file in background thread
			     * */
			    @Override
			    protected String doInBackground(String... f_url) {
			    	downloadStarted=true;
			        try {
			            String SavePath=G.sdcardPath+G.mp3SavePath;
			            Log.d("RCVDadress",SavePath+f_url[0]);
			            int TIMEOUT_CONNECTION = 60000;
			            int TIMEOUT_SOCKET = 60000;
			         		           
			            Utills.makeFolder(SavePath);
			                
			            // The local file name comes from the URL through URLUtil.guessFileName,
			            // using the extension MimeTypeMap reads from it.
			            String fileExtenstion = MimeTypeMap.getFileExtensionFromUrl(f_url[0]); 
			            String FileName=URLUtil.guessFileName(f_url[0], null, fileExtenstion);
			            URL url = new URL(f_url[0]); 
			            
			            File file = new File(SavePath,FileName);

			            // An existing file is not downloaded again; onPostExecute then simply
			            // plays it.
			            if(!file.exists()){
				            URLConnection uconn = url.openConnection();
				            uconn.setReadTimeout(TIMEOUT_CONNECTION);
				            uconn.setConnectTimeout(TIMEOUT_SOCKET);
			        		InputStream is=uconn.getInputStream();
				            int lenghtOfFile = uconn.getContentLength();
			        		BufferedInputStream bufferinstream = new BufferedInputStream(is);
			        		ByteArrayBuffer baf = new ByteArrayBuffer(5000);
			        		int current = 0;
			        		int per;
			        		int lastPer=0;
			        		
			        		// The stream is read one byte at a time into an in-memory buffer that
			        		// grows as needed. The cancel flag is checked on every byte, and the
			        		// file is written only after the whole body has arrived.
			        		while((current = bufferinstream.read()) != -1){
			        			if(downloadCanceled){
			        				 bufferinstream.close();
		            				 return null; 
		            			 }	
			        			baf.append((byte) current);	
				    			downloadCompletedSize = Utills.round((double) baf.length()/(1024*1024),2);
		    				    downloadTotalSize =Utills.round((double)lenghtOfFile/(1024*1024),2);
				    			// The percentage comes from the rounded megabyte values, so 2.5 MB
				    			// of 5.0 MB gives 50. It is published only when it changes, which
				    			// keeps progress updates rare.
				    			per =(int) ((downloadCompletedSize*100)/downloadTotalSize);
			        			if(lastPer!=per)
			        			{
			        				publishProgress(""+per);
			        			}
			        			lastPer=per;
			        		}
			        		bufferinstream.close();
			        		// A cancel that lands after the last byte still skips writing the
			        		// file.
			        		if(downloadCanceled){
	            				 return null; 
	            			 }
			        		FileOutputStream fos = new FileOutputStream(file);
			        		try {
			        			fos.write(baf.toByteArray());
			        			fos.flush();
			        		} catch (IOException e) {
			        			// A file cut short would count as downloaded and never be fetched again.
			        			file.delete();
			        			throw e;
			        		} finally {
			        			fos.close();
			        		}
			        		String fileName=FileName;
				            int dotindex = FileName.lastIndexOf('.');
				            if (dotindex >= 0)
				              	fileName = fileName.substring(0, dotindex);
			
			            }	
			            else
			            {
			            	Log.d("hastesh","file "+DownloadAye+" DarHafezeHAset");		            	
			            }
			        }catch (Exception e) {
			        	// Any failure marks downloadFailed, which onPostExecute turns into the
			        	// failure message instead of playback.
			        	pDialog.setProgress(0);
			            pDialog.dismiss();			            
			            downloadFailed=true;
			            Log.e("Error: ", String.valueOf(e.getMessage()));
			        }
		 
			        return null;
			    }
		 
			    /**
			     * Updating progress bar
			     * */
			    protected void onProgressUpdate(String... progress) {
			        // setting progress percentage
			        pDialog.setProgress(Integer.parseInt(progress[0]));
			        // Runs on the UI thread with the last published percentage and the current
			        // megabyte counts.
			        pDialog.setMessage("Downloading \n"+downloadCompletedSize+"/"+downloadTotalSize+"MB");
			    }
		 
			    /**
			     * After completing background task Dismiss the progress dialog
			     * **/
			    @Override
			    protected void onPostExecute(String file_url) {
			    	// A canceled download only resets the flag, since the cancel button already
			    	// dismissed the dialog. Otherwise the dialog closes and either the error shows
			    	// or playback starts.
			    	downloadStarted=false;
			        pDialog.setProgress(0);			       
			        if(downloadCanceled)
			        {
			        	downloadCanceled=false;
			        }
			        else
			        {
			        	pDialog.dismiss(); 
			        	if(downloadFailed)
			        	{
			        		ShowError(getString(R.string.دانلود_ناموفق));
			        	}			        
			        else{		        	
			        	pPlayerLayout.setVisibility(View.VISIBLE); 
			        	// Plays from the start second of G.CurrentRow, which downloadAndPlay set
			        	// before the download began.
			        	play(Matn.getSecondByRow(G.CurrentRow,doa.selectedMadah,doa.id));			      	     
			        } 	        
			        }	        
			    }
		 }
		 /**
		  * Prepares the selected reciter's file on the player made by downloadAndPlay and starts
		  * it at Second. A Second of -1 stops playback instead.
		  */
		 public void play(int Second) {
			    if(Second==-1)
			    	stopAllPlayers();
			    else			
			    {	
			    boolean prepared = false;
			    try {
					mp.setDataSource(G.sdcardPath+G.mp3SavePath+doa.fileNames[doa.selectedMadah]+".mp3");			
					mp.prepare();	
					prepared = true;
				} catch (IllegalArgumentException e) {					
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {			
					e.printStackTrace();
				} catch (IOException e) {		
					e.printStackTrace();
				}	 
			    // A file that cannot be prepared, such as a corrupt mp3, is not played.
			    if (!prepared) {
			    	stopAllPlayers();
			    	return;
			    }
				
			    // When the recitation ends, the player is paused, the updater is stopped and the
			    // play icon comes back.
			    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						    @Override
						    public void onCompletion(MediaPlayer mp) {
						    	findandresetAlltextView();  
						    	stopAllPlayers();
						    }
					});
			    // Second is in seconds and seekTo takes milliseconds, so second 70 seeks to 70000.
			    mp.seekTo(Second*1000);
			    if(!mp.isPlaying())							
				    mp.start();
				Log.d("getSecondByRow", "Second:"+Second);
				
			    totalTime=mp.getDuration();
				currentTime=mp.getCurrentPosition();
				seekbar.setMax((int) totalTime);
				txtTotalTime.setText(Utilities.milliSecondsToTimer(totalTime));
				seekbar.setProgress((int) currentTime);
				// The updater is posted only when playback was stopped, so playing again while
				// already playing never runs two update loops.
				if(!isPlay)
					myHandler.postDelayed(UpdateSongTime,1000);
				isPlay=true;
				showPlayButton(false);
				
				Log.d("getSecondByRow", "CurrentPosition:"+mp.getCurrentPosition());				
			    }
		}
		
		
				
		
		public void pause(View view)
		{
			mp.pause();      
		}
		
		private void startTimerThread() {
		}
		
		/**
		 * Schedules the bars to hide after 2 seconds without cancelling an earlier schedule;
		 * callers that need a fresh timer remove the callback first.
		 */
		public void hideControllers()
		{			
			hidehandler.postDelayed(hideControllerThread, 2000);		
		}
		/**
		 * Slides the bars in, then restarts the 2-second timer so they hide again.
		 */
		public void showControllers()
		{			
			showControlOverlays();	
			hidehandler.removeCallbacks(hideControllerThread);
			hideControllers();
			
		}
		
		@Override
		public void onUserInteraction() {
		    super.onUserInteraction();
		   
		    if(mControlsOverlayVisible){
		    	hidehandler.removeCallbacks(hideControllerThread);
				hideControllers();
		    }
		    else
		    {
		    	showControllers();
		    }
		    
		    
		}
		/**
		 * Enables or disables the view and, recursively, every descendant, so hidden bars cannot
		 * take taps during their animation.
		 */
		public static void enableDisableView(View view, boolean enabled) {
		    view.setEnabled(enabled);
		    if ( view instanceof ViewGroup ) {
		        ViewGroup group = (ViewGroup)view;

		         for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
		            enableDisableView(group.getChildAt(idx), enabled);
		         }
		    }
		   
		}

		/**
		 * Pairs each slide animation with listeners. Hiding disables a bar at the start and makes
		 * it GONE at the end; showing makes it VISIBLE at the start and enables it at the end.
		 */
		private void initAnimations() {
			Animation.AnimationListener makeTopGone = new Animation.AnimationListener() {
			    @Override
			    public void onAnimationStart(Animation animation) {
			    	enableDisableView(pHeader, false);
			    }
			    @Override
			    public void onAnimationRepeat(Animation animation) {
			    	
			    }

			    @Override
			    public void onAnimationEnd(Animation animation) {
			    	Log.d("ANIM", "onAnimationEnd - makeTopGone");
			       pHeader.setVisibility(View.GONE);
			    }
			};

			Animation.AnimationListener makeBottomGone = new Animation.AnimationListener() {
			    @Override
			    public void onAnimationStart(Animation animation) {
			    	enableDisableView(pFooter, false);
			    	
			    }

			    @Override
			    public void onAnimationRepeat(Animation animation) {
			    	
			    }

			    @Override
			    public void onAnimationEnd(Animation animation) {
			    	Log.d("ANIM", "onAnimationEnd - makeBottomGone");
			        pFooter.setVisibility(View.GONE);
			    }
			};

			Animation.AnimationListener makeTopVisible = new Animation.AnimationListener() {
			    @Override
			    public void onAnimationStart(Animation animation) {
			    	Log.d("ANIM", "onAnimationStart - makeTopVisible");
			        pHeader.setVisibility(View.VISIBLE);
			    }

			    @Override
			    public void onAnimationRepeat(Animation animation) {
			    	
			    }

			    @Override
			    public void onAnimationEnd(Animation animation) {
			    	enableDisableView(pHeader, true);
			    }
			};

			Animation.AnimationListener makeBottomVisible = new Animation.AnimationListener() {
			    @Override
			    public void onAnimationStart(Animation animation) {
			    	Log.d("ANIM", "onAnimationStart - makeBottomVisible");
			       pFooter.setVisibility(View.VISIBLE);
			    }

			    @Override
			    public void onAnimationRepeat(Animation animation) {
			    	
			    }

			    @Override
			    public void onAnimationEnd(Animation animation) {
			    	enableDisableView(pFooter, true);
			    }
			};

			mSlideTopUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_up);
			mSlideBottomDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_down);

			mSlideTopUpAnimation.setAnimationListener(makeTopGone);
			mSlideBottomDownAnimation.setAnimationListener(makeBottomGone);

			mSlideTopDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_down);
			mSlideBottomUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_up);

			mSlideTopDownAnimation.setAnimationListener(makeTopVisible);
			mSlideBottomUpAnimation.setAnimationListener(makeBottomVisible);

			hideControllers();
		}

		/**
		 * The header slides up and the footer slides down; the flag changes at once, not when the
		 * animation ends.
		 */
		private void hideControlOverlays() {
			Log.d("ANIM", "hideControlOverlays");
			pHeader.startAnimation(mSlideTopUpAnimation);
			pFooter.startAnimation(mSlideBottomDownAnimation);
			mControlsOverlayVisible = false;
		}

		/**
		 * Runs the reverse slides; the listeners make the bars visible before they move in.
		 */
		private void showControlOverlays() {
			Log.d("ANIM", "showControlOverlays");
			pHeader.startAnimation(mSlideTopDownAnimation);
			pFooter.startAnimation(mSlideBottomUpAnimation);
			mControlsOverlayVisible = true;
		}

		

    

}
