/*
 * Runs the ad lifecycle on one background thread as a state machine. After init it reads a stored
 * cookie and posts to the server's /serve endpoint. It then downloads an optional video and a zip
 * bundle into a private cache folder, parks until the ad screen closes, and loops. mState is
 * shared across threads: playAd and isAdAvailable read it from the caller's thread, and
 * stopAdvertisementShow wakes the parked worker through mWaitSync. Failures lead to a one-minute
 * pause before the next fetch, and shutdown interrupts the thread. Getters hand the downloaded
 * paths, page URL and cookie to the ad screen.
 */
package com.jaltevia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.jaltevia.JalteViaEventListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * Also implements ISDKTestInterface so a test hook can receive internal log lines.
 */
public class Flow implements Runnable, ISDKTestInterface {

    /**
     * Process-wide instance used by the public API; resetSDK swaps it for a fresh one.
     */
    public static Flow INSTANCE = new Flow();
    /**
     * Current step of the worker state machine. The worker, init, playAd (PLAYING) and shutdown
     * (SHUTDOWN) all write it, from different threads.
     */
    private State mState = State.INIT;
    /**
     * Monitor the worker waits on once an ad is ready; stopAdvertisementShow notifies it.
     */
    private Object mWaitSync = new Object();
    /**
     * Set under mWaitSync when the ad screen closes. The loop around wait rechecks it, so a
     * spurious wakeup does not end the show.
     */
    private boolean mAdClosed;

    private String mAdserverApiUrl;
    private String debug_force_campaign;
    private boolean debug_do_not_loop;
    /**
     * Milliseconds to sleep before the first fetch; 0 skips the delay.
     */
    private int deferredFetch = 0;

    /**
     * Folder the latest bundle was unpacked into; null until the first download.
     */
    private String bundle_local_dir = null;

    private Thread mThread;
    private boolean mIsInited = false;
    private String mAppId;
    private SysInfo mSysinfo;
    private Context mApplicationContext;

    private String ad_store_url;
    private String ad_tracking_url;
    private String ad_cookie;
    private String ad_settings;
    private File mCacheDirObject;
    private String ad_video_local_filename = null;
    private String ad_bundle_local_index_html = null;

    private JalteViaEventListener mClientEvents;
    /**
     * True when the ad screen closed without a user cancel; reported with the View event.
     */
    private boolean mIsViewCompleted;
    /**
     * When set, getHtmlFileUrl returns this instead of the downloaded bundle page.
     */
    private String index_html_override;

    /**
     * Synchronized, so two concurrent calls cannot both start a worker; a second call while
     * mIsInited is true only logs. The worker clears the flag when it exits, so init works again
     * after shutdown. Keeps the application context rather than the one passed in.
     */
    public synchronized void init(Context context, String appId, Map<String, String> parameters) {
        _log("init");
        if (mIsInited) {
            _log_error("Double init");
            return;
        }

        mState = State.INIT;
        mApplicationContext = context.getApplicationContext();
        mAppId = appId;
        // Every download and unpacked bundle lives under this folder, and _clearTemporaryFiles
        // empties it wholesale.
        mCacheDirObject = new File(context.getCacheDir().getAbsoluteFile() + "/ascache");
        _log("check cache folder " + mCacheDirObject.getAbsolutePath());
        if (!mCacheDirObject.exists()) {
            mCacheDirObject.mkdirs();
            _log("check cache created ");
        }

        // Resets these debug options so a re-init without parameters does not inherit earlier
        // values.
        debug_do_not_loop = false;
        debug_force_campaign = null;
        index_html_override = null;

        // init default parameters
        mAdserverApiUrl = "https://adserver.sdk-vendor.example/v1";

        // apply user parameters
        if (parameters != null) {

            // Keys absent from the map keep their defaults; a map holding only server_url changes
            // just the endpoint.
            if (parameters.containsKey("server_url")) {
                mAdserverApiUrl = parameters.get("server_url");
            }

            if (parameters.containsKey("debug_force_campaign")) {
                debug_force_campaign = parameters.get("debug_force_campaign");
            }

            if (parameters.containsKey("debug_do_not_loop")) {
                // Only the exact value "yes" enables it; any other string leaves looping on.
                if ("yes".equals(parameters.get("debug_do_not_loop"))) {
                    debug_do_not_loop = true;
                }
            }

             if (parameters.containsKey("deferredFetch")) {
                // Read as milliseconds. A non-numeric value throws NumberFormatException out of
                // init before mIsInited is set or the worker starts.
                deferredFetch = Integer.parseInt(parameters.get("deferredFetch"));
            }

            if (parameters.containsKey("index_html_override")) {
                index_html_override = parameters.get("index_html_override");
            }

        }


        // mSysinfo is assigned before start(), which makes it visible to the worker thread.
        mIsInited = true;
        mSysinfo = new SysInfo(mApplicationContext);

        mThread = new Thread(this);
        mThread.start();

    }

