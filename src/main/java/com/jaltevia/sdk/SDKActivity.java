/*
 * Full-screen activity that shows an ad either as a local video followed by an HTML page, or as
 * the HTML page alone, choosing by whether Flow supplies a static video path. The page drives the
 * activity through a JavaScript bridge named JalteViaSDK: it can close, replay, open the store,
 * mark completion, and start and step a VideoDecoder. Decoded frames reach the page as image
 * requests to mVideoImgUrl, which shouldInterceptRequest answers with the decoder's JPEG bytes.
 * Bridge calls and intercepted requests run off the UI thread, so they share mVideoDecoder through
 * a volatile field. When destroyed, the activity reports to Flow whether the user canceled, along
 * with the last JavaScript error.
 */
package com.jaltevia.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

public class SDKActivity extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener 
{
	private final static String		TAG = "SDKActivity";
	// Views
	private WebView					mWebView;
	private VideoView				mVideoView;
	private ImageButton				mButtonSkip;
    
    // URLs
	private String					mVideoImgUrl = "";
    
    /**
     * Written on the UI thread and on WebView background threads, so it is volatile, and readers
     * copy it to a local before the null check.
     */
    private volatile VideoDecoder   mVideoDecoder;
    private						FPSMeasure mFpsPictures = new FPSMeasure("PICTURES FPS");
	private						Random			mRandom = new Random();
	
    private String mHtmlFileUrl = null;
    private String mAppStoreURL = null;
    private String mStaticVideoPath = null;
    
    // true if the user canceled the playback by tapping 'close' button
    private boolean mUserCanceled = true;
    // true if the static video (loaded from file) has been played fully
    private boolean staticVideoCompleted = false;
    // true if the store view was open at the end of the ad
    private boolean jumpedToStore = false;
	
	/**
	 * Called from a bridge thread, so the view work is posted to the UI thread, where WebView and
	 * layout calls must run.
	 */
	private void reloadPage()
	{
  	    runOnUiThread(new Runnable() 
  	    {
  	        @Override
  	        public void run() 
  	        {
  	        	AppLog.v(TAG, "reloadPage runnable");
  	        	
		    	if ( mStaticVideoPath != null )
		    	{
		    		AppLog.v(TAG, "MODE: static video");
		
		    		// Restart video
		    		if ( mWebView != null )
		    		{
		    			mWebView.loadUrl("about:blank");
		    			mWebView = null;
		    		}
		    		// The page is dropped and the static video is built again from scratch, so the
		    		// skip button and completion flow repeat.
		    		createSetStaticVideoLayout(mStaticVideoPath);
		    	}
		    	else
		    	{
		    		AppLog.v(TAG, "MODE: webview");
		
		    		// Restart video and re-load HTML
		    		if ( mVideoDecoder != null )
		    		{
		    			mVideoDecoder.stop();
		    			// The new decoder is not started here; only a later videoStart call starts
		    			// it.
		    			mVideoDecoder = new VideoDecoder();
		    		}
		    		
		    		mWebView.loadUrl(mHtmlFileUrl);
		    	}
  	        }
  	    });		
	}
	
	/**
	 * Sets jumpedToStore before trying, so onDestroy reports the ad as not canceled even if no
	 * activity can handle the URL.
	 */
	private void openAppStore()
	{
		jumpedToStore = true;
        Flow.INSTANCE.trackingShopOpen();
        
        try
        {
            String storeURL = mAppStoreURL;
            
            if ( storeURL != null && storeURL.length() > 0 )
            {
                AppLog.v(TAG, "Starting '" + storeURL + "'");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if ( storeURL.startsWith("market://"))
                    intent.setData(Uri.parse(storeURL));
                else
                    intent.setDataAndType(Uri.parse(storeURL), "text/html");
                    
                startActivity(intent);
            }
        }
        catch (Exception e)
        {
            AppLog.e(TAG, "Can't open app store: " + e.getMessage());
        }
	}
	
