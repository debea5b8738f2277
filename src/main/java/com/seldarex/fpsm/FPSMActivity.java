package com.seldarex.fpsm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.stericson.a.a_2;

import java.util.HashMap;
import java.util.Map;

/**
 * This activity handles both Settings and About dialogs and directly starts and stops the service.
 */
public class FPSMActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener 
{		
	private SharedPreferences preferences;
	static Context appContext;
	private ListPreference colorPref;
	private ListPreference positionPref;
	private ListPreference sizePref;
	Button serviceButton;
	
	private int backPressCount = 0;
	
	private Map<String, Integer> summaryResIds = new HashMap<String, Integer>(17);
	
	public static boolean serviceRunning = false;
    
	public static final String KEY_1 = StringCipher.StringDecoder("");
	public static final String KEY_2 = StringCipher.StringDecoder("");
	public static final String KEY_3 = StringCipher.StringDecoder("");
	public static final String KEY_4 = StringCipher.StringDecoder("");
	public static final String KEY_5 = StringCipher.StringDecoder("");
	public static final String KEY_6 = StringCipher.StringDecoder("");
	public static final String KEY_7 = StringCipher.StringDecoder("");
	public static final String KEY_8 = StringCipher.StringDecoder("");
	public static final String KEY_9 = StringCipher.StringDecoder("");
	public static final String KEY_10 = StringCipher.StringDecoder("");
	public static final String KEY_11 = StringCipher.StringDecoder("");
	public static final String KEY_12 = StringCipher.StringDecoder("");
	public static final String KEY_13 = StringCipher.StringDecoder("");
	public static final String KEY_14 = StringCipher.StringDecoder("");
	public static final String KEY_15 = StringCipher.StringDecoder("");
	public static final String KEY_16 = StringCipher.StringDecoder("");
	public static final String KEY_17 = StringCipher.StringDecoder("");
	public static final String KEY_18 = StringCipher.StringDecoder("");
	public static final String KEY_19 = StringCipher.StringDecoder("");
	public static final String KEY_20 = StringCipher.StringDecoder("");
	public static final String KEY_21 = StringCipher.StringDecoder("");
	public static final String KEY_22 = StringCipher.StringDecoder("");
	public static final String KEY_23 = StringCipher.StringDecoder("");
	public static final String KEY_24 = StringCipher.StringDecoder("");
	public static final String KEY_25 = StringCipher.StringDecoder("");
	
    final void sendServiceAction(String action) 
    {
    	// Send an action to the service.
        Intent service = new Intent(FPSMActivity.this, FPSMService.class);
        service.setAction(action);
        startService(service);
    }
    
    @Override
    public void onBackPressed() 
    {
    	// For safety reasons, if the user tries to press the back button when the service is running,
    	// requires him to press back again to confirm that he wants to exit.
    	// This is because by default the application will exit and the service will be killed.
    	if(serviceRunning && backPressCount != 1)
        {
        	Toast.makeText(getApplicationContext(), R.string.back_exit, Toast.LENGTH_LONG).show();
        	backPressCount++;
        }
        else
        {
        	backPressCount = 0;
        	stopService(new Intent(FPSMActivity.this, FPSMService.class));
        	finish();
        }    		
    }
    
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
 
        summaryResIds.put(StringCipher.StringDecoder(""), R.string.green);
        summaryResIds.put(StringCipher.StringDecoder(""), R.string.cyan);
        summaryResIds.put(StringCipher.StringDecoder(""), R.string.yellow);
        summaryResIds.put(StringCipher.StringDecoder(""), R.string.red);
        summaryResIds.put(StringCipher.StringDecoder(""), R.string.blue);
        summaryResIds.put(StringCipher.StringDecoder(""), R.string.magenta);
        summaryResIds.put(StringCipher.StringDecoder(""), R.string.white);
        summaryResIds.put(StringCipher.StringDecoder(""), R.string.black);
        summaryResIds.put(StringCipher.StringDecoder(""), R.string.top_right);
        summaryResIds.put(StringCipher.StringDecoder(""), R.string.top_left);
        summaryResIds.put(StringCipher.StringDecoder(""), R.string.top_center);
        summaryResIds.put(StringCipher.StringDecoder(""), R.string.bottom_left);
        summaryResIds.put(StringCipher.StringDecoder(""), R.string.bottom_right);
        summaryResIds.put(StringCipher.StringDecoder(""), R.string.bottom_center);
        summaryResIds.put(StringCipher.StringDecoder(""), R.string.small);
        summaryResIds.put(StringCipher.StringDecoder(""), R.string.normal);
        summaryResIds.put(StringCipher.StringDecoder(""), R.string.big);
        
        appContext = getApplicationContext();
        
        // Load from preferences.xml into a preference hierarchy.
        addPreferencesFromResource(R.xml.preferences);
        
        setContentView(R.layout.main);
     
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        if(!preferences.getBoolean(StringCipher.StringDecoder(""), false))
        {
        	// Clear preferences.
       	 	Editor editor = preferences.edit();
       	 	editor.clear();
       	 	
       	 	// Set the flag so this runs only once.
       	 	editor.putBoolean(StringCipher.StringDecoder(""), true);
       	 	
       	 	// Commit editor.
       	 	editor.commit();
        }
        
        // Remove installed binary in data/data directory.
        deleteFile(StringCipher.StringDecoder(""));
        deleteFile(StringCipher.StringDecoder(""));

