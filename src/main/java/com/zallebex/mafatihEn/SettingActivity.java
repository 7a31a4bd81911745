/*
 * Builds the settings screen and keeps it in step with G and G.preferences. onCreate first loads
 * preferences into G and sets each control from those values; most controls then commit their new
 * value to G.preferences under a fixed key as soon as they change. Two sample text views preview
 * the choices, and refreshArabiSample rebuilds the Arabic sample from preferences, falling back to
 * G fields, after a font or color change. Only some handlers also update G directly (colors, SD
 * path, gallery flag), while the rest only reach preferences. A language change restarts the app,
 * and an SD choice is kept only if its save folder can be created.
 */
package com.zallebex.mafatihEn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import colorpicker.ColorPicker;
import colorpicker.OpacityBar;
import colorpicker.SVBar;

import com.flurry.android.FlurryAgent;
import com.zallebex.mafatihEn.cls.SDCards;
import com.zallebex.mafatihEn.libs.Utills;

import java.util.Arrays;

/**
 * Control references are kept as fields so the listeners, refreshArabiSample and onKeyDown can
 * reach them after onCreate returns; onKeyDown reads pHelp, so it must be bound in onCreate before
 * any key arrives.
 */
public class SettingActivity extends Activity {
    private SeekBar fontSeekBar;

    private SeekBar fontSeekBarTarjome;

    private TextView txtFarsiSample;

    private TextView txtArabiSample;
    private TextView txtMenuSample;

    private Spinner spinTarjome;

    private Spinner spinFontMenu;

    private Spinner spinFontName;

    private Spinner spinPlayMode;

    private Spinner spinLanguage;

    private Spinner spinSmartAction;

    private Spinner spinSD;

    private Button btnTL;

    /**
     * Help panel, shown on one particular visit and again by btnTL; while it is visible, the back
     * and menu keys hide it instead of closing the screen.
     */
    private LinearLayout pHelp;
    private Button btnTR;

    private CheckBox chkSaveToGallery;

    private CheckBox chkDownloadNotExist;

    private CheckBox chkVibrateTouch;

    private CheckBox chkPlaySplash;

    private CheckBox chkPlayFlip;

    LinearLayout pRecitation;
    ImageView imgCurrentRecitation;
    TextView txtCurrentRecitation;

    TextView txtShare;
    TextView txtOther;
    private TextView txtTotalSize;

    TextView txtNazar;
    /**
     * Sized for 15 entries, but onCreate fills only indices 0 to 2, so the remaining slots stay
     * null.
     */
    ImageView[] imgBtnBitRates = new ImageView[15];

