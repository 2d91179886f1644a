/*
 * Downloads one URL into a local file on a background thread and reports the result to an optional
 * listener. The task runs with the URL first and the destination path second. onPreExecute signals
 * the start. doInBackground streams the bytes and folds any failure or cancellation into an error
 * string. onPostExecute turns the returned path/error pair into an error or a completion callback,
 * so the listener must be set before execution.
 */
package com.draviria.animaltown.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.draviria.animaltown.EventLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileAsyncTask extends AsyncTask<String, String, String[]>
{
	Context cntx;
	/**
	 * Error text returned when the copy loop stops because the task was cancelled.
	 */
	String ERROR_TYPE_CANCEL = "ERROR_TYPE_CANCEL";

	public DownloadFileAsyncTask(Context cntx)
	{
		this.cntx = cntx;
	}

	private OnFileDownloadListener mListener;


	public void setOnLoadListener(OnFileDownloadListener listener)
	{
		mListener = listener;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if(null != mListener)
		{
			mListener.onDownloadStart();
		}
	}

	@Override
	protected String[] doInBackground(String... aurl)
	{
		int count;
		String error = null;
		// Parameters are positional: index 0 is the source URL and index 1 is the destination file
		// path.
		final String url = aurl[0];
		final String path = aurl[1];
		try
		{
			EventLogger.CDN_DB_DOWNLOAD.debug("Async Task Started");
			URL downloadUrl = new URL(url);
			File tempFile = new File(path);
			// Any earlier file is deleted, the parent directory (everything before the last '/')
			// is created, and an empty file is made. A path with no '/' makes substring throw, and
			// the catch turns that into the error.
			if(tempFile.exists())
			{
				tempFile.delete();
			}
			dirChecker(path.substring(0, path.lastIndexOf("/")));
			tempFile = new File(path);
			if(!tempFile.exists())
			{
				tempFile.createNewFile();
			}
			EventLogger.CDN_DB_DOWNLOAD.debug("Connection Open");
			URLConnection conexion = downloadUrl.openConnection();
			conexion.connect();
			EventLogger.CDN_DB_DOWNLOAD.debug("Connection Complete");
			// URLConnection reports -1 here when the server sends no length.
			int lenghtOfFile = conexion.getContentLength();
			Log.d("ANDRO_ASYNC", "" + "Lenght of file: " + lenghtOfFile);
			// download the file
			InputStream input = new BufferedInputStream(downloadUrl.openStream());
			OutputStream output = new FileOutputStream(path);
			byte data[] = new byte[1024];

			long total = 0;
			EventLogger.CDN_DB_DOWNLOAD.debug("Start I/O");
			while((count = input.read(data)) != -1)
			{
				// Progress is a whole percent of the reported length, e.g. 512 of 2048 bytes gives
				// "25"; onProgressUpdate does nothing with it.
				total += count;
				// publishing the progress....
				publishProgress(""
						+ (int) ((total * 100) / lenghtOfFile));
				output.write(data, 0, count);
				// forward the stop action to break the while loop
				if(isCancelled())
				{
					// Cancellation is checked after each chunk of up to 1024 bytes is written, so
					// the file keeps what was copied so far.
					error = ERROR_TYPE_CANCEL;
					break;
				}
			}
			EventLogger.CDN_DB_DOWNLOAD.debug("I/O Complete");
			// flushing output
			output.flush();
			// closing streams
			output.close();
			input.close();
		}
		catch(Exception e)
		{
			// Any failure becomes the error string; when the message is null the exception's
			// description is used instead.
			error = e.getMessage() != null ? e.getMessage() : e.toString();
		}

		// The error stays null on success, and onPostExecute uses that to choose the completion
		// callback.
		return new String[] { path, error };

	}

	@Override
	protected void onProgressUpdate(String... progress)
	{
	}

	@Override
	protected void onPostExecute(String[] result)
	{
		if(result == null)
		{
			mListener.onDownloadError("Download went wrong");
			return;
		}
		EventLogger.CDN_DB_DOWNLOAD.debug("Async Task Complete");
		String filePath = result[0];
		String error = result[1];
		if(null != mListener)
		{
			if(result == null || error != null)
				mListener.onDownloadError(error);
			else
			{
				mListener.onDownloadComplete(filePath);
			}
		}
	}

	private void dirChecker(String path)
	{
		File f = new File(path);
		if(!f.isDirectory())
		{
			f.mkdirs();
		}
	}

	public interface OnFileDownloadListener
	{
		void onDownloadStart();

		void onDownloadError(String errorMessage);

		void onDownloadComplete(String filePath);
	}
}