        // Install binary in data/data directory.
        a_2.a(FPSMActivity.this, R.raw.bin0, StringCipher.StringDecoder(""), StringCipher.StringDecoder(""));
        a_2.a(FPSMActivity.this, R.raw.lib0, StringCipher.StringDecoder(""), StringCipher.StringDecoder(""));
        
        // Notify the user if Root access is not available.
        if(!a_2.f())
        {
        	Toast.makeText(getApplicationContext(), R.string.no_root, Toast.LENGTH_LONG).show();
        }
        
        // Create a layout for footer.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        
        // Create a button below Settings.
        Button footerButton = new Button(this);
        footerButton.setText(StringCipher.StringDecoder(""));
        
        // Add onClickListener to the button.
        footerButton.setOnClickListener(new FooterButtonListener(this));
        
        // Create appName instance.
        TextView appName = new TextView(this);
        appName.setText(StringCipher.StringDecoder(""));
        appName.setGravity(Gravity.CENTER);
        
        // Add button/appName to layout.
        layout.addView(footerButton);
        layout.addView(appName);
        
        // Add layout to footerView.
        this.getListView().addFooterView(layout);
        
        // Get preference references.
        colorPref = (ListPreference) getPreferenceScreen().findPreference(StringCipher.StringDecoder(""));
        positionPref = (ListPreference) getPreferenceScreen().findPreference(StringCipher.StringDecoder(""));
        sizePref = (ListPreference) getPreferenceScreen().findPreference(StringCipher.StringDecoder(""));
        
        serviceButton = (Button) findViewById(R.id.button_service);
        
        // Set the service button to show the right message.
        if(serviceRunning)
        {
        	serviceButton.setText(R.string.button_stop_service);
        }
        else
        {
        	serviceButton.setText(R.string.button_start_service);
        }
        
        // Assign a listener.
        serviceButton.setOnClickListener(new ServiceButtonListener(this));

       /**************************/
       /* RATE REMINDER = 5 TIMES */
       /**************************/
        
        // Minimum times run before a reminder is issued.
        long minimumTimes = 5;
        
        // Time limit between install and reminder (1 hour = 3600, 1 day = 86400, 1 week = 604800).
        long timeLimit = 0;
        
        // SharedPreferences for rate.
        SharedPreferences rateMePrefs = getSharedPreferences(StringCipher.StringDecoder(""), Context.MODE_PRIVATE);
        
        // If rate me has been clicked yes, don't display it.
        if(!rateMePrefs.getBoolean(StringCipher.StringDecoder(""),  false))
        {
        	Editor rateMePrefsEditor = rateMePrefs.edit();
        	
        	// Increment run counter.
        	long runCounter = rateMePrefs.getLong(StringCipher.StringDecoder(""), 0) + 1;
        	rateMePrefsEditor.putLong(StringCipher.StringDecoder(""), runCounter);
        	
        	// Set install date to current date if it isn't set.
        	Long installDate = rateMePrefs.getLong(StringCipher.StringDecoder(""), 0);
        	if(installDate == 0)
        	{
        		installDate = System.currentTimeMillis();
        		rateMePrefsEditor.putLong(StringCipher.StringDecoder(""), installDate);
        	}
        	
        	// Display notice if run times hit minimumTimes.
        	if(runCounter >= minimumTimes && System.currentTimeMillis() >= installDate + (timeLimit * 1000))
        	{
        		// Show an alert dialog asking the user to rate the app.
        		new AlertDialog.Builder(this)
        		.setIcon(android.R.drawable.ic_dialog_alert)
        		.setTitle(R.string.rate_title)
        		.setMessage(R.string.rate_message)
        		.setPositiveButton(R.string.ok, new RatePositiveListener(this, rateMePrefsEditor))
        		.setNegativeButton(R.string.no_thank_you, new RateNegativeListener(rateMePrefsEditor))
        		.show();
        	}
        	
        	rateMePrefsEditor.commit();
        }
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    }
 
    protected void onPause() 
    {
        super.onPause();
       
        // Unregister the listener whenever a key changes           
        PreferenceManager.getDefaultSharedPreferences(this)
        	.unregisterOnSharedPreferenceChangeListener(this);
    }
 
    protected void onResume() 
    {
        super.onResume();
        
        colorPref.setSummary(getResources().getString(summaryResIds.get(preferences.getString(StringCipher.StringDecoder(""), StringCipher.StringDecoder("")))));          
        positionPref.setSummary(getResources().getString(summaryResIds.get(preferences.getString(StringCipher.StringDecoder(""), StringCipher.StringDecoder("")))));
        sizePref.setSummary(getResources().getString(summaryResIds.get(preferences.getString(StringCipher.StringDecoder(""), StringCipher.StringDecoder(""))))); 
        
        // Set up a listener whenever a key changes           
        PreferenceManager.getDefaultSharedPreferences(this)
        	.registerOnSharedPreferenceChangeListener(this);
    }
    
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
    {     
	    if (key.equals(StringCipher.StringDecoder(""))) 
	    {
	    	colorPref.setSummary(getResources().getString(summaryResIds.get(sharedPreferences.getString(key, ""))));     
	    }
	    else if (key.equals(StringCipher.StringDecoder(""))) 
	    {
	    	positionPref.setSummary(getResources().getString(summaryResIds.get(sharedPreferences.getString(key, ""))));   
	    }
	    else if (key.equals(StringCipher.StringDecoder(""))) 
	    {
	    	sizePref.setSummary(getResources().getString(summaryResIds.get(sharedPreferences.getString(key, "")))); 
	    }
	    
	    // Restart the service if it is running.
	    if(serviceRunning)
	    {
	    	sendServiceAction(StringCipher.StringDecoder(""));
	    }
	}
}