    @Override
    protected void onStart() {
        super.onStart();
        // Publishes this activity through G from onStart until onDestroy clears it, so the
        // reference also stays set while the activity is stopped.
        G.activitySetting = this;
        // Opens an analytics session that the matching onEndSession call in onStop closes, so each
        // start and stop pair forms one session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        G.activitySetting = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);

        // Must run before anything below reads G fields such as G.fontSize, G.TextColor or
        // G.sdcardPath, because those initial control values come from this load.
        G.loadPrefrences(this);
        // Applies the default typeface to the whole content tree first; the help panel is switched
        // to G.fontMatn afterwards, and that later call wins for its children.
        Utills.overrideFonts(this, findViewById(android.R.id.content), G.fontDefault);

        txtFarsiSample = (TextView) findViewById(R.id.txtFarsiSample);

        txtArabiSample = (TextView) findViewById(R.id.txtArabiSample);
        txtMenuSample = (TextView) findViewById(R.id.txtMenuSample);

        final Button btnDownloadManager = (Button) findViewById(R.id.btnDownloadManager);
        btnDownloadManager.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, DoaListDownloadActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);

            }
        });

        /* help */
        pHelp = (LinearLayout) findViewById(R.id.pHelp);
        Utills.overrideFonts(this, findViewById(R.id.pHelp), G.fontMatn);
        // The panel shows only when the stored counter is exactly 1. For example, a stored 1 shows
        // it and saves 2, so the next visit hides it; with no stored value the default 10 hides it
        // and 11 is saved.
        int helpCount = G.preferences.getInt("HELP_SettingInt", 10);
        if (helpCount == 1) {
            pHelp.setVisibility(View.VISIBLE);
        } else {
            pHelp.setVisibility(View.GONE);
        }
        // The counter is incremented and committed on every creation, whether or not the panel was
        // shown.
        helpCount++;
        SharedPreferences.Editor ed = G.preferences.edit();
        ed.putInt("HELP_SettingInt", helpCount);
        ed.commit();

        btnTL = (Button) findViewById(R.id.btnTL);
        // Lets the user reopen the help panel at any time after the one-time automatic display.
        btnTL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pHelp.setVisibility(View.VISIBLE);
            }
        });
        txtTotalSize = (TextView) findViewById(R.id.txtTotalSize);

        imgBtnBitRates[0] = (ImageView) findViewById(R.id.imgBtnBitrate1);
        imgBtnBitRates[1] = (ImageView) findViewById(R.id.imgBtnBitrate2);
        imgBtnBitRates[2] = (ImageView) findViewById(R.id.imgBtnBitrate3);

        imgCurrentRecitation = (ImageView) findViewById(R.id.imgCurrentRecitation);
        txtCurrentRecitation = (TextView) findViewById(R.id.txtCurrentRecitation);

        // Called only after txtArabiSample is looked up above, since it sets that view's font,
        // size, color and text.
        refreshArabiSample();
        // FontMenuNames and FontMenuTitles are parallel arrays: the stored index, which defaults
        // to 0, picks the file name under assets/fonts that matches the title at the same spinner
        // position.
        txtMenuSample.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/"
                + getResources().getStringArray(R.array.FontMenuNames)[G.preferences.getInt("fontMenuID", 0)]));

        // Uses the same sum as the translation seek bar listener, stored size plus
        // G.FontOffsetTarjome, so the preview matches what the slider later sets.
        txtFarsiSample.setTextSize(G.fontSizeTarjome + G.FontOffsetTarjome);
        txtFarsiSample.setTypeface(G.fontMatn);
        /* font menu */
        spinFontMenu = (Spinner) findViewById(R.id.spinFontMenu);
        String[] FontMenuTitles = getResources().getStringArray(R.array.FontMenuTitles);

        // Draws both the closed spinner and its drop-down rows in G.fontDefault instead of the
        // platform font; the other font-based spinners below repeat this same adapter.
        ArrayAdapter<String> menu_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                FontMenuTitles) {
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            };

            public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            };
        };
        spinFontMenu.setAdapter(menu_adapter);
        // The listener is attached after this, but a spinner still reports its position once it is
        // laid out, so the first onItemSelected simply stores the value that is already there.
        spinFontMenu.setSelection(G.FontMenuID);
        spinFontMenu.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Reads the position from the spinner rather than the callback argument, then
                // saves it only to preferences; G.FontMenuID is not changed here.
                txtMenuSample.setTypeface(Typeface.createFromAsset(G.context.getAssets(), "fonts/"
                        + getResources().getStringArray(R.array.FontMenuNames)[spinFontMenu.getSelectedItemPosition()]));
                SharedPreferences.Editor pref = G.preferences.edit();
                pref.putInt("fontMenuID", spinFontMenu.getSelectedItemPosition());
                pref.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        /* font */
        spinFontName = (Spinner) findViewById(R.id.spinFontName);

        String[] FontTitles = getResources().getStringArray(R.array.FontTitles);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, FontTitles) {
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            };

            public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            };
        };
        spinFontName.setAdapter(adapter);

        spinFontName.setSelection(G.FontNameID);
        spinFontName.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Only the preference is written, not G.FontNameID, which is why
                // refreshArabiSample reads the preference first and uses the G field only as its
                // default.
                SharedPreferences.Editor pref = G.preferences.edit();
                pref.putInt("FontNameID", spinFontName.getSelectedItemPosition());
                pref.commit();
                refreshArabiSample();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        /*
         * color picker
         */
        // Prepare the color picker Dialog
        final Dialog customDialog = new Dialog(this);
        // One dialog is built here and reused for both color buttons; each opening rebinds its OK
        // and Cancel handlers.
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.setContentView(R.layout.color_picker);

        final ColorPicker picker = (ColorPicker) customDialog.findViewById(R.id.picker);
        final SVBar svBar = (SVBar) customDialog.findViewById(R.id.svbar);
        final OpacityBar opacityBar = (OpacityBar) customDialog.findViewById(R.id.opacitybar);

        // The color picker dialog
        final OnClickListener showColorDialog = new OnClickListener() {

            public void onClick(final View v) {
                LinearLayout color_dialog_layout = (LinearLayout) customDialog.findViewById(R.id.color_dialog_layout);
                Utills.overrideFonts(G.context, color_dialog_layout, G.fontDefault);
                // The clicked button is the color being edited: its current text color seeds the
                // picker, and on OK the picked color is written back to it.
                final Button b = (Button) v;

                // The bars are attached to the picker every time the dialog opens, just before the
                // picker is set to the button's current color.
                picker.addSVBar(svBar);
                picker.addOpacityBar(opacityBar);
                picker.setNewCenterColor(b.getCurrentTextColor());
                picker.setOldCenterColor(b.getCurrentTextColor());
                picker.setColor(b.getCurrentTextColor());

                final Button btnOK = (Button) customDialog.findViewById(R.id.btnOk);
                // A new OK listener is set on each opening so that it captures this particular
                // button b; the switch below uses b's id to choose the G field and preference key.
                btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        b.setTextColor(picker.getColor());
                        SharedPreferences.Editor pref = G.preferences.edit();
                        // Only the two known color buttons update G and preferences; any other id
                        // still gets the new text color, and the dialog then dismisses and the
                        // sample refreshes.
                        switch (b.getId()) {
                        case R.id.btnSetTextColor:
                            G.TextColor = picker.getColor();
                            pref.putInt("TextColor", G.TextColor);

                            break;
                        case R.id.btnSetHighlightTextColor:
                            G.HighLightTextColor = picker.getColor();
                            pref.putInt("HighLightTextColor", G.HighLightTextColor);
                            break;

                        default:
                            break;
                        }
                        pref.commit();
                        customDialog.dismiss();
                        // Runs after the commit because refreshArabiSample reads TextColor and
                        // HighLightTextColor from preferences.
                        refreshArabiSample();
                    }
                });

                final Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });

                customDialog.show();
            }
        };
        // Init button color
        final Button btnSetTextColor = (Button) findViewById(R.id.btnSetTextColor);
        final Button btnSetHighlightTextColor = (Button) findViewById(R.id.btnSetHighlightTextColor);

        btnSetTextColor.setOnClickListener(showColorDialog);
        // The button's text color shows the saved value and is also the starting color the picker
        // opens with.
        btnSetTextColor.setTextColor(G.TextColor);

        btnSetHighlightTextColor.setOnClickListener(showColorDialog);
        btnSetHighlightTextColor.setTextColor(G.HighLightTextColor);

        /* Tarjome */
        spinTarjome = (Spinner) findViewById(R.id.spinTarjome);

        String[] TarjomeTitles = getResources().getStringArray(R.array.TarjomeTitles);

        ArrayAdapter<String> adapterTarjome = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                TarjomeTitles) {
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            };

            public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            };
        };
        spinTarjome.setAdapter(adapterTarjome);

        // If selecting the stored translation index throws, the spinner falls back to the first
        // entry.
        try {
            spinTarjome.setSelection(G.TarjomeID);
        } catch (Exception e) {
            spinTarjome.setSelection(0);
        }
        spinTarjome.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                SharedPreferences.Editor pref = G.preferences.edit();
                pref.putInt("TarjomeID", spinTarjome.getSelectedItemPosition());
                pref.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        ImageView imgDownloadBatchTarjome = (ImageView) findViewById(R.id.imgDownloadBatchTarjome);
        imgDownloadBatchTarjome.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(G.context, R.anim.image_click));
                Intent i = new Intent(SettingActivity.this, DoaListDownloadActivity.class);
                // TarjomeNames runs parallel to TarjomeTitles, and the entry at the selected
                // position is parsed as an int. A non-numeric entry would make Integer.valueOf
                // throw NumberFormatException.
                i.putExtra("RecitationID", Integer.valueOf(getResources().getStringArray(R.array.TarjomeNames)[spinTarjome
                        .getSelectedItemPosition()]));
                startActivity(i);
            }
        });

        /* play mode */
        spinPlayMode = (Spinner) findViewById(R.id.spinPlayMode);

        String[] PlayModeTitles = getResources().getStringArray(R.array.PlayModeTitles);

        ArrayAdapter<String> adapterPlayMode = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                PlayModeTitles) {
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            };

            public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            };
        };
        spinPlayMode.setAdapter(adapterPlayMode);

        spinPlayMode.setSelection(G.PlayModeID);
        spinPlayMode.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                SharedPreferences.Editor pref = G.preferences.edit();
                pref.putInt("PlayModeID", spinPlayMode.getSelectedItemPosition());
                pref.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        /* Language */
        spinLanguage = (Spinner) findViewById(R.id.spinLanguage);

        String[] LanguageTitles = getResources().getStringArray(R.array.LanguageTitles);

        ArrayAdapter<String> adapterLanguage = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                LanguageTitles) {
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            };

            public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            };
        };
        spinLanguage.setAdapter(adapterLanguage);

        spinLanguage.setSelection(G.LanguageID);
        spinLanguage.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                SharedPreferences.Editor pref = G.preferences.edit();
                pref.putInt("LanguageID", spinLanguage.getSelectedItemPosition());
                pref.commit();

                // The first call comes from the initial selection, not from the user
                if (Count > 0) {
                    // Only later selections reach this point. The locale is reloaded, then a
                    // dialog whose OK closes the app through G.closeApp and starts the package's
                    // launch intent again so the new language takes effect.
                    G.loadLocale();
                    final Dialog customDialog = new Dialog(SettingActivity.this);
                    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    customDialog.setContentView(R.layout.custom_dialog);

                    TextView txtDetailText = (TextView) customDialog.findViewById(R.id.txtDetailText);

                    txtDetailText.setText(getString(R.string.پیام_تغییر_زبان_برنامه));

                    LinearLayout custom_dialog_layout = (LinearLayout) customDialog
                            .findViewById(R.id.custom_dialog_layout);
                    Utills.overrideFonts(G.context, custom_dialog_layout, G.fontDefault);

                    Button btnOK = (Button) customDialog.findViewById(R.id.btnOK);
                    btnOK.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            customDialog.dismiss();
                            G.closeApp();
                            Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(
                                    getBaseContext().getPackageName());

                            // CLEAR_TOP is added to the relaunch intent so that it starts the
                            // app's launch activity again from a fresh top.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }

                    });
                    customDialog.show();
                }
                // Incremented after the check, so the initial layout call moves Count from 0 to 1
                // and every later selection is treated as a user change.
                Count++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        /* SmartAction */
        spinSmartAction = (Spinner) findViewById(R.id.spinSmartAction);

        String[] SmartActionTitles = getResources().getStringArray(R.array.SmartActionTitles);

        ArrayAdapter<String> adapterSmartAction = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                SmartActionTitles) {
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            };

            public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(G.fontDefault);
                return v;
            };
        };
        spinSmartAction.setAdapter(adapterSmartAction);

        spinSmartAction.setSelection(G.SmartActionID);
        spinSmartAction.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                SharedPreferences.Editor pref = G.preferences.edit();
                pref.putInt("SmartActionID", spinSmartAction.getSelectedItemPosition());
                pref.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        /* SD Card */
        spinSD = (Spinner) findViewById(R.id.spinSD);
        // The spinner lists sd.sdListWriteAbleSortedBySize exactly as loadList fills it, and the
        // handler below indexes the same array by spinner position.
        final SDCards sd = new SDCards();
        sd.loadList();

        LinearLayout pSDCard = (LinearLayout) findViewById(R.id.pSDCard);
        pSDCard.setVisibility(View.VISIBLE);
        final ArrayAdapter<String> adapterSD = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                sd.sdListWriteAbleSortedBySize) {
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                return super.getView(position, convertView, parent);
            };

            public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                return super.getView(position, convertView, parent);
            };
        };
        spinSD.setAdapter(adapterSD);

        // Selects the entry whose string equals the stored G.sdcardPath, found with List.indexOf
        // on the same array.
        spinSD.setSelection(Arrays.asList(sd.sdListWriteAbleSortedBySize).indexOf(G.sdcardPath));
        spinSD.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A volume is accepted only if the save folder, the chosen root plus
                // G.mp3SavePath, can be created.
                if (!Utills.makeFolder(sd.sdListWriteAbleSortedBySize[spinSD.getSelectedItemPosition()]
                        + G.mp3SavePath)) {
                    Utills.ShowDialog(SettingActivity.this,
                            SettingActivity.this.getResources().getString(R.string.برو_کپی_کن));
                    // On failure the spinner is moved back to the previously stored path, and
                    // neither G.sdcardPath nor the preference changes.
                    spinSD.setSelection(adapterSD.getPosition(G.sdcardPath));
                } else {
                    // On success the new root is stored in G and committed under SDCardPath before
                    // the nomedia pass runs, so that call sees the updated G.sdcardPath.
                    G.sdcardPath = sd.sdListWriteAbleSortedBySize[spinSD.getSelectedItemPosition()];
                    SharedPreferences.Editor pref = G.preferences.edit();
                    pref.putString("SDCardPath", G.sdcardPath);
                    pref.commit();
                    Utills.recursiveAddNomedia(G.saveToGallery);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        /* font size */
        fontSeekBar = (SeekBar) findViewById(R.id.seekBarfont);
        // Progress is set before the listener is attached, so this initial value is not written
        // back to preferences.
        fontSeekBar.setProgress(G.fontSize);
        fontSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SharedPreferences.Editor pref = G.preferences.edit();
                pref.putInt("fontSize", progress);
                pref.commit();
                // The stored value is the raw progress, and the displayed size adds G.FontOffset.
                // For example, an offset of 10 and a progress of 8 draw the sample at 18sp.
                txtArabiSample.setTextSize(G.FontOffset + progress);
            }
        });
        /* font size tarjome */
        fontSeekBarTarjome = (SeekBar) findViewById(R.id.seekBarfontTarjome);
        fontSeekBarTarjome.setProgress(G.fontSizeTarjome);
        fontSeekBarTarjome.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SharedPreferences.Editor pref = G.preferences.edit();
                pref.putInt("fontSizeTarjome", progress);
                pref.commit();
                // Same scheme for the translation sample: raw progress is saved, and
                // G.FontOffsetTarjome plus progress becomes the text size.
                txtFarsiSample.setTextSize(G.FontOffsetTarjome + progress);
            }
        });

        /* check box */
        chkPlaySplash = (CheckBox) findViewById(R.id.chkPlaySplash);
        // Each check box is set from G before its listener is attached, so the initial state
        // causes no write; the handlers below only commit the new boolean.
        chkPlaySplash.setChecked(G.PlaySplash);
        chkPlaySplash.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

                SharedPreferences.Editor pref = G.preferences.edit();
                pref.putBoolean("PlaySplash", arg1);
                pref.commit();
            }
        });

        chkPlayFlip = (CheckBox) findViewById(R.id.chkPlayFlip);
        chkPlayFlip.setChecked(G.PlayFlip);
        chkPlayFlip.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

                SharedPreferences.Editor pref = G.preferences.edit();
                pref.putBoolean("PlayFlip", arg1);
                pref.commit();
            }
        });

        chkSaveToGallery = (CheckBox) findViewById(R.id.chkSaveToGallery);
        chkSaveToGallery.setChecked(G.saveToGallery);
        chkSaveToGallery.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Unlike the other check boxes, this one also acts right away and updates
                // G.saveToGallery, so the SD handler's later nomedia pass uses the new flag.
                Utills.recursiveAddNomedia(arg1);
                G.saveToGallery = arg1;

                SharedPreferences.Editor pref = G.preferences.edit();
                pref.putBoolean("saveToGallery", arg1);
                pref.commit();
            }
        });

        chkDownloadNotExist = (CheckBox) findViewById(R.id.chkDownloadNotExist);
        chkDownloadNotExist.setChecked(G.DownloadNotExist);
        chkDownloadNotExist.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                SharedPreferences.Editor pref = G.preferences.edit();
                pref.putBoolean("DownloadNotExist", arg1);
                pref.commit();
            }
        });

        chkVibrateTouch = (CheckBox) findViewById(R.id.chkVibrateTouch);
        chkVibrateTouch.setChecked(G.VibrateTouch);
        chkVibrateTouch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                SharedPreferences.Editor pref = G.preferences.edit();
                pref.putBoolean("VibrateTouch", arg1);
                pref.commit();
            }
        });

        chkDownloadNotExist = (CheckBox) findViewById(R.id.chkDownloadNotExist);
        chkDownloadNotExist.setChecked(G.DownloadNotExist);
        chkDownloadNotExist.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                SharedPreferences.Editor pref = G.preferences.edit();
                pref.putBoolean("DownloadNotExist", arg1);
                pref.commit();
            }
        });
    }

    private void refreshArabiSample() {
        // Each value comes from preferences, with the G field as the default. This way the preview
        // shows values that the listeners have committed but not copied into G.
        int fontNameID = G.preferences.getInt("FontNameID", G.FontNameID);
        int HighLightTextColor = G.preferences.getInt("HighLightTextColor", G.HighLightTextColor);
        int TextColor = G.preferences.getInt("TextColor", G.TextColor);
        int fontSize = G.preferences.getInt("fontSize", G.fontSize);

        // FontNames is indexed by the same position as FontTitles in the font spinner.
        txtArabiSample.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/"
                + getResources().getStringArray(R.array.FontNames)[fontNameID]));

        txtArabiSample.setTextSize(G.FontOffset + fontSize);

        Spannable wordtoSpan = new SpannableString(getString(R.string.متن_نمونه_قرآن));
        // Colors characters at indices 7 to 21 of the sample string with the highlight color; the
        // string must be at least 22 characters long, or setSpan throws.
        wordtoSpan.setSpan(new ForegroundColorSpan(HighLightTextColor), 7, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The base text color applies to the whole view, and the span overrides it only inside its
        // range.
        txtArabiSample.setTextColor(TextColor);
        txtArabiSample.setText(wordtoSpan);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and menu are both consumed (the method returns true): the first press hides the
        // help panel if it is visible, otherwise the screen finishes with the push-up transition;
        // every other key goes to the default handling.
        boolean result = true;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (pHelp.getVisibility() == View.VISIBLE) {
                pHelp.setVisibility(View.GONE);
            } else {
                finish();
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
            break;
        case KeyEvent.KEYCODE_MENU:
            if (pHelp.getVisibility() == View.VISIBLE) {
                pHelp.setVisibility(View.GONE);
            } else {
                finish();
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

    /**
     * Counts how many times the language spinner has reported a selection; 0 marks the initial
     * layout call, which is then skipped.
     */
    private int Count = 0;

}
