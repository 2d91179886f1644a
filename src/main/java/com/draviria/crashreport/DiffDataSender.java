/*
 * Saves debug text to files in libGDX local storage and posts some of it to a server over HTTP.
 * Diff data is written to diffdata.txt as a form body "diff_data=...&user_id=..." on a background
 * thread; sendDiffDataToServer then reads that file back and POSTs it unchanged. Server-URL data
 * follows the same save-then-send pattern with serverurl.txt. Expansion debug text can be appended
 * to expansiondata.txt, read back whole or overwritten. The methods share data only through these
 * files, so a send that runs with no saved content posts a placeholder message instead.
 */
package com.draviria.crashreport;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

public class DiffDataSender {

	/**
	 * The file is overwritten, not appended to, and the values are written without URL encoding.
	 * The write runs on a new thread and the method returns at once, so a read started right after
	 * may still see the old content.
	 */
	public static void saveDiffDataLocal(final String gameID, final String diffData) {
		Thread t = new Thread() {
			public void run() {
				try {
					FileHandle file = Gdx.files.local("diffdata.txt");
					FileOutputStream fos = new FileOutputStream(file.file());
					PrintStream ps = new PrintStream(fos);
					ps.print("diff_data=");
					ps.print(diffData);
					ps.print("&user_id=");
					ps.print(gameID);
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		};
		t.start();

	}

	/**
	 * Writes the buffer in slices of at most 8192 characters instead of one string. For example,
	 * 20000 characters go out as 8192, then 8192, then 3616. An empty buffer writes only the two
	 * keys.
	 */
	public static void saveDiffDataLocal(final String gameID, final StringBuffer diffData) {
		Thread thread = new Thread() {
			public void run() {
				try {
					FileHandle file = Gdx.files.local("diffdata.txt");
					FileOutputStream fileOutputStream = new FileOutputStream(file.file());
					Writer writer = new OutputStreamWriter(fileOutputStream);
					writer.write("diff_data=");
					int diffDataLength = diffData.length();
					int strIndex = 0;
					int chunkSize = 8192;
					// Each full chunk lowers the remaining count and moves the start index
					// forward. The else branch writes the tail and leaves the loop, so the loop
					// never runs past the end.
					while (diffDataLength != 0) {
						if (diffDataLength > chunkSize) {
							writer.write(diffData.substring(strIndex, strIndex + chunkSize));
							diffDataLength -= chunkSize;
							strIndex += chunkSize;
						} else {
							writer.write(diffData.substring(strIndex, strIndex + diffDataLength));
							break;
						}
					}
					writer.write("&user_id=");
					writer.write(gameID);
					// Closing the writer flushes its buffered characters into the file stream.
					// Without this step the text could be lost.
					writer.close();
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		};
		thread.start();
	}

	/**
	 * Lines are joined with no separator, so any line breaks in the saved data are dropped. A
	 * missing file is an IOException, which is printed and leaves the empty string.
	 */
	private static String readDiffDataFromLocal() {
		StringBuffer diffData = new StringBuffer();
		try {
			FileHandle file = Gdx.files.local("diffdata.txt");
			FileInputStream fis = new FileInputStream(file.file());
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			String line = null;
			while ((line = br.readLine()) != null) {
				diffData.append(line);
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return diffData.toString();
	}

	/**
	 * Sends the saved file content as the POST body. Every exception, including a malformed URL or
	 * a network failure, is printed and then swallowed.
	 */
	public static void sendDiffDataToServer(String serverURL) {
		try {
			String diffData = readDiffDataFromLocal();
			if (diffData.equals("")) {
				diffData = "Diff Data was not saved";
			}
			
			String data = diffData;
			
			URL url = new URL(serverURL);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// Both getBytes and OutputStreamWriter use the platform default charset, so the stated
			// length matches the bytes written.
			con.setRequestProperty("Content-Length", "" + data.getBytes().length);

			OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
			wr.write(data);
			wr.flush();
			wr.close();
			// Waits for the server's reply so the request completes. The status code itself is not
			// used.
			con.getResponseCode();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same body format that the savers write; for example, gameID "7" with diffData "x"
	 * gives "diff_data=x&user_id=7".
	 */
	private static String populatePostData(String gameID, String diffData) {
		return "diff_data=" + diffData + "&user_id=" + gameID;
	}

	/**
	 * Opens the file in append mode, so repeated calls add to the end of the file. Any failure is
	 * silently ignored.
	 */
	public static void saveExpansionDebugData(String expansionDebugData) {
		try {
			FileHandle file = Gdx.files.local("expansiondata.txt");
			FileOutputStream fos = new FileOutputStream(file.file(), true);
			PrintStream ps = new PrintStream(fos);
			ps.print(expansionDebugData);
			fos.close();
		} catch (Exception e) {
		}		
	}

	/**
	 * Lines are joined without separators. The result is the empty string if reading fails.
	 */
	public static String getExpansionDebugData() {
		StringBuffer data = new StringBuffer();
		try {
			FileHandle file = Gdx.files.local("expansiondata.txt");
			FileInputStream fis = new FileInputStream(file.file());
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			String line = null;
			while ((line = br.readLine()) != null) {
				data.append(line);
			}
			br.close();
		} catch (Exception e) {
		}
		return data.toString();
	}

	/**
	 * Opens the file without append mode, so the new data replaces everything saved so far.
	 */
	public static void refreshExpansionDebugFile(String data) {
		try {
			FileHandle file = Gdx.files.local("expansiondata.txt");
			FileOutputStream fos = new FileOutputStream(file.file());
			PrintStream ps = new PrintStream(fos);
			ps.print(data);
			fos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Appends with no separator, so saving two URLs leaves both joined in the file, and they are
	 * sent together.
	 */
	public static void saveServerURLData(String serverURL) {
		try {
			FileHandle file = Gdx.files.local("serverurl.txt");
			FileOutputStream fos = new FileOutputStream(file.file(), true);
			PrintStream ps = new PrintStream(fos);
			ps.print(serverURL);
			fos.close();
		} catch (Exception e) {
		}		
	}

	private static String readServerURLData() {
		StringBuffer data = new StringBuffer();
		try {
			FileHandle file = Gdx.files.local("serverurl.txt");
			FileInputStream fis = new FileInputStream(file.file());
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			String line = null;
			while ((line = br.readLine()) != null) {
				data.append(line);
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data.toString();
	}

	/**
	 * Uses the same POST steps as sendDiffDataToServer, but the body is the content of
	 * serverurl.txt and the argument is the destination.
	 */
	public static void sendServerURLDataToServer(String diffDataServerURL) {
		try {
			String diffData = readServerURLData();
			if (diffData.equals("")) {
				diffData = "Server URL Data was not saved";
			}
			String data = diffData;
			
			URL url = new URL(diffDataServerURL);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			con.setRequestProperty("Content-Length", "" + data.getBytes().length);

			OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
			wr.write(data);
			wr.flush();
			wr.close();
			con.getResponseCode();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