    /**
     * Builds a black root with a centred VideoView and a top-left skip button, then starts
     * playback; onPrepared, onCompletion and onError on this activity take over from there.
     */
    private void createSetStaticVideoLayout(String path)
    {
    	AppLog.v(TAG, "Create static video layout for '" + path + "'");
    	
    	// Create and initialize full-screen root
	    FrameLayout rootLayout = new FrameLayout(this);
	    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	    params.width = WindowManager.LayoutParams.MATCH_PARENT;
	    params.height = WindowManager.LayoutParams.MATCH_PARENT;
	    rootLayout.setBackgroundColor(0xFF000000);
	    rootLayout.setLayoutParams(params);
	    
	    // Now let's create video view in the center of the screen
    	mVideoView = new VideoView(this);  
    	mVideoView.setOnCompletionListener(this);
    	mVideoView.setOnErrorListener(this);
    	MediaController ctrl = new MediaController(this);
    	ctrl.setVisibility(View.GONE);
    	mVideoView.setVideoPath(path);
    	mVideoView.setMediaController(ctrl);
    	mVideoView.requestFocus();
		mVideoView.setOnPreparedListener(this);  
    	
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        
        mVideoView.setLayoutParams(layoutParams);
        rootLayout.addView(mVideoView);
        
        // Now let's create SKIP button;
        byte[] imageData = PictureClose.DATA;
        Bitmap buttonBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        
        // With density 2.0, dpi is 160 / 2.0 = 80, and the bitmap density becomes 80 * 4 = 320.
        int dpi = (int)(DisplayMetrics.DENSITY_DEFAULT / getResources().getDisplayMetrics().density);
        int size = 4;
        
        buttonBitmap.setDensity(dpi * size);
        
        BitmapDrawable bd = new BitmapDrawable(buttonBitmap);

        {
        	mButtonSkip = new ImageButton(this);
        	mButtonSkip.setOnClickListener(this);
        	
            // Used for button layout params.
            FrameLayout.LayoutParams layoutParamsBtnSkip = 
            		new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
            
            mButtonSkip.setLayoutParams(layoutParamsBtnSkip);
            mButtonSkip.setBackground(bd);
            
            rootLayout.addView(mButtonSkip);
        }
    	
	    // The content view is set before start so the VideoView is attached when playback begins.
	    setContentView(rootLayout);
    	mVideoView.start();
    }
    
    @SuppressLint({ "SetJavaScriptEnabled" })
    private void createSetWebviewLayout(String url)
    {
	    mWebView = new WebView(this);
	    
	    // The error counter is reset for each new page, so the limit in SDKWebChromeClient applies
	    // per load.
	    lastJavaScriptErrorCount = 0;
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new SDKWebViewClient());
        
        mWebView.setWebChromeClient(new SDKWebChromeClient());
        
	    // Pages reach SDKJavaScriptInterface as window.JalteViaSDK.
	    mWebView.addJavascriptInterface(new SDKJavaScriptInterface(), "JalteViaSDK");

	    FrameLayout rootLayout = new FrameLayout(this);
	    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	    params.width = WindowManager.LayoutParams.MATCH_PARENT;
	    params.height = WindowManager.LayoutParams.MATCH_PARENT;
	    mWebView.setLayoutParams(params);
	
	    AppLog.v(TAG, "Loading URL '" + url+ "'");
	    // Passing true also clears disk-cached files, so the page and its assets are read again on
	    // each load.
	    mWebView.clearCache(true);
	    mWebView.loadUrl(url);
	
