/*
 * Acts as a start-up screen that either forwards to a configured main activity or checks for a
 * download and starts it. onCreate reads key:value settings from res/raw/tnbconfig.dat inside the
 * app's own package archive, loads localized strings and checks the isDownloaded preference; if
 * that preference is unset, it shows a splash image, builds a query URL from device details and
 * calls checkToDownload. checkToDownload fetches JSON on a background thread and then, on the UI
 * thread, starts DownloadTask or shows a mobile-data warning, an unsupported dialog or an error
 * dialog. The static flags noInternetShown, wasPaused and updateFailedPending link the dialogs to
 * onPause and onResume: a no-internet check is retried on resume, and a failure raised through
 * markUpdateFailed is shown after the next pause and resume. Static helpers resolve storage
 * folders and open files in them.
 */
package com.priterio.downloader;

import static com.priterio.BillingOption.debugPrint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MoDownloaderActivity extends Activity {
	
	/**
	 * Filled from the "data" field of a SUCC reply in checkToDownload before startDownloadTask
	 * passes it to DownloadTask.
	 */
	private String	resourceUrl			= "";
	private String	resolution			= "";
	private String	phoneName			= "";
	/**
	 * Limit in whole megabytes for downloading over mobile data without asking; the config key
	 * 3GSUPPORTSIZE replaces it, and a value that fails to parse resets it to 10.
	 */
	private int		max3GSize			= 10; //10MB
	private String	manufactureId		= "";
	private LocalizedStrings localeLoader;
	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	
	public static String url_Download = UpdateSettings.updateUrl;
	/**
	 * Byte count from the reply's "size" field, or 0 when that field is not a number.
	 */
	public static long SIZE_OF_FILE = 0;
	/**
	 * Set to the instance most recently created, in onCreate.
	 */
	public static MoDownloaderActivity mInstance;
	/**
	 * These flags are static, so their values outlive a single instance and are shared by every
	 * instance of the activity.
	 */
	static boolean noInternetShown = false;
	static boolean wasPaused = false;
	static boolean updateFailedPending = false;
	
	DownloadProgressDialog progressDialog;

	MessageDialog noInternetDialog = null;
	MessageDialog updateFailedDialog = null;
	private MessageDialog unsupportedDialog = null;
	public MessageDialog alertDownloadWith3G = null;
	
	/**
	 * Loaded by name from MAINACTIVITYCLASS. It stays null if the key is absent or the class
	 * cannot be found, and then building the Intent in onCreate throws, which ends in the error
	 * dialog.
	 */
	public static Class mainActivityClass = null;

	/**
	 * Opens an entry of the app's own package archive as a stream. Any failure, including an entry
	 * that does not exist, becomes a plain Exception with the message "File Not Found".
	 */
	private InputStream openJarEntryStream(String sourceFile) throws Exception {
		try {
			JarFile jarFile = new JarFile(this.getPackageCodePath());
			JarEntry jarEntry = jarFile.getJarEntry(sourceFile);
			return jarFile.getInputStream(jarEntry);
		} catch (Exception e) {
			throw new Exception("File Not Found");
		}
	}

	static void clearNoInternetShown() {
		noInternetShown = false;
	}

	/**
	 * Gives other classes in this package access to dismissDialogSafely.
	 */
	static void dismissDialog(AlertDialog dialog) {
		dismissDialogSafely(dialog);
	}

	/**
	 * Static bridge to the private showAlertDialog.
	 */
	static void showErrorAlert(MoDownloaderActivity activity, ErrorType status) {
		activity.showAlertDialog(status);
	}

	/**
	 * Only raises the flag; the failure dialog is shown by onResume once the activity has been
	 * paused and resumed.
	 */
	static void markUpdateFailed() {
		updateFailedPending = true;
	}

	/**
	 * Builds a new dialog on each call and replaces the reference in progressDialog; the dialog
	 * cannot be cancelled by the user.
	 */
	static void showProgressDialog(MoDownloaderActivity activity) {
		activity.progressDialog = new DownloadProgressDialog(activity);
		activity.progressDialog.setMessageText(LocalizedStrings.getUpdatingMessage());
		activity.progressDialog.setProgressMax();
		activity.progressDialog.clearIndeterminate();
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}

	/**
	 * Each case builds its dialog once, keeps it in a field and reuses it on later calls. All four
	 * dialogs finish the activity when cancelled.
	 */
	private void showAlertDialog(ErrorType status) {
		switch (status) {
		case NOINTERNET:
			debugPrint("Robin - MoDownloaderActivity - showAlertDialog - NOINTERNET");
			if(noInternetDialog == null){
				noInternetDialog = new MessageDialog(this);
				noInternetDialog.setCancelable(true);
				noInternetDialog.setTitleText(LocalizedStrings.getUpdateNeededTitle());
				noInternetDialog.setMessageText(LocalizedStrings.getNoInternetMessage());
				noInternetDialog.setPositiveButton(LocalizedStrings.getExitLabel(), new FinishClickListener(this));
				noInternetDialog.setNegativeButton(LocalizedStrings.getCheckLabel(), new WifiDialogListener(this));
				noInternetDialog.setOnCancelListener(new CancelFinishListener(this));
				noInternetDialog.bindViews();
				debugPrint("Robin - MoDownloaderActivity - showAlertDialog - NOINTERNET - init");
			}
			// This flag makes onPause hide this dialog and makes onResume run checkToDownload
			// again, for example after the user comes back from another screen.
			noInternetShown = true;
			noInternetDialog.show();
			break;
		case UPDATEFAIED:
			debugPrint("Robin - MoDownloaderActivity - showAlertDialog - UPDATEFAIED");
			if(updateFailedDialog == null){
				updateFailedDialog = new MessageDialog(this);
				updateFailedDialog.setCancelable(true);
				updateFailedDialog.setTitleText(LocalizedStrings.getUpdateFailedTitle());
				updateFailedDialog.setMessageText(LocalizedStrings.getUpdateFailedMessage());
				updateFailedDialog.setNegativeButton(LocalizedStrings.getRetryLabel(), new UpdateClickListener(this));
				updateFailedDialog.setPositiveButton(LocalizedStrings.getExitLabel(), new FinishClickListener(this));
				updateFailedDialog.setOnCancelListener(new CancelFinishListener(this));
				updateFailedDialog.bindViews();
				debugPrint("Robin - MoDownloaderActivity - showAlertDialog - UPDATEFAIED - init");
			}
			updateFailedDialog.show();
			break;
		case UNSUPPORTED:
			debugPrint("Robin - MoDownloaderActivity - showAlertDialog - UNSUPPORTED");
			if(unsupportedDialog == null){
				unsupportedDialog = new MessageDialog(this);
				unsupportedDialog.setCancelable(true);
				unsupportedDialog.setTitleText(LocalizedStrings.getUnsupportedTitle());
				unsupportedDialog.setMessageText(LocalizedStrings.getUnsupportedMessage());
				unsupportedDialog.setPositiveButton(LocalizedStrings.getExitLabel(), new FinishClickListener(this));
				unsupportedDialog.setOnCancelListener(new CancelFinishListener(this));
				unsupportedDialog.bindViews();
				debugPrint("Robin - MoDownloaderActivity - showAlertDialog - UNSUPPORTED - init");
			}
			unsupportedDialog.show();
			break;
		case DOWNLOAD3G:
			debugPrint("Robin - MoDownloaderActivity - showAlertDialog - DOWNLOAD3G");
			if(alertDownloadWith3G == null) {
				alertDownloadWith3G = new MessageDialog(this);
				alertDownloadWith3G.setCancelable(true);
				alertDownloadWith3G.setTitleText(LocalizedStrings.getNoticeTitle());
				alertDownloadWith3G.setMessageText(LocalizedStrings.getDownload3GMessage());
				alertDownloadWith3G.setNegativeButton(LocalizedStrings.getDownloadLabel(), new Download3GClickListener(this));
				alertDownloadWith3G.setPositiveButton(LocalizedStrings.getTurnOnWifiLabel(), new WifiSettingsClickListener(this));
				alertDownloadWith3G.setOnCancelListener(new CancelFinishListener(this));
				alertDownloadWith3G.bindViews();
				
			}
			alertDownloadWith3G.show();
			break;
		default:
			// Any other ErrorType shows nothing and drops the cached no-internet dialog, so it is
			// rebuilt the next time it is used.
			noInternetDialog = null;
			break;
		}
		
	}

	/**
	 * Builds a fresh, non-cancellable dialog whose single OK button finishes the activity.
	 */
	final void showMessageDialog(String title, String message) {
		MessageDialog messageDialog = new MessageDialog(this);
		messageDialog.setCancelable(false);
		messageDialog.setTitleText(title);
		messageDialog.setMessageText(message);
		messageDialog.setPositiveButton("OK", new FinishClickListener(this));
		messageDialog.bindViews();
		messageDialog.show();
	}

	/**
	 * Wraps any open failure in the same generic "File Not Found" Exception that
	 * openJarEntryStream uses.
	 */
	private static InputStream openFileStream(String filepath) throws Exception {
		try {
			debugPrint("Robin - MoDownloaderActivity - getResInputStream - fileName=" + filepath);
			return new FileInputStream(new File(filepath));
		} catch (Exception e) {
			throw new Exception("File Not Found");
		}
	}

	/**
	 * Dismisses a dialog if it is showing and still attached to a window,
	 * ignoring an IllegalArgumentException from dismiss().
	 */
	private static void dismissDialogSafely(AlertDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			if (dialog.getWindow() == null)
				return;
			// dismiss the dialog
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the window may already be detached from the window manager
			}
		}
	}

	/**
	 * Makes a blocking GET request and returns the body with its line breaks removed, because
	 * lines are appended without separators. A non-200 status or an I/O error gives an empty or
	 * partial string rather than an exception, and the client is shut down in every case.
	 */
	private static String fetchJsonText(String url) {
		StringBuilder result = new StringBuilder();
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = httpclient.execute(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream instream = response.getEntity().getContent();
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
				String line = null;
				while ((line = reader.readLine()) != null) {
					result.append(line);
				}
			} else {
				debugPrint("Robin - MoDownloaderActivity - readJson - Failed to download json");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result.toString();
	}

	/**
	 * Needs a Wi-Fi or mobile connection, or else it shows the no-internet dialog. Both network
	 * helpers return true when the connectivity lookup throws, so such a failure counts as
	 * connected.
	 */
	final void checkToDownload() {

		if (isWifiConnected(this) || is3GConnected(this)) {

			
			// the request runs on its own thread; the answer is handled on the UI thread
			new Thread(() -> {
				String result = fetchJsonText(url_Download);
				// Dialogs and the download task are started on the UI thread, so the reply is
				// handled there.
				runOnUiThread(() -> {
            
					debugPrint("Robin - MoDownloaderActivity - checkToDownload - json=" + result);
					// parse json data

					try {
						// An empty body from a failed fetch is not valid JSON, and neither is a
						// reply with no "status" key; both throw JSONException and end in the "URL
						// not found" dialog.
						JSONObject jsonData = new JSONObject(result);
						if (jsonData.getString("status").trim().equalsIgnoreCase("SUCC")) {

						    try{
						    	SIZE_OF_FILE = Long.parseLong(jsonData.getString("size").trim());
							} catch (NumberFormatException e) {
								SIZE_OF_FILE = 0;
							}
 
							// Bytes are rounded up to whole megabytes. For example, 15,000,000 /
							// 1,048,576 = 14.31, and ceil gives 15, which exceeds the default
							// limit of 10.
							double totalSize = Math.ceil( SIZE_OF_FILE / 1048576d);
					
							debugPrint("Robin - MoDownloaderActivity - checkToDownload - totalSize=" + totalSize);

							resourceUrl = jsonData.getString("data").trim();

							// If the mobile network reports connected, the size check applies even
							// when Wi-Fi is also up. A size equal to max3GSize downloads without
							// asking.
							if (is3GConnected(this)) {	
								if ( totalSize > max3GSize ){
									showAlertDialog(ErrorType.DOWNLOAD3G);
								} else {
									startDownloadTask();
								}

							} else {
								startDownloadTask();
							}

						} else {
							// A status other than SUCC or FAIL shows no dialog and leaves the
							// splash screen in place.
							if (jsonData.getString("status").trim().equalsIgnoreCase("FAIL")) {
								showAlertDialog(ErrorType.UNSUPPORTED);
							}
						}
					} catch (JSONException e) {
						debugPrint("Robin - MoDownloaderActivity - checkToDownload - ERRORS:" + e);	
						showMessageDialog(LocalizedStrings.getErrorLabel(), "URL not found");
				
					}
				});
			}).start();
		} else {
			showAlertDialog(ErrorType.NOINTERNET);
		}
	}

	final void startDownloadTask() {
		DownloadTask downloadTask = new DownloadTask(this);
		downloadTask.execute(resourceUrl);
	}

	/**
	 * Returns null instead of throwing when the file cannot be opened; the caller must check for
	 * null and close the stream. The drawable and raw variants below work the same way for their
	 * folders.
	 */
	public static InputStream getAssetsStorageDataSDCardInputStream(Context context, String pathname) {
		InputStream is = null;
		try {
			is = openFileStream(StorageFolders.getFolder(context, "assets/").getPath() + "/" + pathname);
		} catch (Exception e) {
		}
		return is;
	}
	
	

	public static InputStream getDrawableStorageDataSDCardInputStream(Context context, String pathname) {
		InputStream is = null;
		try {
			is = openFileStream(StorageFolders.getFolder(context, "drawable/").getPath() + "/"+ pathname);
		} catch (Exception e) {
		}
		return is;
	}

	/**
	 * Each path getter passes a subfolder name with a trailing slash, or an empty string for the
	 * root, to StorageFolders.getFolder.
	 */
	public static String getPathAssetsFolder(Context context) {
		return StorageFolders.getFolder(context, "assets/").getPath();
	}

	public static String getPathDrawableFolder(Context context) {
		return StorageFolders.getFolder(context, "drawable/").getPath();
	}

	public static String getPathRawFolder(Context context) {
		return StorageFolders.getFolder(context, "raw/").getPath();
	}

	public static String getPathRootStorageDataSDCard(Context context) {
		return StorageFolders.getFolder(context, "").getPath();
	}

	public static InputStream getRawStorageDataSDCardInputStream(Context context, String pathname) {
		InputStream is = null;
		try {
			is = openFileStream(StorageFolders.getFolder(context, "raw/").getPath() + "/" + pathname);
		} catch (Exception e) {
		}
		return is;
	}

	/**
	 * Re-reads the whole config file on every call and scans lines of the form key:value. Keys are
	 * trimmed and compared without regard to case, and the value is everything after the first
	 * colon, trimmed. If a key appears on several lines the last one wins, and a missing file or
	 * key gives an empty string. Example: for key DEBUG, the line " debug : true" gives "true".
	 */
	public String getValueFromTnBConfig(String key) {
		try {
			InputStream in = openJarEntryStream("res/raw/" + "tnbconfig.dat");
			BufferedReader input = new BufferedReader(new InputStreamReader(in));
			String line;
			StringBuilder buffer = new StringBuilder();
			try {
				// A read error partway through is swallowed, so the lines read so far are still
				// searched.
				while ((line = input.readLine()) != null) {
					buffer.append(line + "\n");
				}
			} catch (Exception e) {

			} finally {
				try {
					input.close();
				} catch (Exception e) {

				}
			}

			String string = buffer.toString();
			String[] lines = string.split("\n");
			String result = "";
			for (String cmd : lines) {
				try {
					int idx = cmd.indexOf(":");
					if (idx != -1 && cmd.substring(0, idx).trim().equalsIgnoreCase(key)) {
						result = cmd.substring(idx + 1, cmd.length()).trim();
					}
				} catch (Exception e) {
					break;
				}
			}

			return result;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Checks only the mobile network. If the connectivity lookup throws, it returns true, not
	 * false; isWifiConnected below does the same for Wi-Fi.
	 */
	public boolean is3GConnected(Context context) {
		boolean connected = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info != null && info.isConnected()) {
				connected = true;
				debugPrint("Robin - MoDownloaderActivity - is3GConnected=true");
			} else {
				connected = false;
				debugPrint("Robin - MoDownloaderActivity - is3GConnected=false");
			}
		} catch (Exception e) {
			e.printStackTrace();
			connected = true;
		}
		return connected;
	}

	public boolean isWifiConnected(Context context) {
		boolean connected = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info != null && info.isConnected()) {
				connected = true;
				debugPrint("Robin - MoDownloaderActivity - isWifiConnected=true");
			} else {
				connected = false;
				debugPrint("Robin - MoDownloaderActivity - isWifiConnected=false");
			}
		} catch (Exception e) {
			e.printStackTrace();
			connected = true;
		}
		return connected;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mInstance = this;
		try {
			// DEBUG can only turn UpdateSettings.enabled on; any other value leaves it as it was.
			String value = getValueFromTnBConfig("DEBUG");
			if (value != null && value.trim().length() > 0) {
				if (value.equalsIgnoreCase("true")) {
					UpdateSettings.enabled = true;
				}
			}
		} catch (Exception e) {
			UpdateSettings.enabled = false;
		}
		
		try {
			String className = getValueFromTnBConfig("MAINACTIVITYCLASS");
			if (className != null && className.trim().length() > 0) {
				mainActivityClass = Class.forName(className);
				debugPrint("Robin - MoDownloaderActivity - checkConfigGame - mainActivityClass="
								+ mainActivityClass);
			}
		} catch (Exception e) {
			mainActivityClass = null;
		}
		
		// language
		
		try {
			// A failure to load the language is only logged, and setup continues.
			String language = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();
			localeLoader = new LocalizedStrings(mInstance);
			localeLoader.loadLanguage(language, country);
		} catch (Exception e) {
			debugPrint("Robin - MoDownloaderActivity - initLanguage - can't load lang from priterio_lang_split.dat - ERRORS:" + e);
		}
		
		prefs = getApplicationContext().getSharedPreferences("DownloaderPreferences", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Once isDownloaded is true, the splash screen and network check are skipped, and the
		// configured main activity is started in place of this one.
		if (prefs.getBoolean("isDownloaded", false)) {
			try {
				startActivity(new Intent(this, mainActivityClass));
				finish();
			} catch (Exception e) {
				showMessageDialog(LocalizedStrings.getErrorLabel(), "Please check your attribute MAINACTIVITYCLASS");
				debugPrint("Robin - MoDownloaderActivity - onCreate - ERROR:" + e + " mainActivityClass=" + mainActivityClass);
			}
		} else {
			// Width and height stay 0 when no display is available, and 0 is then sent in the
			// query.
			Display display = getWindowManager().getDefaultDisplay();
			int width = 0, height = 0;
			if (display != null) {
				width = display.getWidth(); // deprecated
				height = display.getHeight(); // deprecated
			}

			// The static URL is reset here first, so creating the activity again does not append
			// the query string twice.
			url_Download = UpdateSettings.updateUrl;
			try {
				String value = getValueFromTnBConfig("DOWNLOADURL");
				if (value != null && value.trim().length() > 0) {
					url_Download = value;
					debugPrint("Robin - MoDownloaderActivity - checkConfigDownload - URL_DOWNLOAD=" + url_Download);
				}
			} catch (Exception e) {
			}

			try {
				String value = getValueFromTnBConfig("RESOLUTION");
				if (value != null && value.trim().length() > 0) {
					resolution = value;
					debugPrint("Robin - MoDownloaderActivity - checkConfigDownload - resolution="	+ resolution);
				}
			} catch (Exception e) {
			}

			try {
				String value = getValueFromTnBConfig("PHONE");
				if (value != null && value.trim().length() > 0) {
					phoneName = value;
				} else {
					// Fallback device name: the model name with runs of whitespace turned into
					// underscores and upper-cased, so "Model X 2" becomes "MODEL_X_2".
					phoneName = Build.MODEL.replaceAll("\\s+", "_").toUpperCase();
				}
			} catch (Exception e) {
				phoneName = Build.MODEL.replaceAll("\\s+", "_").toUpperCase();
			}
			debugPrint("Robin - MoDownloaderActivity - checkConfigDownload - phoneName=" + phoneName);

			try {
				String value = getValueFromTnBConfig("3GSUPPORTSIZE");
				if (value != null && value.trim().length() > 0) {
					// A non-numeric value throws NumberFormatException, and the limit falls back
					// to 10.
					max3GSize = Integer.parseInt(value.trim());
					debugPrint("Robin - MoDownloaderActivity - checkConfigDownload - maxSizeResource3GSupport="	+ max3GSize);
				}
			} catch (Exception e) {
				max3GSize = 10;
			}

			try {
				String value = getValueFromTnBConfig("MANUFACTUREID");
				if (value != null && value.trim().length() > 0) {
					manufactureId = value.trim();
					debugPrint("Robin - MoDownloaderActivity - checkConfigDownload - manufactureId=" + manufactureId);
				}
			} catch (Exception e) {
				manufactureId = "";
			}

			Bitmap bitmap = null;
			try {
				// Tries res/drawable/tnbsplash.png in the package archive first, then
				// tnbsplash.jpg at the archive root; the JPG is tried whether the PNG fails to
				// open or fails to decode. If neither loads, a white background is shown.
				String filepath = "res/drawable/" + "tnbsplash.png";
				bitmap = BitmapFactory.decodeStream(openJarEntryStream(filepath));
				if (bitmap == null) {
					filepath = "tnbsplash.jpg";
					bitmap = BitmapFactory.decodeStream(openJarEntryStream(filepath));
				}

			} catch (Exception e) {
				try {
					String filepath = "tnbsplash.jpg";
					bitmap = BitmapFactory.decodeStream(openJarEntryStream(filepath));
				} catch (Exception e1) {
					bitmap = null;
				}
			}

			ImageView myImage = new ImageView(getApplicationContext());

			if (bitmap != null) {
				debugPrint("Robin - MoDownloaderActivity - onCreate - checkToDownload - " + bitmap.toString());
				myImage.setImageBitmap(bitmap);
			} else {
				myImage.setBackgroundColor(Color.WHITE);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			myImage.setLayoutParams(params);
			// FIT_XY stretches the splash to fill the view without keeping its aspect ratio.
			myImage.setScaleType(ImageView.ScaleType.FIT_XY);
			setContentView(myImage);

			String foldername = getPackageName();
			
			// Example result: base +
			// "/index.php?hmi=&pkn=<package>&hsr=&hsi=MODEL_X_2&hsw=1080&hsh=1920" when the
			// manufacturer id and resolution are empty.
			url_Download += "/index.php?hmi=" + manufactureId + "&pkn=" + foldername + "&hsr=" + resolution + "&hsi=" + phoneName + "&hsw=" + width + "&hsh=" + height;
			debugPrint("Robin - MoDownloaderActivity - onCreate - URL_DOWNLOAD=" + url_Download);
			checkToDownload();
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		 if (noInternetShown) {
			 dismissDialogSafely(noInternetDialog);
		 }
		 wasPaused = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (noInternetShown) {
			noInternetShown = false;
			checkToDownload();
		}
		
        if (wasPaused) {

            wasPaused = false;
            if (updateFailedPending) {
            	updateFailedPending = false;
            	showAlertDialog(ErrorType.UPDATEFAIED);
            }
        }
	}
	
	

	/**
	 * Extracts every entry of the archive below targetDirectory, creating folders as needed and
	 * overwriting existing files. Each entry path is resolved to canonical form and must equal the
	 * target or lie under it, so a name such as ../x stops extraction with an IOException. Any
	 * IOException is logged and rethrown as a RuntimeException, and files already written are left
	 * in place.
	 */
	protected void unZip(final File zipFile, final File targetDirectory) {
		try {
			final int BUFFER = 8192;
			
			String zipVal = zipFile.getPath();
			String targetDir = targetDirectory.getPath() + File.separator;
			
			FileInputStream fis = null;
			ZipInputStream zis = null;
			ZipEntry zipentry;

			// File.separator was already appended above, so a '/' is added here only when the
			// platform separator is different.
			if (!targetDir.endsWith("/"))
				targetDir += "/";
			File targetFolder = new File(targetDir);
			if (!targetFolder.isDirectory())
				targetFolder.mkdirs();
			String canonicalTarget = targetFolder.getCanonicalPath();
			// The prefix ends with a separator, so a sibling folder such as /data/target2 does not
			// count as inside /data/target.
			String canonicalTargetPrefix = canonicalTarget.endsWith(File.separator)
					? canonicalTarget : canonicalTarget + File.separator;

			String zipname, strloc = null;
			fis = new FileInputStream(zipVal);
			zis = new ZipInputStream(new BufferedInputStream(fis, BUFFER));

			try {
				while ((zipentry = zis.getNextEntry()) != null) {
					zipname = zipentry.getName();
					strloc = targetDir + zipname;
					File file = new File(strloc);
					String canonicalEntry = file.getCanonicalPath();
					if (!canonicalEntry.equals(canonicalTarget) && !canonicalEntry.startsWith(canonicalTargetPrefix))
						throw new IOException("Zip entry outside target directory: " + zipname);

				
					if (zipentry.isDirectory()) {
						if (!file.isDirectory())
							file.mkdirs();
					} else {
						File fParentFile = file.getParentFile();
						if (fParentFile != null && !fParentFile.isDirectory())
							fParentFile.mkdirs();
						
						int size;
						byte[] buffer = new byte[BUFFER];
						FileOutputStream fileOut = new FileOutputStream(strloc, false);
						BufferedOutputStream bufferedOut = new BufferedOutputStream(fileOut, BUFFER);

			
						try {
							while ((size = zis.read(buffer, 0, BUFFER)) != -1)
								bufferedOut.write(buffer, 0, size);
							zis.closeEntry();
						} finally {
							// The output is flushed and closed even when reading fails, before the
							// exception moves on to the outer handler.
							bufferedOut.flush();
							bufferedOut.close();
						}
					}
				}
			} finally {
				zis.close();
			}
			
		} catch (IOException ioe) {
			debugPrint("Robin - MoDownloaderActivity - unZip - ERRORS:" + ioe);
			throw new RuntimeException(ioe);
		}
	}
	
}
