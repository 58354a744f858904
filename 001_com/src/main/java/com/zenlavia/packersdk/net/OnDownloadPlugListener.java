/*
 * Subclasses receive two callbacks, onFailure(String) and onSuccess(String, String), while this
 * base records every downloader event on the state entry. On success and failure the subclass
 * callback runs first and the state is marked afterwards, so a callback that throws leaves the
 * entry unmarked. The state strings it writes are cancel, failuer, progress, retry, start, stop
 * and success.
 */
package com.zenlavia.packersdk.net;

import android.util.Log;

import org.zenlavia.pack.DownloadStateManager;
import org.zenlavia.pack.FileDownloadListener;

/**
 * Updates the entry DownloadStateManager.getInstance().findStateByUrl(id) returns on each download event. Every handler skips the update
 * when that entry is null and swallows any exception.
 */
abstract class OnDownloadPlugListener implements FileDownloadListener {

	@Override
	public void onCancel(int taskId, String id, String filePath) {
		try {

			if (DownloadStateManager.getInstance().findStateByUrl(id) != null) {
				DownloadStateManager.getInstance().findStateByUrl(id).setState("cancel");

			}
		} catch (Exception e) {
			dealExcption(e);
		}
	}

	@Override
	public void onFailure(int taskId, String id, String filePath, int code,
			String error) {
		try {
			onFailure(error);

			if (DownloadStateManager.getInstance().findStateByUrl(id) != null) {
				DownloadStateManager.getInstance().findStateByUrl(id).setState("failuer");

			}

		} catch (Exception e) {
			dealExcption(e);
		}

	}
	/**
	 * Exceptions from handlers, including ones thrown by subclass callbacks, are only printed and
	 * never reach FileDownloader.
	 */
	private void dealExcption(Exception e) {
		e.printStackTrace();
	}
	/**
	 * Receives only the error text; the task id, file path and code are dropped.
	 */
	public abstract void onFailure(String error);

	@Override
	public void onProgress(int taskId, String id, String filePath,
			long byteWritted, long fileSize) {
		try {

			// Progress is a fraction rounded to two decimals: 1 of 3 bytes gives 33.33, rounded to
			// 33, then divided by 100 to give 0.33. The float cast keeps that last division from
			// truncating to 0.
			float progress = (float) Math.round((float) byteWritted / fileSize
					* 100) / 100;
			if (DownloadStateManager.getInstance().findStateByUrl(id) != null) {
				DownloadStateManager.getInstance().findStateByUrl(id).setPercent(progress);
				DownloadStateManager.getInstance().findStateByUrl(id).setByteWritted(byteWritted);
				DownloadStateManager.getInstance().findStateByUrl(id).setTotalByte(fileSize);
				DownloadStateManager.getInstance().findStateByUrl(id).setState("progress");

			}
		} catch (Exception e) {
			dealExcption(e);

		}
	}

	@Override
	public void onRetry(int taskId, String id, String filePath) {
		try {
			if (DownloadStateManager.getInstance().findStateByUrl(id) != null) {
				DownloadStateManager.getInstance().findStateByUrl(id).setState("retry");

			}
		} catch (Exception e) {
			dealExcption(e);
		}

	}

	@Override
	public void onStart(int taskId, String id, String filePath, long totalByte) {
		try {
			Log.d("start", "onstart");
			if (DownloadStateManager.getInstance().findStateByUrl(id) != null) {
				// The file path is recorded only on start.
				DownloadStateManager.getInstance().findStateByUrl(id).setFilePath(filePath);
				DownloadStateManager.getInstance().findStateByUrl(id).setState("start");

			}
		} catch (Exception e) {
			dealExcption(e);
		}
	}

	@Override
	public void onStop(int taskId, String id, String filePath) {
		try {
			if (DownloadStateManager.getInstance().findStateByUrl(id) != null) {
				DownloadStateManager.getInstance().findStateByUrl(id).setState("stop");

			}
		} catch (Exception e) {
			dealExcption(e);
		}
	}

	@Override
	public void onSuccess(int taskId, String id, String filePath) {
		try {
			onSuccess(id, filePath);

			if (DownloadStateManager.getInstance().findStateByUrl(id) != null) {
				DownloadStateManager.getInstance().findStateByUrl(id).setState("success");

			}
		} catch (Exception e) {
			dealExcption(e);
		}

	}

	/**
	 * Receives the download id and the saved file path before the entry is marked success.
	 */
	public abstract void onSuccess(String id, String filePath);

}