	    setContentView(mWebView);
    }

    @Override
    protected void onCreate(Bundle icicle) 
    {
		AppLog.v(TAG, "onCreate");
        super.onCreate(icicle);

        // Must run before any setContentView call, which both layout builders make below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mAppStoreURL = Flow.INSTANCE.getStoreUrl();
        mHtmlFileUrl = Flow.INSTANCE.getHtmlFileUrl();
        mVideoImgUrl = "file://" + Flow.INSTANCE.getDataFilePath() + "video.jpg?";
        
        // Both URLs are required in either mode; without them the activity ends before any view is
        // built.
        if (mAppStoreURL == null || mHtmlFileUrl == null)
        {
        	AppLog.e(TAG, "ERROR activity data is not ready!");
        	finish();
        	return;
        }
        
        // The random numbers only make each frame URL distinct.
        mRandom.setSeed(System.currentTimeMillis());
        
        mStaticVideoPath = Flow.INSTANCE.getStaticVideoPath();
        if ( mStaticVideoPath != null )
        {
        	AppLog.v(TAG, "MODE: static video");
        	createSetStaticVideoLayout(mStaticVideoPath);
        }
        else
        {
        	AppLog.v(TAG, "MODE: webview");
        	createSetWebviewLayout(mHtmlFileUrl);
        }
    }

    @Override
    protected void onStart() 
    {
		AppLog.v(TAG, "onStart");
    	super.onStart();
    }

    @Override
    protected void onRestart() 
    {
		AppLog.v(TAG, "onRestart");
    	super.onRestart();
    }

    @Override
    protected void onStop() 
    {
		AppLog.v(TAG, "onStop");
        super.onStop();

        // The ad ends as soon as the activity stops being visible; it never resumes from the
        // background.
        finish();
        
        AppLog.v(TAG, "onStop exited");
    }

    @Override
    protected void onDestroy()
    {
		AppLog.v(TAG, "onDestroy, mUserCanceled=" + mUserCanceled);
        if ( mVideoDecoder != null )
        {
        	mVideoDecoder.stop();
        	mVideoDecoder = null;
        }
        
        if ( mWebView != null )
        {
        	mWebView.loadUrl("about:blank");
        	mWebView.destroy();
        }
        
        // Opening the store or finishing the static video counts as not canceled; otherwise
        // mUserCanceled stays true unless the page called Call("completed").
        if ( jumpedToStore || staticVideoCompleted )
            Flow.INSTANCE.stopAdvertisementShow(false, lastJavaScriptError);
        else
            Flow.INSTANCE.stopAdvertisementShow(mUserCanceled, lastJavaScriptError);

    	super.onDestroy();
        
        AppLog.v(TAG, "onDestroy exit");
    }
    
    @Override
    protected void onPause() 
    {
		AppLog.v(TAG, "onPause");
        super.onPause();

        // Pausing the WebView suspends its timers and page activity while the activity is paused.
        if (mWebView != null)
            mWebView.onPause();
    }

    @Override
    protected void onResume() 
    {
		AppLog.v(TAG, "onResume");
        super.onResume();

        if (mWebView != null)
            mWebView.onResume();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        AppLog.v(TAG, "onConfigurationChanged() orientation=" + newConfig.orientation);
    }

    private void stopStaticVideo()
    {
    	if ( mVideoView != null )
    	{
    		mVideoView.stopPlayback();
    		mVideoView = null;
    	}
    	
    	// Releases the orientation lock that onPrepared set, so the page can follow the device.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

	@Override
	public void onClick(View v) 
	{
		if ( v == mButtonSkip )
		{
			AppLog.v(TAG, "Static video SKIP");
			stopStaticVideo();
			createSetWebviewLayout(mHtmlFileUrl);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		AppLog.v(TAG, "Static video PREPARED");
        int videoWidth = mp.getVideoWidth();  
        int videoHeight = mp.getVideoHeight();

        // A 1920x1080 video locks landscape; a square 1080x1080 one falls to portrait.
        if ( videoWidth > videoHeight )
        {
    		AppLog.v(TAG, "--> go LANDSCAPE");
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
    		AppLog.v(TAG, "--> go PORTRAIT");
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		AppLog.v(TAG, "Static video END");
		staticVideoCompleted = true;
		stopStaticVideo();
		createSetWebviewLayout(mHtmlFileUrl);
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) 
	{
		AppLog.e(TAG, "Static video ERROR " + what + " : " + extra);
		// Returning true marks the error handled, so VideoView does not go on to call
		// onCompletion.
		finish();
		return true;
	}
	
    /**
     * Methods are invoked by the WebView on a background thread, not the UI thread.
     */
    private class SDKJavaScriptInterface
    {
        @JavascriptInterface
        public int APIVersion() { return 1; }

        @JavascriptInterface
        public void Call(String type)
        {
        	AppLog.v(TAG, "JalteViaSDK.Call('" + type + "')");
        
        	// "close" and "download" end the activity; "download" opens the store first.
        	// "completed" only clears mUserCanceled, and unknown types are logged.
        	if ( type.equals("close") )
        		finish();
        	else if ( type.equals("completed") )
        	{
        		mUserCanceled = false;
        	}
        	else if ( type.equals("replay") )
        		reloadPage();
        	else if ( type.equals("download") )
        	{
        		openAppStore();
        		finish();
        	}
        	else
        	{
        		AppLog.e(TAG, "JalteViaSDK.Call() unsupported");
        	}
        }
        
        @JavascriptInterface
        public String getCookie() 
        {
            return Flow.INSTANCE.getCookie();
        }
        
        @JavascriptInterface
        public void setCookie(String strCookie) 
        {
            Flow.INSTANCE.setCookie(strCookie);
        }
        
        @JavascriptInterface 
        public int videoStart(String strPath, String strLayout)
        {
        	AppLog.v(TAG, "videoStart: " + strPath + " : " + strLayout);
        	
        	String strDataPath = Flow.INSTANCE.getDataFilePath();
        	String strFullPath = strDataPath + strPath;
        	
        	// strPath comes from page script, so after canonicalisation the joined path must stay
        	// inside the data folder; otherwise the ad ends with -1.
        	if ( !isInsideFolder(strDataPath, strFullPath) )
        	{
        		AppLog.e(TAG, "videoStart: path outside data folder");
        		finish();
        		return -1;
        	}
        	
        	// Only one decoder runs at a time; the old one is stopped before the field is
        	// replaced.
        	if ( mVideoDecoder != null )
        		mVideoDecoder.stop();
        	
        	mVideoDecoder = new VideoDecoder();
        	
        	if ( !mVideoDecoder.start(strFullPath, strLayout) )
        	{
        		AppLog.e(TAG, "VideoDecoder.start failed");
        		finish();
        		return -1;
        	}
        	return 0;
        }
        
        @JavascriptInterface
        public void videoForward()
        {
        	AppLog.v(TAG, "videoForward");
        	
        	// A local copy keeps the null check and the call on the same object if another thread
        	// swaps the field.
        	VideoDecoder decoder = mVideoDecoder;
        	if ( decoder != null )
        		decoder.goForward();
        }
        
        @JavascriptInterface
        public String videoNextFrame()
        {
        	long between = 0;
        	
        	VideoDecoder decoder = mVideoDecoder;
        	if ( decoder != null )
	        	between = decoder.getFrameTime();
	        	
	        return String.format(Locale.US, "{ \"url\" : \"%s\", \"timestamp\" : %d}", mVideoImgUrl + mRandom.nextInt(), between);
        }
        
        @JavascriptInterface
        public boolean IsVideoFullyWatched()
        {
        	return staticVideoCompleted;
        }
    }
    
    /**
     * Canonical paths resolve ".." and links: base "/d/x" with "/d/x/../y/v.mp4" gives
     * "/d/y/v.mp4", which lacks the prefix "/d/x/" and fails. The added separator keeps "/d/xy"
     * from matching "/d/x". A null base becomes "", the current directory, and any IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(String base, String path)
    {
        try
        {
            String basePath = new File(base == null ? "" : base).getCanonicalPath();
            String fullPath = new File(path).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return fullPath.startsWith(prefix);
        }
        catch (IOException e)
        {
            return false;
        }
    }
    
    /**
     * Last console error message, passed to Flow in onDestroy.
     */
    private String lastJavaScriptError;
    int lastJavaScriptErrorCount = 0;
    
    private class SDKWebChromeClient extends WebChromeClient  
    {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage)
        {
        	String msg = consoleMessage.message() + " from line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId();
        	
        	if ( consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR )
        	{
        		Log.e("AppSoctchJS", "JSError: " + msg);
        		
        		lastJavaScriptError = msg;
        		
        		++lastJavaScriptErrorCount;
        		// The fourth error on one page ends the ad.
        		if ( lastJavaScriptErrorCount > 3 )
        		{
        			Log.v("AppSoctchJS", "lastJavaScriptErrorCount>3");
        			finish();
        		}
        	}
        	else
        	{
        		try
        		{
        			AppLog.v(TAG, msg);
        		}
        		catch (Exception e) {}
        	}
        	// Returning true marks every console message as handled here.
        	return true;
        }
    }

    private class SDKWebViewClient extends WebViewClient 
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) 
        {
        	try
        	{
	        	if ( url != null && url.startsWith("market://"))
	        	{
	        		view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	                return true;
	        	}
        	}
        	catch (Exception e)
        	{
        		AppLog.e(TAG, "no app opens " + url + ": " + e.getMessage());
        		return true;
        	}
        	
    		// Other URLs load in this same WebView; returning true stops the default handling from
    		// loading them a second time.
    		view.loadUrl(url);
            return true;
        }
        
        @SuppressLint("NewApi")
		@Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) 
        {
        	WebResourceResponse response;
        	
        	VideoDecoder decoder = mVideoDecoder;
        	// Only frame requests are answered from the decoder, and only while one exists; all
        	// other URLs use the default handling.
        	if (url.startsWith(mVideoImgUrl) && decoder != null ) 
	    	{
        		mFpsPictures.check();
        			        	
	    		VideoDecoder.DecodedFrame item = decoder.getFrameData();

	        	// With no frame yet, the reply still has an image type, but its body holds the
	        	// text bytes of "about:blank".
	        	if ( item == null || item.data == null )
	        	{
	        		final String blankPage = "about:blank";
	        		ByteArrayInputStream buffer = new ByteArrayInputStream(blankPage.getBytes());
	        		response = new WebResourceResponse("image/jpeg", "UTF-8", buffer);
	        	}
	        	else
	        	{
	        		ByteArrayInputStream buffer = new ByteArrayInputStream(item.data);
	        		
	        		response = new WebResourceResponse("image/jpeg", "UTF-8", buffer);
	        	}
	    	}
        	else
        	{
        		response = super.shouldInterceptRequest(view, url);
        	}
        	        	
            return response;
        }
    }
}