    /**
     * Setting SHUTDOWN stops the loop at its next check, and the interrupt breaks out of any sleep
     * or wait at once. The worker then clears mIsInited itself.
     */
    public void shutdown() {
        _log("shutdown()");
        mState = State.SHUTDOWN;

        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }

        mApplicationContext = null;
        _log("shutdown() exit");
    }

    /**
     * Worker loop that calls _run until the state is SHUTDOWN. Each failed step fires Unavailable
     * and parks the machine in a waiting state. HTTP 400/404 and I/O errors go to
     * TEMPORARY_DO_NOTHING; any other exception goes to LONG_DO_NOTHING. Either way the next _run
     * sleeps a minute and then retries LOAD_AD.
     */
    @Override
    public void run() {

        _log("thread function start");
        try {
            while (mState != State.SHUTDOWN) {
                boolean failed = true;
                boolean wantsLongSleep = false;

                try {
                    _run();
                    failed = false;
                } catch (InterruptedException e) {
                    // Rethrown so an interrupt from shutdown leaves the loop instead of counting
                    // as a failed fetch.
                    throw e;
                } catch (AdServer400Exception http400) {
                    String mess = "Please provide correct appId. Server response: " + http400.server_response;
                    _log_error(mess);
                } catch (AdServer404Exception http404) {
                    String mess = "Server response: " + http404.server_response;
                    _log_warn(mess);
                } catch (EOFException eofe) {
                    String mess = "Can't reach the server (no internet connection?)";
                    String m = eofe.getMessage();

                    if (m != null) {
                        mess += " " + m;
                    }
                    _log_warn(mess);

                } catch (IOException ioe) {
                    _log_warn("Network error:" + ioe.getMessage());
                } catch (Exception e) {
                    _log_error(e.toString() + ":" + e.getMessage());
                    // Failures outside the HTTP and I/O cases, such as a non-JSON reply or an
                    // empty zip, pick the long pause.
                    wantsLongSleep = true;
                }


                if (failed) {

                    _fire_event_to_client(Notifications.Unavailable);

                    mState = State.TEMPORARY_DO_NOTHING;

                    if (wantsLongSleep) {
                        mState = State.LONG_DO_NOTHING;
                    }
                }
            } // while
        } catch (InterruptedException e) {
            _log("Thread Interrupted");
        }

        // Cleared on exit so init can start a new worker.
        mIsInited = false;
        _log("Thread function exit");
    }

    /**
     * Returns null both when the key is missing and when it holds JSON null, so callers need only
     * one check.
     */
    String adparam(JSONObject rspjson, String n) throws Exception {
        String ret;
        if (!rspjson.isNull(n)) {
            ret = rspjson.getString(n);
        } else {
            ret = null;
        }

        return ret;
    }

    /**
     * Persists the cookie in the same preferences file and key that INIT reads; commit writes
     * synchronously.
     */
    void save_cookie() {
        SharedPreferences settings = mApplicationContext.getSharedPreferences("JalteviaSDK", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("appscotchc", ad_cookie);
        editor.commit();
    }

    /**
     * Runs one state-machine step and returns, and run calls it again. Unless the step leaves the
     * state at SHUTDOWN, it ends with an extra 1 s sleep.
     */
    void _run() throws Exception {
        _log("state:" + mState.toString());

        switch (mState) {
            case INIT:

                // Delays only the first fetch, since INIT runs once per worker.
                if (deferredFetch > 0) {
                    _log("Deferred fetch " + deferredFetch);
                    _sleep(deferredFetch);
                }

                // init step. Is executed first time on App start

                mSysinfo.long_init();

                SharedPreferences settings = mApplicationContext.getSharedPreferences("JalteviaSDK", 0);
                // Empty when nothing was saved, which _requestAd treats as no cookie.
                ad_cookie = settings.getString("appscotchc", "");

                _log("ad_cookie:" + ad_cookie);

                mState = State.LOAD_AD;
                break;

            case LOAD_AD:
                // Ad loading step
                // http post with message
                {
                    // do request to the serverAPI

                    _clearTemporaryFiles();
                    // Files from the previous ad were deleted just before; the server reply must
                    // parse as one JSON object.
                    JSONObject c_def = _requestAd();


                    // extract store url
                    ad_store_url = adparam(c_def, "store_url");

                    // settings
                    ad_settings = adparam(c_def, "settings");
                    // Defaults to empty so buildHtmlPageUrl always has a string to encode.
                    if (ad_settings == null) {
                        ad_settings = "";
                    }

                    // cookie
                    ad_cookie = adparam(c_def, "cookie");
                    // A reply without a cookie stores an empty one, which also overwrites the
                    // saved value.
                    if (ad_cookie == null) {
                        ad_cookie = "";
                    }

                    ad_store_url = adparam(c_def, "store_url");
                    ad_tracking_url = adparam(c_def, "tracking_url");

                    save_cookie();

                    // Reset first so a campaign without video_url reports no video rather than the
                    // previous path.
                    ad_video_local_filename = null;
                    if (c_def.has("video_url")) {
                        String video_url = c_def.getString("video_url");
                        // Downloaded as a binary temp file in the cache folder; getStaticVideoPath
                        // serves the returned absolute path.
                        ad_video_local_filename = _request2(video_url, true, null);
                    }


                    // getString throws if the key is missing, and run treats that as an unexpected
                    // failure.
                    String bundle_url = c_def.getString("bundle");
                    if (bundle_url.isEmpty()) {
                        _log_error("bundle_url should not be empty.");
                    }

                    String pathToExtractedData = _download_bundle(bundle_url);
                    ad_bundle_local_index_html = pathToExtractedData + "/index.html";

                    // Cleared before the state turns READY, so a close signal from an earlier show
                    // cannot end this show's wait.
                    mAdClosed = false;
                    mState = State.READY_FOR_PLAY_AD;
                    _fire_event_to_client(Notifications.Ready);

                    // wait on sync-object to be signaled (from UI).
                    _log("READY_FOR_PLAY_AD");
                    // wait releases mWaitSync, so stopAdvertisementShow can enter while the worker
                    // is parked here.
                    synchronized (mWaitSync) {
                        try {
                            while (!mAdClosed) {
                                mWaitSync.wait();
                            }

                            // do event/statistics. in case of View event.
                            _fire_event_to_client(Notifications.View);

                            // inform client that impression is over.
                            _fire_event_to_client(Notifications.After);

                            // Short pause after the show before the next LOAD_AD fetch.
                            _sleep(1000);

                            if (debug_do_not_loop) {
                                // With debug_do_not_loop, the handler below shuts the worker down
                                // after one show.
                                throw new InterruptedException();
                            }

                            mState = State.LOAD_AD;
                        } catch (InterruptedException e) {
                            _log("InterruptedException");
                            // An interrupt from shutdown, or the debug option, ends the worker.
                            mState = State.SHUTDOWN;
                        }

                        _log("exit from wait");
                        // Leaves the switch, so nothing falls through into the waiting states.
                        break;
                    }

                }


            case TEMPORARY_DO_NOTHING:
                _sleep(60000); // 1 minute
                mState = State.LOAD_AD;
                break;

            case LONG_DO_NOTHING:
                _sleep(60000);
                mState = State.LOAD_AD;
                break;

            case DEBUG_DO_NOTHING:
                _sleep(1000);
                mState = State.SHUTDOWN;
                break;

            case SHUTDOWN:
                // Removes cached files when a step runs after SHUTDOWN was set.
                _clearTemporaryFiles();
                break;
        }
        // Paces the loop; skipped on SHUTDOWN so the worker exits without delay.
        if (mState != State.SHUTDOWN) {
            _sleep(1000);
        }
    }

    /**
     * Called when the ad screen closes; userCancel=false makes the view count as completed. It
     * must hold mWaitSync for notify to be legal, and notify wakes the worker parked in LOAD_AD.
     */
    public void stopAdvertisementShow(boolean userCancel, String lastJavaScriptError) {
        _log("call from Activity.onDestroy()");
        synchronized (mWaitSync) {
            mIsViewCompleted = !userCancel;
            mAdClosed = true;

            mWaitSync.notify();
            _log("thread resumed");

            if (lastJavaScriptError != null) {
                _log_error(lastJavaScriptError);
            }

        }
    }

    public void setEventListener(JalteViaEventListener listener) {
        mClientEvents = listener;
    }

    // ----------------------------------------------------------------
    // SDK Public methods
    // ----------------------------------------------------------------

    public boolean isAdAvailable() {
        // True only between a finished LOAD_AD and the next playAd; false while loading, playing
        // or pausing.
        return mState == State.READY_FOR_PLAY_AD;
    }

    /**
     * Returns false with no side effects when no ad is ready. Otherwise it fires Before and moves
     * to PLAYING before launching SDKActivity, so a second call returns false while the first show
     * runs.
     */
    public boolean playAd(Activity parent) {
        boolean res;

        if (!isAdAvailable()) {
            res = false;
        } else {

            _fire_event_to_client(Notifications.Before);

            mState = State.PLAYING;

            Intent intent = new Intent(parent, SDKActivity.class);
            parent.startActivity(intent);
            res = true;
        }
        return res;
    }

    public static void pause() {
    }

    public static void resume(Activity parent) {
    }

    /**
     * Sends a GET to the tracking URL, with {android_id} replaced by the advertising id when one
     * is known. The response body is ignored and any failure is only logged. Runs on the caller's
     * thread.
     */
    public void trackingShopOpen() {
        try {
            String url = ad_tracking_url;
            if (mSysinfo.advertisingId.length() > 0) {
                url = ad_tracking_url.replace("{android_id}", mSysinfo.advertisingId);
            }
            _log_http("track url: " + url);
            _request2(url, false, null);
        } catch (Exception e) {
            _log_error("Exception in trackingShopOpen " + e.getMessage());
        }
    }

    private String buildHtmlPageUrl(final String url, final String appId, String settings) {

        String urlTmp = url;
        if (!urlTmp.endsWith("?")) {
            urlTmp += "?";
        }

        String encodedSettings = Utils.encodeURIComponent(settings);
        if (encodedSettings == null) {
            encodedSettings = "";
        }

        urlTmp += String.format("appId=%s&settings=%s", appId, encodedSettings);
        return urlTmp;
    }


    public String getStoreUrl() {
        return ad_store_url;
    }

    /**
     * An override from the init parameters wins. Otherwise this returns null until a bundle has
     * been unpacked and an app id is set.
     */
    public String getHtmlFileUrl() {

        if (index_html_override != null) {
            _log_warn("index_html_override:" + index_html_override);
            return index_html_override;
        }

        final String url_prefix = "file://";
        String res = null;

        if (ad_bundle_local_index_html != null && mAppId != null) {
            res = buildHtmlPageUrl(url_prefix + ad_bundle_local_index_html, mAppId, ad_settings);
        }

        return res;
    }

    public String getDataFilePath() {
        return bundle_local_dir + "/";
    }

    public String getStaticVideoPath() {
        final String url_prefix = "file://";
        return ad_video_local_filename != null ? (url_prefix + ad_video_local_filename) : null;
    }

    public String getCookie() {
        return ad_cookie;
    }

    /**
     * Updates the cookie in memory and persists it, so the next /serve request sends it.
     */
    public void setCookie(String data) {
        ad_cookie = data;
        save_cookie();
    }

    // ----------------------------------------------------------------
    // privates
    // ----------------------------------------------------------------

    void _log(String s) {
        // Prefixes the current thread's id, as in "12: init".
        String ax = Thread.currentThread().getId() + ": " + s;
        AppLog.v("API", ax);
    }

    void _log_error(String s) {
        AppLog.e("JalteVia", s);
    }


    void _log_warn(String s) {
        AppLog.w("JalteVia", s);
    }

    void _log_http(String s) {
        String ax = Thread.currentThread().getId() + ": " + s;
        // Reaches the test listener with kind 4 instead of the default 2.
        AppLog.v(4, "Flow", ax);
    }

    // ----------------------------------------------------------------
    // low level http IO
    // ----------------------------------------------------------------

    String _read_file_and_close(InputStream inputStream) throws Exception {

        // Copies the stream into a new temp file in the cache folder using a 64 KiB buffer and
        // returns its absolute path. Both streams close even when the copy fails. The log shows
        // whole kilobytes, so 150000 bytes appear as 146.
        long startTime = System.currentTimeMillis();
        File outputFile = File.createTempFile("prefix", "tmp", mCacheDirObject);

        BufferedInputStream r = new BufferedInputStream(inputStream);
        FileOutputStream fos = new FileOutputStream(outputFile.getAbsolutePath());

        long total = 0;

        try {


            int count;
            byte data[] = new byte[65536];

            while ((count = r.read(data)) != -1) {
                total += count;
                fos.write(data, 0, count);
            }
        } finally {
            long endTime = System.currentTimeMillis();
            _log_http("DownloadFileFromUrl: done in " + (endTime - startTime) + " msec, total " + total / 1024 + " kbytes");
            fos.close();
            inputStream.close();
        }

        return outputFile.getAbsolutePath(); // return a path to a file
    }

    /**
     * Reads text line by line in the platform default charset. readLine drops line terminators, so
     * a multi-line body comes back joined with no newlines.
     */
    StringBuilder _read_string_and_close(InputStream inputStream) throws Exception {

        BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder total = new StringBuilder();
        String line;

        while ((line = r.readLine()) != null) {
            total.append(line);
        }

        inputStream.close();
        return total;
    }

    /**
     * Form-encodes with UTF-8, so "a b&c" becomes "a+b%26c".
     */
    String urlEncode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Builds a form body that starts with app_id and adds cookie only when it is non-empty.
     * debug_force_campaign is added only when set, then whatever mSysinfo appends. For appId "A1"
     * and cookie "c9" the body starts "app_id=A1&cookie=c9". The reply is parsed as JSON, and a
     * non-JSON body throws.
     */
    JSONObject _requestAd() throws Exception {
        String file = "/serve";

        String postParameters = String.format("app_id=%s", urlEncode(mAppId));

        if (ad_cookie != null && ad_cookie.length() > 0) {
            postParameters += String.format("&cookie=%s", urlEncode(ad_cookie));
        }

        if (debug_force_campaign != null) {
            postParameters += String.format("&debug_force_campaign=%s", urlEncode(debug_force_campaign));
        }

        StringBuilder sb = new StringBuilder();
        mSysinfo.fill_url_params(sb);

        postParameters += sb.toString();
        return new JSONObject(_request2(mAdserverApiUrl + file, false, postParameters));
    }

    /**
     * Switches the connection to POST and writes the body as UTF-8. This must happen before
     * getResponseCode, which sends the request.
     */
    void _write_post_parameters(HttpURLConnection conn, String parametersString) throws Exception {
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);

        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));

        writer.write(parametersString);

        writer.flush();
        writer.close();
        os.close();
    }

    /**
     * Performs a GET, or a POST when postParameters is non-null. On 200 it returns either the path
     * of a temp file holding the body (isBinary) or the body text. Other codes read the error body
     * and throw AdServer400Exception, AdServer404Exception or IOException("Http"+code), which run
     * maps to its waits. The connection is disconnected in every case.
     */
    String _request2(String surl, boolean isBinary, String postParameters) throws Exception {
        URL url = new URL(surl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        try {


            if (postParameters != null) {
                _log_http("POST " + url.toString() + " /n" + postParameters);
                this._write_post_parameters(conn, postParameters);
            } else {
                _log_http("GET " + url.toString());

            }

            int respCode = conn.getResponseCode();
            if (respCode != 200) {
                InputStream errStream = conn.getErrorStream();
                // getErrorStream can return null when the server sent no body.
                StringBuilder sb = errStream == null ? new StringBuilder() : this._read_string_and_close(errStream);
                String s1 = sb.toString();

                _log("Http " + respCode + " " + s1);
                if (respCode == 400) {
                    throw new AdServer400Exception(s1);
                }
                if (respCode == 404) {
                    throw new AdServer404Exception(s1);
                }

                throw new IOException("Http" + respCode);
            }

            InputStream in = new BufferedInputStream(conn.getInputStream());

            String s;
            if (isBinary) {
                s = this._read_file_and_close(in);
                _log_http("Saved to " + s);
            } else {
                StringBuilder sb = this._read_string_and_close(in);
                s = sb.toString();

                _log_http(s);
            }

            return s;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Downloads the zip to a temp file, then unpacks it into a new cache subfolder named "tmpdir"
     * plus the current millisecond time. bundle_local_dir is set before unpacking, and the folder
     * path is returned.
     */
    String _download_bundle(String url) throws Exception {
        _log("Download " + url);

        String filename = _request2(url, true, null);

        _log("unpacking");

        long startTime = System.currentTimeMillis();
        File outputDir = new File(mCacheDirObject + "/tmpdir" + Long.toString(startTime));

        boolean success = outputDir.mkdirs();
        if (!success) {
            _log("outputDir.mkdir() failes");
        }
        bundle_local_dir = outputDir.getAbsolutePath();

        unpackZip(bundle_local_dir + "/", filename);

        long endTime = System.currentTimeMillis();
        String infoStr = "Unpack: done in " + (endTime - startTime) + " msec. dir=" + bundle_local_dir;
        _log_http(infoStr);
        return bundle_local_dir;
    }

    // ----------------------------------------------------------------
    // other
    // ----------------------------------------------------------------

    void _sleep(int ms) throws InterruptedException {
        // Uses Thread.sleep, so an interrupt from shutdown surfaces here as InterruptedException.
        Thread.sleep(ms);
    }

    /**
     * Does nothing without a listener. Exceptions thrown by the listener are logged and swallowed,
     * so they never reach run's failure handling.
     */
    void _fire_event_to_client(Notifications notification) {
        if (mClientEvents != null) {
            try {
                _int_fire_event_to_client(notification);
            } catch (Exception e) {
                Log.e("JalteViaFireEvent", e.toString());
            }
        }
    }

    /**
     * Maps each notification to one listener callback; View passes whether the last show
     * completed.
     */
    void _int_fire_event_to_client(Notifications notification) {
        switch (notification) {
            case Ready:
                mClientEvents.onAdAvailable();
                break;
            case After:
                mClientEvents.onAdEnd();
                break;
            case Before:
                mClientEvents.onAdStart();
                break;

            case Unavailable:
                mClientEvents.onAdUnavailable();
                break;

            case View:
                mClientEvents.onView(mIsViewCompleted);
                break;

            default:
                break;
        }

    }

    /**
     * Deletes depth-first, children before their folder, since File.delete fails on a non-empty
     * directory. Failures are logged and the walk continues.
     */
    void _delete_entry(File c) {
        // delete c.
        if (c.exists()) {
            if (c.isDirectory()) {
                File[] files = c.listFiles();
                for (File child : files) {
                    _delete_entry(child);
                }
            }
            boolean success = c.delete();
            if (!success) {
                _log_warn("fail to delete " + c.getAbsolutePath());
            }
        }
    }

    /**
     * Empties the cache folder but keeps the folder itself; does nothing before init.
     */
    void _clearTemporaryFiles() {

        if (mCacheDirObject != null) {
            File[] files = mCacheDirObject.listFiles();
            for (File child : files) {
                _log("delete file " + child.getAbsolutePath());
                _delete_entry(child);
            }
        }

    }


    /**
     * Extracts each zip entry under outputDir, which must end with a separator because entry names
     * are appended directly. Entries whose canonical path leaves outputDir, such as "../x", are
     * skipped with a warning. Throws when the archive has no entries, and skipped entries still
     * count toward that total.
     */
    private void unpackZip(String outputDir, String zippath) throws Exception {

        int unzippedFilesCount = 0;

        InputStream is = new FileInputStream(zippath);
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
        ZipEntry ze;
        int count;
        byte[] buffer = new byte[1024];
        String outputDirCanonical = new File(outputDir).getCanonicalPath() + File.separator;
        try {
            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                unzippedFilesCount++;

                // skip entries that would be written outside of the output directory
                if (!new File(outputDir + filename).getCanonicalPath().startsWith(outputDirCanonical)) {
                    _log_warn("skip zip entry " + filename);
                    zis.closeEntry();
                    continue;
                }

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    File fmd = new File(outputDir + filename);
                    fmd.mkdirs();
                    continue;
                }

                // Creates parent folders for files whose directory entries are absent from the
                // archive.
                new File(outputDir + filename).getParentFile().mkdirs();
                FileOutputStream fout = new FileOutputStream(outputDir + filename);

                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
                zis.closeEntry();
            }
        } finally {
            zis.close();
        }

        if (unzippedFilesCount < 1) {
            throw new Exception("Zip error: no files extracted");
        }
    }

    /**
     * Forwards internal log lines to the test listener through AppLog.
     */
    @Override
    public void setEventListener(ISDKTestEvents notify) {
        AppLog.setEventListener(notify);
    }

    /**
     * Stops the worker, empties the cache and replaces INSTANCE, so later public calls use a
     * fresh, uninitialised Flow.
     */
    public static void resetSDK() {
        INSTANCE.shutdown();
        INSTANCE._clearTemporaryFiles();
        INSTANCE = new Flow();
    }
}
