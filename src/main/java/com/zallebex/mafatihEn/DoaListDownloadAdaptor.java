/*
 * Builds the rows of the download screen and downloads recitation audio for them. Each row shows
 * an entry's name, its section title and up to 15 reciter icons. An icon comes from the enabled or
 * the disabled image set depending on whether its mp3 already exists in the save folder, and only
 * missing clips get a click handler. That handler checks write access, premium status or the
 * open-id list, and connectivity, then shows a progress dialog and starts DownloadFileFromURL. The
 * task and the dialog share the downloadStarted, downloadCanceled and downloadFailed flags, which
 * allow one download at a time and decide what onPostExecute reports.
 */
package com.zallebex.mafatihEn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallebex.mafatihEn.cls.Doa;
import com.zallebex.mafatihEn.cls.Matn;
import com.zallebex.mafatihEn.libs.ConnectionDetector;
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

public class DoaListDownloadAdaptor extends ArrayAdapter<Doa> implements
		Filterable {

	public ArrayList<Doa> doaha;
	Context contxt;
	ListView p1lstvu;
	DoaListDownloadAdaptor adptr1;
	String doa, madah;
	private ProgressDialog pDialog;
	public Boolean downloadStarted = false;
	public Boolean downloadCanceled = false;
	public Boolean downloadFailed = false;
	public double downloadCompletedSize = 0;
	public double downloadTotalSize = 0;
	int DownloadAye;
	int DownloadSore;
	int DownloadTotal = 0;
	ImageView imgDownloadAll;
	ImageView[] imgBtnBitRates = new ImageView[15];

	@Override
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		return getView(position, cnvtView, prnt);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of failing.
		return (doaha == null) ? 0 : doaha.size();
	}

	public DoaListDownloadAdaptor(Context ctx, int listvuid,
			ArrayList<Doa> doaha) {
		super(ctx, listvuid, doaha);

		contxt = ctx;
		this.doaha = doaha;
	}

	@Override
	public View getView(final int pos, View cnvtView, ViewGroup prnt) {

		// A new row is inflated on each call without reusing cnvtView, so icons and listeners are
		// rebuilt from the files currently on storage; notifyDataSetChanged after a download
		// relies on this to show the new state.
		LayoutInflater inflater = LayoutInflater.from(contxt);
		View myview = inflater
				.inflate(R.layout.sure_download_row, prnt, false);

		TextView txtRowDoaName = (TextView) myview
				.findViewById(R.id.txtRowDoaName);
		txtRowDoaName.setTypeface(G.fontDefault);
		// Literal backslash-n and backslash-r sequences in the stored name, not real line breaks,
		// are replaced with spaces.
		txtRowDoaName.setText(doaha.get(pos).name.replace("\\n", " ").replace(
				"\\r", " "));

		txtRowDoaName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent pg2 = new Intent(contxt, PageActivity.class);
				pg2.putExtra("Row", Matn.getFirstRowByPage(1,
						doaha.get(pos).id));
				pg2.putExtra("Page", 1);
				pg2.putExtra("Select", 0);
				pg2.putExtra("Doa", doaha.get(pos).id);

				pg2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				contxt.startActivity(pg2);
				((Activity) contxt).overridePendingTransition(
						R.anim.fast_fade_out, R.anim.fast_fade_in);
			}
		});

		TextView txtRowFaslName = (TextView) myview
				.findViewById(R.id.txtRowFaslName);
		txtRowFaslName.setTypeface(G.fontDefault);
		txtRowFaslName.setText(doaha.get(pos).faslTitle);

		ImageView[] imgMadahs = new ImageView[15];
		imgMadahs[0] = (ImageView) myview.findViewById(R.id.imgMadah1);
		imgMadahs[1] = (ImageView) myview.findViewById(R.id.imgMadah2);
		imgMadahs[2] = (ImageView) myview.findViewById(R.id.imgMadah3);
		imgMadahs[3] = (ImageView) myview.findViewById(R.id.imgMadah4);
		imgMadahs[4] = (ImageView) myview.findViewById(R.id.imgMadah5);
		imgMadahs[5] = (ImageView) myview.findViewById(R.id.imgMadah6);
		imgMadahs[6] = (ImageView) myview.findViewById(R.id.imgMadah7);
		imgMadahs[7] = (ImageView) myview.findViewById(R.id.imgMadah8);
		imgMadahs[8] = (ImageView) myview.findViewById(R.id.imgMadah9);
		imgMadahs[9] = (ImageView) myview.findViewById(R.id.imgMadah10);
		imgMadahs[10] = (ImageView) myview.findViewById(R.id.imgMadah11);
		imgMadahs[11] = (ImageView) myview.findViewById(R.id.imgMadah12);
		imgMadahs[12] = (ImageView) myview.findViewById(R.id.imgMadah13);
		imgMadahs[13] = (ImageView) myview.findViewById(R.id.imgMadah14);
		imgMadahs[14] = (ImageView) myview.findViewById(R.id.imgMadah15);

		// cnt ends as the highest slot index with a nonzero reciter id, or 0 when none is set; the
		// empty-slot branch below uses it.
		int cnt = 0;
		for (int i = 0; i < 15; i++) {
			if (doaha.get(pos).madahId[i] != 0)
				cnt = i;
		}
		for (int i = 0; i < 15; i++) {

			if (doaha.get(pos).madahId[i] != 0) {
				// The slot index is stored on the view because the loop variable is not final and
				// cannot be captured by the listener; the handler reads it back with getTag.
				imgMadahs[i].setTag(i);

				// A clip counts as present only if a file named fileNames[i] plus .mp3 is in the
				// save folder, so the name the download writes must match this for the icon to
				// switch.
				File file = new File(G.sdcardPath + G.mp3SavePath,
						doaha.get(pos).fileNames[i] + ".mp3");

				if (file.exists())
					imgMadahs[i].setImageBitmap(Doa
							.GetMadahBitmap("reciter/a"
									+ doaha.get(pos).madahId[i] + ".png"));
				else {
					imgMadahs[i].setImageBitmap(Doa
							.GetMadahBitmap("reciter_dis/a"
									+ doaha.get(pos).madahId[i] + ".png"));

					imgMadahs[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							int i = (Integer) v.getTag();
							if (Utills.checkWriteAbility(G.sdcardPath
									+ G.mp3SavePath)) {
								// Downloading is allowed for premium users, or when the entry id,
								// as a string, appears in G.openDoaIds.
								if (G.mIsPremium
										|| Arrays.asList(G.openDoaIds)
												.contains(
														String.valueOf(doaha
																.get(pos).id))) {
									ConnectionDetector cd = new ConnectionDetector(
											G.context);
									if (cd.isConnectingToInternet()) {

										// A tap while another download is running is ignored,
										// because downloadStarted stays true until onPostExecute.
										if (!downloadStarted) {

											doa = doaha.get(pos).name;
											madah = doaha.get(pos).madahNames[i];
											String filename = doaha
													.get(pos).fileNames[i]
													+ ".mp3";
											// Cleared so that a cancel left over from an earlier
											// download cannot stop this one at once.
											downloadCanceled = false;
											pDialog = new ProgressDialog(contxt);
											pDialog.setMessage(contxt
													.getString(R.string.درحال_دانلود));
											pDialog.setIndeterminate(false);
											pDialog.setMax(100);
											pDialog.setProgress(0);
											pDialog.setCancelable(false);
											pDialog.setButton(
													ProgressDialog.BUTTON_NEGATIVE,
													contxt.getString(R.string.انصراف),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Cancel only raises the flag; the background loop
															// sees it at its next byte and returns before
															// anything is written.
															downloadCanceled = true;
															pDialog.setProgress(0);
															dialog.dismiss();
														}
													});
											pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
											pDialog.setCancelable(false);
											pDialog.show();

											new DownloadFileFromURL()
													.execute(G.DownloadPath
															+ filename);

										}

									} else {
										Utills.ShowDialog(
												contxt,
												contxt.getString(R.string.خطای_اینترنت));
									}

								} else {
									Utills.ShowDialog(contxt,
											contxt.getString(R.string.محدودیت_دانلود));
								}
							} else {
								Utills.ShowDialog(
										contxt,
										contxt.getString(R.string.محدودیت_کارت_حافظه_اندروید));
							}

						}
					});

				}
			} else {
				// Empty slots up to the next multiple of five stay invisible, the rest are removed
				int limit = ((cnt / 5) + 1) * 5;
				// For example, cnt 7 gives limit 10, so empty slots 8 and 9 keep their space while
				// 10 to 14 are removed; with no reciters cnt is 0, so slots 0 to 4 stay as blank
				// space.
				if (i >= limit)
					imgMadahs[i].setVisibility(View.GONE);
				else
					imgMadahs[i].setVisibility(View.INVISIBLE);

			}
		}
		return myview;
	}

	/**
	 * Background Async Task to download file
	 * */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			downloadFailed = false;
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {

			// Marks the adapter busy; onPostExecute clears the flag whatever the outcome.
			downloadStarted = true;

			try {

				String SavePath = G.sdcardPath + G.mp3SavePath;
				Log.d("RCVDadress", SavePath + f_url[0]);

				final int TIMEOUT_CONNECTION = 60000;
				final int TIMEOUT_SOCKET = 60000;
				Utills.makeFolder(SavePath);

				String fileExtenstion = MimeTypeMap
						.getFileExtensionFromUrl(f_url[0]);
				// The saved name is guessed from the URL, which ends in fileNames[i] plus .mp3,
				// and the file goes into the same folder that getView checks.
				String FileName = URLUtil.guessFileName(f_url[0], null,
						fileExtenstion);

				URL url = new URL(f_url[0]);
				File file = new File(SavePath, FileName);

				// An existing file is not fetched again; only a log line is written.
				if (!file.exists()) {

					URLConnection uconn = url.openConnection();
					uconn.setReadTimeout(TIMEOUT_CONNECTION);
					uconn.setConnectTimeout(TIMEOUT_SOCKET);
					InputStream is = uconn.getInputStream();

					int lenghtOfFile = uconn.getContentLength();

					BufferedInputStream bufferinstream = new BufferedInputStream(
							is);

					ByteArrayBuffer baf = new ByteArrayBuffer(5000);
					int current = 0;

					int lastPer = 0;
					// Bytes are read one at a time into an in-memory buffer and reach disk only
					// after the whole body has arrived, so a cancelled transfer leaves no file.
					while ((current = bufferinstream.read()) != -1) {

						if (downloadCanceled)
							break;

						baf.append((byte) current);
						downloadCompletedSize = Utills.round(
								baf.length() / 1048576.00, 2);
						downloadTotalSize = Utills.round(lenghtOfFile
								/ 1048576.00, 2);

						// The percentage comes from the two sizes rounded to hundredths of a MB,
						// e.g. 1.25 of 5.00 gives 25; publishProgress runs only when the
						// whole-number percentage changes, not for every byte.
						int per = (int) (downloadCompletedSize * 100 / downloadTotalSize);
						if (lastPer != per) {
							publishProgress("" + per);
						}
						lastPer = per;
					}
					bufferinstream.close();

					// A cancelled transfer returns before the output file is created.
					if (downloadCanceled)
						return null;

					FileOutputStream fos = new FileOutputStream(file);
					int dotindex = FileName.lastIndexOf('.');
					if (dotindex >= 0) {
						FileName.substring(0, dotindex);
					}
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

				} else
					Log.d("hastesh", "file " + DownloadAye + " DarHafezeHAset");

			} catch (Exception e) {
				// Any failure, whether in connecting, reading or writing, sets downloadFailed so
				// that onPostExecute shows the failure dialog.
				pDialog.setProgress(0);
				pDialog.dismiss();
				downloadFailed = true;

				Log.e("Error: ", String.valueOf(e.getMessage()));
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));
			// Runs on the UI thread with the percentage from publishProgress and the sizes last
			// stored by the background loop.
			pDialog.setMessage("Downloading " + doa + "\n"
					+ downloadCompletedSize + "/" + downloadTotalSize + "MB");
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// The busy flag is cleared first, so the next icon tap can start a new download.
			downloadStarted = false;

			pDialog.setProgress(0);
			// After a cancel, the dialog was already dismissed by its button, so only the flag is
			// reset and no result dialog appears.
			if (downloadCanceled)
				downloadCanceled = false;
			else {
				pDialog.dismiss();

				if (downloadFailed)
					Utills.ShowDialog(contxt,
							contxt.getString(R.string.دانلود_ناموفق));
				else
					Utills.ShowDialog(contxt,
							contxt.getString(R.string.دانلود_موفق));

				// Rebuilds the rows so a newly saved clip shows its enabled icon and no longer has
				// a download handler.
				notifyDataSetChanged();
			}
		}

	}
}
