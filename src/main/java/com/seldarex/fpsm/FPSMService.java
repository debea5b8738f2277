/*
 * Keeps a sticky foreground service that shows a styled text overlay and, when asked, starts a
 * native pipe read session. onCreate looks up the foreground start and stop methods by reflection.
 * Each onStartCommand then posts a status notification, promotes the service through the reflected
 * method when it was found, rereads the preferences and rebuilds the overlay TextView from them.
 * Only when the start intent carries the expected action does it create and open the pipe and
 * submit a ReadSessionTask. onDestroy removes the overlay and submits a SessionCleanupTask.
 */
package com.seldarex.fpsm;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.stericson.a.a_2;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeoutException;

public class FPSMService extends Service
{
	public static final String statusAction = StringCipher.StringDecoder("");
	private static final String prefsName = StringCipher.StringDecoder("");
	public static final String defaultAction = StringCipher.StringDecoder("");
	
	// Methods looked up by reflection in onCreate
    private Method startForegroundMethod;
    private Method stopForegroundMethod;
    /**
     * Reused for every call: slot 0 gets the notification id and slot 1 the notification, both
     * filled just before each invoke in onStartCommand.
     */
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];
    /**
     * Must match the (int, Notification) signature exactly, or getMethod throws and both reflected
     * methods end up null.
     */
    private static final Class[] startForegroundParamTypes = new Class[] {
        int.class, Notification.class
    };
    private static final Class[] stopForegroundParamTypes = new Class[] {
        boolean.class
    };
	private SharedPreferences prefs;

    /**
     * Created during field initialisation, so it binds to the looper of the thread that builds the
     * service, which for a Service is the main thread.
     */
    Handler handler = new Handler();
    
    boolean running = true;
    int pipeCount = 0;
    int previousPipeCount = 0;
    int pollInterval = 1000;
    
    int applicationPID = 0;
    
    // On screen overlay
    TextView overlayView;
    private WindowManager.LayoutParams overlayParams;
    
    private int textGravityFlags;
    private int textGravity;
    private int textSize;
    private int textColor;

    int readOffset = 0;
    
    int lastReading = -1;
    
    int[] readBuffer = new int[240];
    
    int bufferIndex = 0;
    
    boolean readEnabled = false;
    
    boolean showRate = false;
    boolean showCount = false;

    /**
     * Both runnables get a reference to this service while its fields are still being initialised,
     * before onCreate has run.
     */
    Runnable pollRunnable = new PollRunnable(this);
    Runnable displayRunnable = new DisplayRunnable(this);

    /** Called when the service is first created. */
    @Override
    public void onCreate() 
    {
    	try 
        {
            // If either lookup fails, the catch clears both methods, so onStartCommand skips
            // foreground promotion entirely rather than using only one of them.
            startForegroundMethod = getClass().getMethod(StringCipher.StringDecoder(""), startForegroundParamTypes);
            stopForegroundMethod = getClass().getMethod(StringCipher.StringDecoder(""), stopForegroundParamTypes);
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            stopForegroundMethod = null;
            startForegroundMethod = null;
        }
    }
 
    /** This service does not support binding. */
    @Override
    public IBinder onBind(Intent intent) 
    {
        return null;
    }
    
	static  
	{
		// Runs once when the class loads, before any native method below can be called; if the
		// library cannot be loaded, the class is unusable.
		System.loadLibrary(StringCipher.StringDecoder(""));
	}
	
	public native void createPipe();
	public native void deletePipe();
	public native void openRead();
	public native void closeRead();
	public native int read();

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The null check and the reset make a second destroy, or a destroy with no overlay, skip
        // removeView.
        if(overlayView != null)
        {
        	((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlayView);
        	overlayView = null;
        }
        // The task path is built under the app's private files directory; each of the three
        // failures is shown as a toast and printed, so none of them leaves onDestroy.
        SessionCleanupTask command = new SessionCleanupTask(this, getFilesDir() + StringCipher.StringDecoder(""));
		
		try 
		{
			a_2.e().a(command);
		} 
		catch (final IOException e) 
		{
			Toast.makeText(getApplicationContext(), StringCipher.StringDecoder(""), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		catch (final TimeoutException e)
		{
			Toast.makeText(getApplicationContext(), StringCipher.StringDecoder(""), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		catch (final com.stericson.a.b.a e) 
		{
			Toast.makeText(getApplicationContext(), StringCipher.StringDecoder(""), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startID)
    {
        Log.d(StringCipher.StringDecoder(""), StringCipher.StringDecoder(""));
        
        CharSequence trayText = getText(R.string.status_bar_text);
        Notification trayNotification = new Notification(R.drawable.ic_stat_notify, trayText, System.currentTimeMillis());
        Intent contentIntent = new Intent(this, FPSMActivity.class); 
        // Request code 0 and flags 0; tapping the notification opens FPSMActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , contentIntent, 0); 
        trayNotification.setLatestEventInfo(this, getText(R.string.status_bar_title), trayText, pendingIntent); 
        
    	if (startForegroundMethod != null)
        {
    		// The status text's resource id doubles as the notification id, so it is the same on
    		// every start and each start reuses the same notification.
    		startForegroundArgs[0] = Integer.valueOf(R.string.status_bar_text);
            startForegroundArgs[1] = trayNotification;
            try
            {
                // Failures are only logged; the service keeps running without foreground status.
                startForegroundMethod.invoke(this, startForegroundArgs);
            } catch (InvocationTargetException e)
            {
                Log.w(StringCipher.StringDecoder(""), StringCipher.StringDecoder(""), e);
            } catch (IllegalAccessException e)
            {
                Log.w(StringCipher.StringDecoder(""), StringCipher.StringDecoder(""), e);
            }
        }
    	
    	// Preferences are reread on every start command, so changed settings apply the next time
    	// the service is started.
    	prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Removing the earlier view first keeps repeated start commands from stacking overlays.
        if(overlayView != null)
        {
        	WindowManager windowManager = (WindowManager) getSystemService(StringCipher.StringDecoder(""));
        	windowManager.removeView(overlayView);
        	overlayView = null;
        }
        
        // Set some service variables
        final String positionPref = prefs.getString(StringCipher.StringDecoder(""), StringCipher.StringDecoder(""));
        final String textSizePref = prefs.getString(StringCipher.StringDecoder(""), StringCipher.StringDecoder(""));
        final String textColorPref = prefs.getString(StringCipher.StringDecoder(""), StringCipher.StringDecoder(""));
        final Boolean invertColor = prefs.getBoolean(StringCipher.StringDecoder(""), false); 
        showRate = prefs.getBoolean(StringCipher.StringDecoder(""), false);
        showCount = prefs.getBoolean(StringCipher.StringDecoder(""), false);
        
        // If no position matches, both gravity fields keep their earlier values, which are 0 on
        // the first start.
        if(positionPref.equals(StringCipher.StringDecoder("")))
        {
        	textGravityFlags = Gravity.TOP | Gravity.RIGHT;
        	textGravity = Gravity.RIGHT;
        }
        else if(positionPref.equals(StringCipher.StringDecoder("")))
        {
        	textGravityFlags = Gravity.TOP | Gravity.LEFT;
        	textGravity = Gravity.LEFT;
        }
        else if(positionPref.equals(StringCipher.StringDecoder("")))
        {
        	textGravityFlags = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        	textGravity = Gravity.CENTER;
        }
        else if(positionPref.equals(StringCipher.StringDecoder("")))
        {
        	textGravityFlags = Gravity.BOTTOM | Gravity.LEFT;
        	textGravity = Gravity.LEFT;
        }
        else if(positionPref.equals(StringCipher.StringDecoder("")))
        {
        	textGravityFlags = Gravity.BOTTOM | Gravity.RIGHT;
        	textGravity = Gravity.RIGHT;
        }
        else if(positionPref.equals(StringCipher.StringDecoder("")))
        {
        	textGravityFlags = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        	textGravity = Gravity.CENTER;
        }
        
        // An unmatched size keeps the earlier value, 0 on the first start, which gives a zero-size
        // text.
        if(textSizePref.equals(StringCipher.StringDecoder("")))
        {
        	textSize = 22;
        }
        else if(textSizePref.equals(StringCipher.StringDecoder("")))
        {
        	textSize = 26;
        }
        else if(textSizePref.equals(StringCipher.StringDecoder("")))
        {
        	textSize = 34;
        }
        
        // Set the text color
        if(textColorPref.equals(StringCipher.StringDecoder("")))
        {
        	textColor = Color.GREEN;
        }
        else if(textColorPref.equals(StringCipher.StringDecoder("")))
        {
        	textColor = Color.CYAN;
        }
        else if(textColorPref.equals(StringCipher.StringDecoder("")))
        {
        	textColor = Color.YELLOW;
        }
        else if(textColorPref.equals(StringCipher.StringDecoder("")))
        {
        	textColor = Color.RED;
        }
        else if(textColorPref.equals(StringCipher.StringDecoder("")))
        {
        	textColor = Color.BLUE;
        }
        else if(textColorPref.equals(StringCipher.StringDecoder("")))
        {
        	textColor = Color.MAGENTA;
        }
        else if(textColorPref.equals(StringCipher.StringDecoder("")))
        {
        	textColor = Color.WHITE;
        }
        else if(textColorPref.equals(StringCipher.StringDecoder("")))
        {
        	textColor = Color.BLACK;
        }
        if(invertColor)
        {
        	// XOR flips the RGB bits but keeps alpha: GREEN 0xFF00FF00 becomes 0xFFFF00FF, which
        	// is MAGENTA.
        	textColor ^= 0x00FFFFFF;
        }
        // Fixed width of 250 pixels and a height that wraps the text, in a system overlay window
        // with a transparent pixel format.
        overlayParams  = new WindowManager.LayoutParams(
		250,
		WindowManager.LayoutParams.WRAP_CONTENT,
		WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
		WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
		PixelFormat.TRANSPARENT);
		// Places the window itself on the screen; textGravity below aligns the text inside the
		// 250-pixel width.
		overlayParams.gravity = textGravityFlags;
		
		final Typeface tf =Typeface.createFromAsset(getAssets(), StringCipher.StringDecoder(""));
		
		// Initialize the on screen text view with preferences
		overlayView = new TextView(this);
		overlayView.setGravity(textGravity); 
		overlayView.setTextColor(textColor); 
		overlayView.setText(StringCipher.StringDecoder(""));
		// The size is given in dip, so 22 looks the same physical size on screens of any density.
		overlayView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize); 
		overlayView.setPadding(10,10,10,10);
		overlayView.setTypeface(tf);
		// A black shadow with radius 2 and no offset outlines the glyphs so the text stays
		// readable over any background.
		overlayView.setShadowLayer(2.0f,  0.0f,  0.0f,  Color.BLACK);
		
		WindowManager windowManager = (WindowManager) getSystemService(StringCipher.StringDecoder(""));
	    // The overlay is added whatever the intent, so a sticky restart shows it even though the
	    // pipe is not reopened.
	    windowManager.addView(overlayView, overlayParams);
	    
	    // Open the pipe and start the reading command
	    // (a sticky restart delivers a null intent)
	    if(intent != null && intent.getAction() != null && intent.getAction().equals(StringCipher.StringDecoder("")))
        {
        	// The pipe is created before the read end is opened, and both happen before the task
        	// is submitted.
        	createPipe();
        	openRead();      
        	
        	// Built from the same files directory as the cleanup task in onDestroy; failures are
        	// handled the same way, with a toast and a stack trace.
        	ReadSessionTask command = new ReadSessionTask(this, getFilesDir() + StringCipher.StringDecoder(""));
    		
    		try 
    		{
    			a_2.e().a(command);
    		} 
    		catch (final IOException e) 
    		{
    			Toast.makeText(getApplicationContext(), StringCipher.StringDecoder(""), Toast.LENGTH_LONG).show();
    			e.printStackTrace();
    		}
    		catch (final TimeoutException e)
    		{
    			Toast.makeText(getApplicationContext(), StringCipher.StringDecoder(""), Toast.LENGTH_LONG).show();
    			e.printStackTrace();
    		}
    		catch (final com.stericson.a.b.a e) 
    		{
    			Toast.makeText(getApplicationContext(), StringCipher.StringDecoder(""), Toast.LENGTH_LONG).show();
    			e.printStackTrace();
    		}
        }
        
        // START_STICKY makes the system restart the service after it is killed and call this again
        // with a null intent.
        return Service.START_STICKY;
    }
}
