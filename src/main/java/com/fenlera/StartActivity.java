/*
 * Launch screen that sets the app locale, decides on and saves a supported language code, and then
 * fills the local database before opening MainActivity. onCreate applies the stored or device
 * language, labels the screen with resources whose names end in that code, and starts
 * DownloadTask. The task downloads sections, paragraphs and words through Json when the local
 * tables for the code are empty, or when the server reports a newer build than the stored one. It
 * returns an empty string on success, which starts MainActivity and closes this screen; any other
 * string is shown as the error. The task shares the activity's database adapter field and views.
 */
package com.fenlera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.common.helpers.Utils;
import com.fenlera.db.DBAdapter;
import com.fenlera.other.Json;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class StartActivity extends AppCompatActivity {
	private DBAdapter db;
	private String [] languageCodes;
	private String sectionsUrl,paragraphsUrl,wordsUrl;
	/**
	 * Stays at 1; it is the value the task passes to the progress bar.
	 */
	private int progressStatus = 1;
	private ProgressBar progressBar;
	private TextView tvAppName,tvLoading,tvErrorMessage;
	/**
	 * Holds the chosen language code and is passed to DownloadTask, which keeps its own copy.
	 */
	private String languageCode = "";
	
	/**
	 * Returns the lowercase two-letter SIM country code, or, on a non-CDMA phone, the network
	 * country code; returns null when neither is a two-letter code or any exception is thrown.
	 */
	public static String getUserCountry(Context context) {
	    try {
	        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        final String simCountry = tm.getSimCountryIso();
	        if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
	            return simCountry.toLowerCase(Locale.US);
	        }
	        else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
	            String networkCountry = tm.getNetworkCountryIso();
	            if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
	                return networkCountry.toLowerCase(Locale.US);
	            }
	        }
	    }
	    catch (Exception e) { }
	    return null;
	}
	
	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the device language as the locale when the user has not chosen one.
		languageCode = PreferenceManager.getDefaultSharedPreferences(this).getString("languagePreference", Locale.getDefault().getLanguage());
	    Locale myLocale = new Locale(languageCode);
	    Locale.setDefault(myLocale);
	    Resources res = getResources();
	    Configuration conf = new Configuration(res.getConfiguration());
	    // API 17 and later set the locale with setLocale; older versions assign the locale field
	    // directly.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	    	conf.setLocale(myLocale);
	    	createConfigurationContext(conf);
	    }else{
	    	conf.locale = myLocale;
	    	res.updateConfiguration(conf, res.getDisplayMetrics());
	    }
	    res.updateConfiguration(conf, res.getDisplayMetrics());
		setContentView(R.layout.start_activity);
		db = new DBAdapter(this.getApplicationContext());
		// These fields end in "?code=" with no language; DownloadTask builds its own full URLs in
		// local variables.
		sectionsUrl = getResources().getString(R.string.sectionsUrl) + "?code=";
		paragraphsUrl = getResources().getString(R.string.paragraphsUrl) + "?code=";
		wordsUrl = getResources().getString(R.string.wordsUrl) + "?code=";
		Log.e("country:","");
		Utils.detectScreenSize(this);
		// Read again with an empty default to tell whether the user ever chose a language; the
		// read above only sets the locale, to the device language when none was chosen.
		languageCode = PreferenceManager.getDefaultSharedPreferences(this).getString("languagePreference", "");	
		if(languageCode.equals("")) {
			Log.e("language", "not set");
			// With no saved choice, the device language is kept only if it is one of the supported
			// codes; otherwise "en" is stored and used.
			languageCode = Locale.getDefault().getLanguage();
			Log.e("language", "languageCode:" + languageCode);
			List<String> languages = Arrays.asList("ar","en","da","tr","ur");
			if(languages.contains(languageCode)) {
				Log.e("language", "in array:" + languageCode);
				// commit writes synchronously, so the code is stored before the download starts.
				PreferenceManager.getDefaultSharedPreferences(this).edit().putString("languagePreference", languageCode).commit();
			} else {
				Log.e("language", "not in array:" + languageCode);
				PreferenceManager.getDefaultSharedPreferences(this).edit().putString("languagePreference", "en").commit();
				languageCode = "en";
			}
		} else {
			Log.e("language", "set");
			Log.e("language", "languageCode:" + languageCode);
			Log.e("language", "getLanguage:" + getUserCountry(this));
		}
		// Arabic and Urdu mark the shared flag in Utils, compared without case; the flag shrinks
		// the app name below on normal and small screens.
		if(languageCode.equalsIgnoreCase("ar") || languageCode.equalsIgnoreCase("ur")) {
			Utils.nonLatinLanguage = true;
		} else {
			Utils.nonLatinLanguage = false;
		}
		languageCodes = getResources().getStringArray(R.array.languageValues);
		//Show app name
		tvAppName = (TextView) findViewById(R.id.tvAppName);
		if(Utils.isNonLatinLanguage() && (Utils.getScreenSize() == Utils.ScreenSize.NORMAL || Utils.getScreenSize() == Utils.ScreenSize.SMALL)) {
			tvAppName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getActionBarTextSize());
		}
		// Resource names take the code as a suffix, e.g. "app_name_en".
		tvAppName.setText(Utils.getStringResourceByName(this, "app_name_" + languageCode));
		getSupportActionBar().hide();
		tvLoading = (TextView) findViewById(R.id.tvLoading);
		tvLoading.setText(Utils.getStringResourceByName(this.getApplicationContext(), "loading_" + languageCode) + "...\n\n\n" + Utils.getStringResourceByName(this, "installed_" + languageCode));
		tvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Offline with no completed download recorded, the English no-network text is set; the
		// task is still started and can replace this text with its own result.
		if(!Utils.isNetworkAvailable(this.getApplicationContext()) && !isInDB()) {
			tvErrorMessage.setText(Utils.getStringResourceByName(this.getApplicationContext(), "no_network_en"));
			for(int i=0; i<10; i++)
				System.out.println("NO INTERNET CONNECTION!!!");
		}
		new DownloadTask(this,languageCode).execute();	
	}
	/**
	 * Opens the database just to read the completion marker and closes it again; the marker is
	 * written by the task after a full pass.
	 */
	private boolean isInDB() {
		db.open();
		boolean inDB = db.getDownloadCheck();
		db.close();
		return inDB;
	}
	@Override
    protected void onStart() {
      super.onStart();
      EasyTracker.getInstance(this).activityStart(this);
    }
  
    @Override
    protected void onStop() {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this); 
    }
	/**
	 * Result is the empty string on success or a user-facing error message; the language code is
	 * fixed at construction.
	 */
	private class DownloadTask extends AsyncTask<Void,  Void,  String> {
		private Context context;
		private String languageCode = "";

		public DownloadTask(Context context,String languageCode) {
			this.context = context;
			this.languageCode = languageCode;
		}

		protected void onPreExecute ()   {
			// Replaces the activity's adapter field, so isInDB and the task share the one created
			// here.
			db = new DBAdapter(this.context);
			tvLoading.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			tvErrorMessage.setVisibility(View.INVISIBLE);
		}


		// Perform computations in Background Thread 
		protected String doInBackground (Void... params) {
			try{
				db.open();
				// Cursors over the stored rows for this language decide between a first download
				// and an update check.
				Cursor dbSections = db.getAllSections(languageCode);
				Cursor dbParagraphs = db.getAllParagraphs(languageCode);
				String latestCodeUrl = getBaseContext().getResources().getString(R.string.latestUrl) + "/" + languageCode;
				String sectionsUrl = getBaseContext().getResources().getString(R.string.sectionsUrl) + "?code=" + languageCode;
				String paragraphsUrl = getBaseContext().getResources().getString(R.string.paragraphsUrl) + "?code=" + languageCode;
				String wordsUrl = getBaseContext().getResources().getString(R.string.wordsUrl) + "?code=" + languageCode;
				// The build number stored for this language, compared with the server's latest
				// build below.
				int latestInDb = db.getBuild(languageCode);
				Json jsonClient = new Json(getBaseContext(),languageCode);
				// Either table empty forces a full download, which needs a network; the steps run
				// in order sections, paragraphs, words, and the first failure returns Json's error
				// message.
				if(dbSections.getCount() == 0 || dbParagraphs.getCount() == 0) {
					if(Utils.isNetworkAvailable(getBaseContext())) {
						if(!jsonClient.insertChapters(sectionsUrl, "sections"))
							return jsonClient.getErrMessage();	
						if(!jsonClient.insertContent(paragraphsUrl,"paragraphs"))
							return jsonClient.getErrMessage();					
						if(!jsonClient.insertIndex(wordsUrl,"words"))
							return jsonClient.getErrMessage();
						// Stores the server build number so later launches only fetch newer
						// builds.
						if(jsonClient.updateExists(db, languageCode))
							db.updateLatest(jsonClient.getLatest(), languageCode);
					}else
						return Utils.getStringResourceByName(this.context, "no_network_" + languageCode);
				} else
					if(Utils.isNetworkAvailable(getBaseContext()) && jsonClient.updateExists(db, languageCode)) {
						// With content already present, a refresh runs only when online, Json
						// reports an update, and the server build is higher than the stored one.
						Log.d("json","latestInDb:" + latestInDb + " latestFromJson:" + jsonClient.getLatest() + " languageCode:" + languageCode + " dbSections:" + dbSections.getCount() + " dbParagraphs:" + dbParagraphs.getCount());
						if(jsonClient.getLatest() > latestInDb) {
							// The nested chain stops at the first failed insert; failure is then
							// detected through Json's error message being non-empty.
							if(jsonClient.insertChapters(sectionsUrl,"sections"))
								if(jsonClient.insertContent(paragraphsUrl,"paragraphs"))
									if(jsonClient.insertIndex(wordsUrl,"words"))
										if(jsonClient.updateExists(db, languageCode))
											db.updateLatest(jsonClient.getLatest(), languageCode);
							if(!jsonClient.getErrMessage().equals(""))
								return jsonClient.getErrMessage();
						}
					}
				dbSections.close();
				dbParagraphs.close();
    			progressBar.setProgress(progressStatus);
    			// Marks a completed pass so isInDB reports true on later offline launches.
    			db.insertDownloadCheck("true");
			} catch(SQLException e) {
				Log.e("download",Utils.getStringResourceByName(this.context, "error_downloading_" + languageCode) + e.getMessage());
				// Database errors are reported to analytics as non-fatal; other exceptions below
				// are only logged.
				EasyTracker.getInstance(StartActivity.this.getApplicationContext()).send(MapBuilder.createException(
		                new StandardExceptionParser(this.context, null) // Context and optional collection of package names to be used in reporting the exception.
		                        .getDescription(Thread.currentThread().getName(), // The name of the thread on which the exception occurred.
		                        		e), // The exception.
		                false) // Not a fatal exception
		        		.build()
				);
				return Utils.getStringResourceByName(this.context, "error_downloading_" + languageCode);
			} catch (Exception e) {
				Log.e("download",Utils.getStringResourceByName(this.context, "error_downloading_" + languageCode) + e.getMessage());	
				return Utils.getStringResourceByName(this.context, "error_downloading_" + languageCode);
			} finally {
				// Runs on every path, including the early returns, so the database is always
				// closed.
				db.close();
			}
			// An empty string tells onPostExecute that loading succeeded.
			return "";
		}

		protected void onPostExecute (String result) {
			if(result.equals("")) {
				Intent i = new Intent(StartActivity.this.getApplicationContext(), MainActivity.class);
				startActivity(i);
				// Finishing removes this screen from the back stack once MainActivity starts.
				finish();
			} else {
				// On failure the loading views are hidden and the returned message is shown in
				// their place.
				tvLoading.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				tvErrorMessage.setVisibility(View.VISIBLE);
				tvErrorMessage.setText(result);
			}
		}
	}
}
