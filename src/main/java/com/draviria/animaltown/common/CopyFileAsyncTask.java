/*
 * Copies one file to a new location on a background thread and, when the destination path contains
 * ".zip", unzips it into the destination's folder. execute takes the source path and then the
 * destination path. doInBackground returns both paths plus an error text, and onPostExecute on the
 * UI thread turns that into onCopyComplete or onCopyError on the optional listener.
 */
package com.draviria.animaltown.common;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFileAsyncTask extends AsyncTask<String, String, String[]> {
	public interface OnFileCopyListener {
		void onCopyStart();

		void onCopyComplete(String fromAssetPath, String toPath);

		void onCopyError(String errorMessage);
	}

	private OnFileCopyListener mListener;

	CopyFileAsyncTask() {
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mListener != null)
			mListener.onCopyStart();
	}

	public void setListener(OnFileCopyListener mListener) {
		this.mListener = mListener;
	}

	@Override
	protected String[] doInBackground(String... params) {
		String fromAssetPath = params[0];
		String toAssetPath = params[1];
		boolean copied = copyAssetFolder(fromAssetPath, toAssetPath);
		// Unzipping happens whether or not the copy succeeded; for "/d/pack.zip" the files go to
		// "/d/".
		if (toAssetPath.contains(".zip")) {
			String destDirPath = toAssetPath.substring(0, toAssetPath.lastIndexOf("/") + 1);
			Decompress decompress = new Decompress(toAssetPath, destDirPath);
			decompress.unzip();
		}
		// A null third element means success, and onPostExecute checks it to pick the callback.
		return new String[] { fromAssetPath, toAssetPath, copied ? null : "Error While Copy" };
	}

	@Override
	protected void onPostExecute(String[] result) {
		String _fromPath = result[0];
		String _toPath = result[1];
		String _msg = result[2];
		if (mListener != null) {
			if (result != null && _msg == null) {
				mListener.onCopyComplete(_fromPath, _toPath);
			} else {
				mListener.onCopyError(_msg);
			}
		}
	}

	private boolean copyAssetFolder(String fromAssetPath, String toPath) {
		try {
			File file = new File(toPath);
			if (file.exists()) {
				// An existing destination file is deleted first, so the copy starts from an empty
				// file.
				file.delete();
			}
			return copyAsset(fromAssetPath, toPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean copyAsset(String fromAssetPath, String toPath) {
		try {
			File file = new File(fromAssetPath);
			InputStream in = new FileInputStream(file);
			// The parent folder is the text before the last "/", so "/a/b/c.txt" gives "/a/b"; a
			// path with no "/" throws here and copyAsset returns false.
			String dirPath = toPath.substring(0, toPath.lastIndexOf("/"));
			dirChecker(dirPath);
			File newFile = new File(toPath);
			newFile.createNewFile();
			OutputStream out = new FileOutputStream(toPath);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			// Only the bytes actually read are written, since the last chunk may be partial: a
			// 2500-byte file is written as 1024, 1024 and 452.
			out.write(buffer, 0, read);
		}
	}

	private void dirChecker(String dirPath) {
		File f = new File(dirPath);
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

}
