/*
 * Shows the app's settings screen from a preference resource and localizes its labels by the
 * stored language code. The language list is filled from two parallel string arrays, one of
 * display names and one of codes, and the current code picks the category title, list title and
 * summary. A change listener on the default shared preferences is registered at the end of
 * onCreate and removed in onDestroy. When the language key changes, or the user presses Back or
 * Up, goBack returns a result that tells the caller whether the language changed.
 */
package com.fenlera;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.common.helpers.Utils;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Arrays;

public class SettingsActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener {
	/**
	 * Read once in onCreate from the default shared preferences and used only to pick the action
	 * bar title, so that title stays in the language the screen opened with.
	 */
	private String languageCode = "";
	/**
	 * Set to true only by the change listener for the language key; goBack uses it to pick the
	 * result code.
	 */
	private boolean changeLanguage;

    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.myapppreferences);
        this.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        
        changeLanguage = false;
        
        Resources res = getResources();
        String[] languages= res.getStringArray(R.array.languageEntries);
        String[] values = res.getStringArray(R.array.languageValues);
        
        ListPreference languageSelect = (ListPreference) this.findPreference("languagePreference");
        languageSelect.setEntries(languages);
        languageSelect.setEntryValues(values);
        // With no stored value, the first code in languageValues is selected, so the resource
        // names and index lookup below always have a value; this runs before the listener is
        // registered, so it does not count as a language change.
        if(languageSelect.getValue() == null || languageSelect.getValue().isEmpty())
        	languageSelect.setValue(values[0]);
        // Falls back to "ar" when the key has never been written.
        languageCode = PreferenceManager.getDefaultSharedPreferences(this).getString("languagePreference", "ar");
        PreferenceCategory languageCat = (PreferenceCategory) this.findPreference("language");
   	 	// Resource names are built by appending the code, e.g. value "en" looks up
   	 	// "title_language_en".
   	 	languageCat.setTitle(Utils.getStringResourceByName(this, "title_language_" + languageSelect.getValue()));
   	 	languageSelect.setTitle(Utils.getStringResourceByName(this, "title_preference_language_" + languageSelect.getValue()));
   	 	// The summary is the display name at the same index as the current code; a stored code
   	 	// missing from values gives index -1 and an ArrayIndexOutOfBoundsException.
   	 	languageSelect.setSummary(languages[(Arrays.asList(values)).indexOf(languageSelect.getValue())]);	
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }
    
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
	    String key) {
    	// Only the language key closes the screen; changes to other keys leave it open.
    	if(key.equals("languagePreference")) {
    		changeLanguage = true;
    		goBack();
    	}
    		
	}
    
    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so callbacks stop before the activity is torn
        // down.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
      super.onStart();
      EasyTracker.getInstance(this.getApplicationContext()).activityStart(this);
    }
  
    @Override
    protected void onStop() {
      super.onStop();
      EasyTracker.getInstance(this.getApplicationContext()).activityStop(this); 
    }
    
    @SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        //Display icon in the actionbar
        ActionBar actionBar = getActionBar();
        // Shows the home icon, the Up caret and the custom view set on the next line.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        TextView tvAbsName = (TextView) this.findViewById(R.id.customActionBar);
        // The title resource is chosen by the code read in onCreate, e.g. "title_settings_ar".
        tvAbsName.setText(Utils.getStringResourceByName(this, "title_settings_" + languageCode));
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
	        case android.R.id.home:
	        	goBack();
	            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onBackPressed() {
    	// Back goes through goBack as well, so the caller gets a result on every exit path.
    	goBack();
    }
	
	public void goBack() {
		Intent returnIntent = new Intent();
		if(changeLanguage) {
			// RESULT_OK with "restart" tells the caller the language changed; any other exit gives
			// RESULT_CANCELED with an empty result.
			returnIntent.putExtra("result","restart");
			setResult(RESULT_OK,returnIntent);
		} else {
			returnIntent.putExtra("result","");
	        setResult(RESULT_CANCELED,returnIntent);  
		}
      	finish();	
	}
}
