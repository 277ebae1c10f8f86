/*
 * Downloads a zip archive on a background thread and installs it. The URL passed to execute is
 * streamed to a temp file in the "tmp" storage folder and renamed to temp.zip. The activity then
 * extracts it into the root storage folder, and the zip and the tmp folder are deleted.
 * doInBackground yields null on success or the failing exception, and onPostExecute branches on
 * that. The activity's progressDialog is shown before the work, fed percentages during it, and
 * dismissed after.
 */
package com.priterio.downloader;

import android.content.Intent;
import android.os.AsyncTask;

import com.priterio.BillingOption;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

final class DownloadTask extends AsyncTask {
	private MoDownloaderActivity activity;

	DownloadTask(MoDownloaderActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs three guarded phases: folder setup, download plus unzip, and cleanup. Each phase
	 * returns its exception at once, so a setup error leaves no files behind. Only urlStrs[0] is
	 * read.
	 */
	private Exception downloadAndUnzip(String... urlStrs) {
		String url = urlStrs[0];

		OutputStream output = null;
		InputStream input = null;
		File outputFile = null;
		File outputDir = null;
		File zipDir = null;
		File zipFile = null;
		// Holds what getContentLength returns, which is -1 when the server sends no length; in
		// that case no progress is published.
		int totalLength = 0;
		try {
			// Store the zip file to tmp folder
			zipDir = StorageFolders.getFolder(activity, "tmp");
			BillingOption
					.debugPrint("Robin - MoDownloaderActivity - DownloadTask - doInBackground - zipDir="
							+ zipDir.getPath());
			zipFile = new File(zipDir.getPath() + "/temp.zip");
			BillingOption
					.debugPrint("Robin - MoDownloaderActivity - DownloadTask - doInBackground - zipFile="
							+ zipFile.getPath());
			outputDir = StorageFolders.getFolder(activity, "");
			BillingOption
					.debugPrint("Robin - MoDownloaderActivity - DownloadTask - doInBackground - outputDir.getPath()="
							+ outputDir.getPath());
		} catch (Exception ex) {
			return ex;
		}

		try {
			BillingOption
					.debugPrint("Robin - MoDownloaderActivity - DownloadTask - doInBackground - Download Start");

			boolean downloaded = false;
			try {
				// Bytes go to a uniquely named temp file, which becomes temp.zip only after the
				// full stream has been read.
				outputFile = File.createTempFile("download", ".tmp", zipDir);
				URL url_ = new URL(url);
				URLConnection connection = url_.openConnection();
				connection.connect();
				totalLength = connection.getContentLength();

				input = url_.openStream();
				output = new BufferedOutputStream(new FileOutputStream(outputFile));

				byte[] buffer = new byte[8192];
				long total = 0;
				int count;
				while (true) {
					count = input.read(buffer, 0, buffer.length);
					// the end-of-stream result adds nothing; progress is reported when the length is known
					if (count > 0) {
						total += count;
					}
					if (totalLength > 0) {
						// total is a long, so this cannot overflow: 4096 of 16384 bytes gives
						// 4096*100/16384 = 25 percent.
						publishProgress(new Integer[] { (int) (total * 100 / totalLength) });
					}
					if (count == -1) {
						break;
					}
					output.write(buffer, 0, count);
				}
				outputFile.renameTo(zipFile);
				downloaded = true;
			} catch (IOException e) {
				// Wrapping lets the outer catch clean up. The returned exception is this wrapper,
				// with the IOException as its cause.
				throw new RuntimeException(e);
			} finally {
				try {
					// the temporary file is only removed when the download failed
					if (!downloaded && outputFile != null) {
						outputFile.delete();
					}

				} catch (Exception ex2) {
					// skip exception.
				}
				try {
					if (input != null) {
						input.close();
					}
				} catch (Exception ex2) {
					// skip exception.
				}

				try {
					if (output != null) {
						output.close();
					}
				} catch (Exception ex2) {
					// skip exception.
				}
			}

			// Unzip
			BillingOption
					.debugPrint("Robin - MoDownloaderActivity - DownloadTask - doInBackground - Download Finish");
			activity.unZip(zipFile, outputDir);
			BillingOption
					.debugPrint("Robin - MoDownloaderActivity - DownloadTask - doInBackground - Unzip Successfully");
		} catch (Exception ex) {
			// If this cleanup throws, its exception is returned instead of the original one.
			// File.delete removes a directory only when it is empty.
			try {
				zipFile.delete();
				zipDir.delete();
			} catch (Exception ex2) {
				return ex2;
			}
			return ex;
		}

		try {
			zipFile.delete();
			zipDir.delete();
		} catch (Exception ex) {
			return ex;
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The first execute argument must be a String URL, or the cast fails.
		return downloadAndUnzip((String) params[0]);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Exception ex = (Exception) result;
		MoDownloaderActivity.dismissDialog(activity.progressDialog);
		if (ex == null) {
			activity.prefsEditor.putBoolean("isDownloaded", true);
			activity.prefsEditor.commit();

			try {
				Intent i = new Intent(activity,
						MoDownloaderActivity.mainActivityClass);
				activity.startActivity(i);
				activity.finish();
			} catch (Exception e) {
				activity.showMessageDialog(LocalizedStrings.getErrorLabel(),
						"Please check your attribute MAINACTIVITYCLASS");
				BillingOption
						.debugPrint("Robin - MoDownloaderActivity - DownloadTask - onPostExecute - ERROR:"
								+ e
								+ " mainActivityClass="
								+ MoDownloaderActivity.mainActivityClass);
			}

		} else {
			BillingOption
					.debugPrint("Robin - MoDownloaderActivity - DownloadTask - onPostExecute - Exception:"
							+ ex.getLocalizedMessage());
			// While the activity is paused, no alert is shown and the failure is recorded instead.
			if (!MoDownloaderActivity.wasPaused) {
				MoDownloaderActivity.showErrorAlert(activity,
						ErrorType.UPDATEFAIED);
			} else {
				MoDownloaderActivity.markUpdateFailed();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		MoDownloaderActivity.showProgressDialog(activity);
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		// The cast holds because publishProgress receives an Integer[] and passes that same array
		// here as the varargs.
		Integer[] progress = (Integer[]) values;
		activity.progressDialog.setProgressValue(progress[0]);
	}
}
