/*
 * Static helpers for a game client's server traffic: JSON array lookups, reading and writing whole
 * text streams, HTTP GET and POST calls with retries, hex digests, block-wise RSA encryption of
 * text and a few small value holders. The request methods share mutable static state:
 * TIMEOUT_TIME, which grows on every socket timeout and is used by all later calls; a per-user
 * request counter kept in user preferences and added to the URL of POST requests; a pool of
 * StringBuilders; and networkMonitor, which is told when game-server calls fail or recover. Each
 * request method either returns the response or throws IOException once its attempts run out, and
 * SerialExecutor.shouldRetry can restart the attempt budget once per setting of that flag.
 */
package com.draviria.backend;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Pool;
import com.draviria.Log.Log;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.json.JsonWrapper;
import com.draviria.secure.SecureConfig;
import com.draviria.util.Config;
import com.draviria.util.Utilities;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains utility methods for HTTP Request, String, File handling.
 */
public class Utility {
    private static String TAG = "Backend:Utility";

    /**
     * reference of Android Context
     */
    public static Context androidContext;
    /**
     * Connect and read timeout in milliseconds for every request method here. Each
     * SocketTimeoutException adds 30000 to it, so after one timeout every later call on any thread
     * waits 75000 ms. Nothing in this class lowers it again.
     */
    public static int TIMEOUT_TIME = 45000;
    /**
     * May be null; the game-server branches then skip popup handling and error classification
     * relies only on the exception type and the response code.
     */
    public static NetworkMonitor networkMonitor;

    /**
     * Holds the counter last read from user preferences; the stored preference is re-read before
     * each increment, so the stored value, not this field, carries the count across calls.
     */
    private static long serverRequestCount = 0;
    /**
     * obtain and free are each wrapped in synchronized on this pool object, so threads that call
     * readFromUrl at the same time never touch the pool's free list together.
     */
    private static StringBuilderPool stringBuilderPool = new StringBuilderPool();

    /**
     * Linear scan returning the first object whose property string equals value, or null. Elements
     * that are not objects or lack the property raise JSONException, which is printed and skipped.
     * A null value throws NullPointerException at the first element that has the property.
     */
    public static JSONObject findByProperty(String property, String value, JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                if (value.equals(obj.getString(property))) {
                    return obj;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Works as a contains test: the result is either null or a string equal to value. A null value
     * never matches, so it always gives null. Elements that cannot be read as strings are printed
     * and skipped.
     */
    public static String findInArray(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            try {
                String element = array.getString(i);
                if (element.equals(value)) {
                    return element;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1, then decodes the bytes with the
     * platform default charset. On IOException the bytes read so far are still returned and the
     * input stream is left unclosed.
     */
    public static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, len);
            }
            // Closing a ByteArrayOutputStream does not discard its buffer, so toString below still
            // returns everything written.
            byteArrayOutputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toString();
    }

    /**
     * println adds the platform line separator after the text. PrintStream does not throw on write
     * failures and only records them in its error flag, which is not checked, so the catch sees
     * only failures from the final os.close.
     */
    public static void writeTextFile(OutputStream os, String string) {
        try {
            PrintStream writer = new PrintStream(os);
            writer.println(string);
            writer.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * GET call to the game server with the default retry count; with null post data the request
     * counter is left alone.
     */
    public static String readFromUrl(String url) throws IOException {
        return readFromUrl(url, null, true);
    }

    /**
     * POST when postData is non-blank, otherwise GET, counted as a game-server call.
     */
    public static String readFromUrl(String url, String postData) throws IOException {
        return readFromUrl(url, Config.MAX_SYNC_RETRIES, postData, true);
    }

    /**
     * Same request path, but the body is parsed as JSON straight from the stream into the given
     * type.
     */
    public static <T> T readFromUrlStream(String url, String postData, Type type) throws IOException {
        return readFromUrlStream(url, Config.MAX_SYNC_RETRIES, postData, true, type);
    }

    public static String readFromUrl(String url, String postData, boolean isGameServer) throws IOException {
        return readFromUrl(url, Config.MAX_SYNC_RETRIES, postData, isGameServer);
    }

    /**
     * Builds a TLS socket factory whose client keys and trusted certificates both come from one
     * BKS keystore, opened with the password from SecureConfig for the store and its keys. The
     * keystore is read from Android assets when androidContext is set, otherwise through libGDX
     * internal files. Any caught failure is printed and null is returned.
     */
    private static javax.net.ssl.SSLSocketFactory getSSLSocketFactoryByEncryptedKeystore() {
        KeyManager[] keyManagers = null;
        TrustManager[] trustManagers = null;

        try {
            // Choose the correct Keystore type - "BKS"
            KeyStore keyStore = KeyStore.getInstance("BKS");

            // -- Open the Android asset 'kiwi_ssl_certificate.bks'
            InputStream keyStoreInputStream = null;
            // keyStore.load needs the stream open, so it is closed only in the finally, which runs
            // whether the load succeeds or throws.
            try {
                // get the input stream for the keystore from the assets, or from the internal files without a context
                if (androidContext != null)
                    keyStoreInputStream = androidContext.getAssets().open("kiwi_ssl_certificate.bks");
                else
                    keyStoreInputStream = Gdx.files.internal("kiwi_ssl_certificate.bks").read();

                // load the keystore from the asset 'kiwi_ssl_certificate.bks'
                keyStore.load(keyStoreInputStream, SecureConfig.SSL_CERTIFICATE_KEYSTORE_PASS.toCharArray());

            } finally {
                if (keyStoreInputStream != null) {
                    keyStoreInputStream.close();
                }
            }

            // Now get key manager factory using the key store just created
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The key manager needs the password of the private keys; the store password is used
            // for them too.
            keyManagerFactory.init(keyStore, SecureConfig.SSL_CERTIFICATE_KEYSTORE_PASS.toCharArray());

            // Use key manager factory above to initialise a 'KeyManager'
            keyManagers = keyManagerFactory.getKeyManagers();

            // Trust managers come from the same key store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trusted server certificates are the certificate entries of the same store that
            // supplies the client keys.
            trustManagerFactory.init(keyStore);
            trustManagers = trustManagerFactory.getTrustManagers();

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the context use the platform default source of randomness.
            sslContext.init(keyManagers, trustManagers, null);

            // Get the socket factory from the context
            return sslContext.getSocketFactory();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }

        // Reached only after one of the caught exceptions.
        return null;
    }

    /**
     * Builds a TLS socket factory that trusts exactly one X.509 certificate read from a .crt
     * resource and presents no client certificate. The file comes from Android assets when
     * androidContext is set, otherwise from the class path. Any caught failure is printed and null
     * is returned.
     */
    private static javax.net.ssl.SSLSocketFactory getSSLSocketFactoryByCertificate() {
        try {
            // Load CAs from an InputStream
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream caInput;
            if (androidContext != null) {
                // get the input stream for the crt from the assets
                caInput = androidContext.getAssets().open("star-kiwiup.com.crt");
            } else {
                // Off Android the certificate is looked up on the class path of this class's
                // loader.
                caInput = new BufferedInputStream(Utility.class.getClassLoader().getResourceAsStream("star-kiwiup.com.crt"));
            }

            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
                // Prints the certificate subject to standard output as a check of what was loaded.
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null stream and password creates an empty store; a KeyStore must be
            // loaded before entries can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean the handshake sends no client certificate; only the trust
            // managers from the one-certificate store are used.
            context.init(null, tmf.getTrustManagers(), null);

            // Get the socket factory from the context
            return context.getSocketFactory();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /******************************************************
     * Read from URL process; non-empty post data is sent as POST
     **********
     * @param url
     * @param retry
     * @param postData
     * @param isGameServer
     * @return
     * @throws IOException
     ******************************************************/
    private static String readFromUrl(String url, int retry, String postData, boolean isGameServer) throws IOException {
        // Keeps the last status received across attempts; it changes only when getResponseCode
        // returns, so an attempt that fails before a status arrives is judged by the previous
        // attempt's code.
        int code = 200;
        // Attempts run while retry is 0 or more: with retry 2 they happen at 2, 1 and 0, three in
        // all. After the last failure retry becomes -1 and the loop ends. A timeout forces retry
        // to 0, which makes the current attempt the last one.
        while (retry >= 0) {
            try {
                if (postData != null && !postData.trim().equals("")) {
                    try {
                        // Only the first attempt, where retry still equals
                        // Config.MAX_SYNC_RETRIES, bumps the counter, so retries of the same POST
                        // send the same count. url is a local variable, so the rewritten URL
                        // carries over into those retries.
                        if (retry == Config.MAX_SYNC_RETRIES) {
                            // The counter is stored as a string. A parse error or any other
                            // failure here is swallowed by the empty catch, and the request goes
                            // ahead with the URL unchanged.
                            serverRequestCount = Long.parseLong(Utilities.getUserPreferences().getString("server_request_count", "0"));
                            ++serverRequestCount;
                            Utilities.getUserPreferences().put("server_request_count", "" + serverRequestCount);
                            if (url.contains("server_request_count=")) {
                                // An existing server_request_count parameter is rewritten to the
                                // stored counter; a URL without the parameter gets it appended.
                                url = url.replaceAll("server_request_count=\\d+", "server_request_count=" + serverRequestCount);
                            } else {
                                // Appending with "&" assumes the URL already has a query part:
                                // ".../sync?a=1" with count 5 becomes
                                // ".../sync?a=1&server_request_count=5".
                                url = url + "&server_request_count=" + serverRequestCount;
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                Log.d(TAG, Thread.currentThread().getName() + " readFromUrl " + url + " " + retry);
                StringBuilder sb = null;
                synchronized (stringBuilderPool) {
                    // If an exception is thrown after this point, the builder is not freed; the
                    // pool then hands out a new builder later.
                    sb = stringBuilderPool.obtain();
                }

                // A pooled builder may still hold text from an earlier response, so it is emptied
                // before use.
                sb.setLength(0);
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                // For https URLs the platform's default socket factory is set explicitly. The cast
                // holds because an https URL opens an HttpsURLConnection.
                if (url.contains("https://"))
                    ((HttpsURLConnection) con).setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                // Timeouts are read from the shared field on every attempt, so a timeout on one
                // attempt lengthens the next attempt and any later call.
                con.setConnectTimeout(TIMEOUT_TIME);
                con.setReadTimeout(TIMEOUT_TIME);

                if (postData != null && !postData.trim().equals("")) {
                    Log.d(TAG, postData);
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Content-Length is the character count of postData. It matches the bytes
                    // written only when every character encodes to one byte in the writer's
                    // default charset, as with URL-encoded ASCII text.
                    con.setRequestProperty("Content-Length", "" + postData.length());
                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(postData);
                    wr.flush();
                    wr.close();
                    Log.d(TAG, "\n Batched url data: " + postData);
                }

                // For a GET this call opens the connection and sends the request, so connection
                // failures and timeouts for GET surface here.
                code = con.getResponseCode();

                Log.d(TAG, "Response code = " + code);

                // A 421 status is turned into an IOException so that it goes through the retry and
                // error handling below, where the kept code gives MULTI_DEVICE_CONNECTION.
                if (code == ConnectionErrorCode.MULTI_DEVICE_CONNECTION.value) {
                    throw new IOException("Multi Device Connection Detected for current UserId");
                }
                // HttpURLConnection throws IOException from getInputStream for statuses of 400 and
                // above, so those responses also reach the catch, with code already set.
                DoneHandlerInputStream inputStream = new DoneHandlerInputStream(con.getInputStream());
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                // readLine drops the line breaks, so a multi-line body is joined into one line
                // with no separators.
                while ((inputLine = in.readLine()) != null) {
                    sb.append(inputLine);
                }
                in.close();
                Log.d(TAG, "Close stream output from server call.");
                // A successful game-server call hides any connection-error popup that is currently
                // shown.
                if (isGameServer) {
                    if (networkMonitor != null) {
                        if (networkMonitor.isConnectionError())
                            networkMonitor.hideConnectionErrorPopup();
                    }
                }
                // Builders of 1000 characters or more are not returned to the pool, so large
                // responses do not keep big buffers alive; the text is taken out before the
                // builder is freed, as another thread may obtain it at once.
                String response = sb.toString();
                if (sb.length() < 1000) {
                    synchronized (stringBuilderPool) {
                        stringBuilderPool.free(sb);
                    }
                }

                Log.d(TAG, "Got http response -- " + response);
                return response;
            } catch (IOException e) {

                // On a timeout the shared timeout grows by 30000 ms and retry drops to 0, so no
                // further normal attempt follows this one.
                boolean timeout = (e instanceof SocketTimeoutException);
                if (timeout) {
                    TIMEOUT_TIME += 30 * 1000;
                    retry = 0;
                }

                // Error type is decided in order, each later rule overriding: default improper
                // response, then the monitor's view of the network, then network-type exceptions,
                // then a 421 code. Example: a game-server timeout while the network is up first
                // gets SERVER_NO_RESPONSE, then NETWORK.
                ConnectionErrorType errorType = ConnectionErrorType.SERVER_IMPROPER_RESPONSE;
                if (isGameServer) {
                    if (networkMonitor != null) {
                        if (networkMonitor.isNetworkConnected()) {
                            errorType = ConnectionErrorType.SERVER_NO_RESPONSE;
                        } else {
                            errorType = ConnectionErrorType.NETWORK;
                        }
                    }
                }
                if (e instanceof UnknownHostException || e instanceof SocketException || timeout) {
                    errorType = ConnectionErrorType.NETWORK;
                }

                if (code == ConnectionErrorCode.MULTI_DEVICE_CONNECTION.value) {
                    errorType = ConnectionErrorType.MULTI_DEVICE_CONNECTION;
                }


                // Attempts left: wait Config.RETRY_INTERVAL milliseconds and try again. If the
                // sleep is interrupted, the stack trace is printed and the next attempt starts at
                // once.
                if (retry > 0) {
                    try {
                        Thread.sleep(Config.RETRY_INTERVAL);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    // Final failure: log the error, report non-network errors to the crash logger,
                    // and tell the monitor about game-server failures.
                    e.printStackTrace();
                    Log.d(TAG, "ConnectionError: " + errorType + " in retryReadFromURL for URL : " + url);
                    if (postData != null && !postData.trim().equals("")) {
                        Log.d(TAG, "batch data => " + postData);
                    }
                    if (errorType != ConnectionErrorType.NETWORK) { //only non-network errors are logged as server errors
                        AndroidCustomLogger.getInstance().log("Failed server url: URL=" + url + "\n" + "POST data=" + postData + "\n" + "HTTP Response Code = " + code + "\n" + "Exception= " + e.getClass().getSimpleName());
                        AndroidCustomLogger.getInstance().handleException(e, LogEventType.SERVER_ERROR);
                    }
                    if (isGameServer) {
                        if (networkMonitor != null)
                            networkMonitor.blockOnConnectionError(errorType);
                    }
                    // The shared flag is cleared before it is acted on, so each setting of it buys
                    // one restart with Config.MAX_SYNC_RETRIES_ON_RETRY attempts. The continue
                    // skips the decrement below.
                    boolean shouldRetry = SerialExecutor.shouldRetry;
                    if (shouldRetry) {
                        SerialExecutor.shouldRetry = false;
                        retry = Config.MAX_SYNC_RETRIES_ON_RETRY;
                        continue;
                    }
                }
                // Reaching -1 ends the loop and leads to the throw below.
                retry--;
            }
        }

        // Thrown when every attempt has failed and no restart was granted, and at once when retry
        // starts negative. The IOException from the last attempt is not attached.
        throw new IOException("ReadFromURL called with NEGATIVE max count");
    }

    /**
     * Same retry loop, counter, timeout growth and error handling as the private readFromUrl, with
     * these differences: no socket factory is set, any status other than 200 fails, and the body
     * is parsed by JsonWrapper into type without building a string. The cast to T is unchecked, so
     * a type mismatch shows up as ClassCastException where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T readFromUrlStream(String url, int retry, String postData, boolean isGameServer, Type type) throws IOException {
        int code = 200;
        while (retry >= 0) {
            try {
                if (postData != null && !postData.trim().equals("")) {
                    try {
                        // The counter is bumped only on the first attempt, as in readFromUrl.
                        if (retry == Config.MAX_SYNC_RETRIES) {
                            serverRequestCount = Long.parseLong(Utilities.getUserPreferences().getString("server_request_count", "0"));
                            ++serverRequestCount;
                            Utilities.getUserPreferences().put("server_request_count", "" + serverRequestCount);
                            if (url.contains("server_request_count=")) {
                                url = url.replaceAll("server_request_count=\\d+", "server_request_count=" + serverRequestCount);
                            } else {
                                url = url + "&server_request_count=" + serverRequestCount;
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                Log.d(TAG, Thread.currentThread().getName() + " readFromUrl " + url + " " + retry);
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                con.setConnectTimeout(TIMEOUT_TIME);
                con.setReadTimeout(TIMEOUT_TIME);

                if (postData != null && !postData.trim().equals("")) {
                    Log.d(TAG, postData);
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    con.setRequestProperty("Content-Length", "" + postData.length());
                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(postData);
                    wr.flush();
                    wr.close();
                    Log.d(TAG, "\n Batched url data: " + postData);
                }

                code = con.getResponseCode();
                // A 421 goes through the catch so that the kept code gives
                // MULTI_DEVICE_CONNECTION.
                if (code == ConnectionErrorCode.MULTI_DEVICE_CONNECTION.value) {
                    throw new IOException("Multi Device Connection Detected for current UserId");
                }

                // Any other status, such as 201 or 204, is logged together with the post data and
                // then handled as a failed attempt that may be retried.
                if (code != 200) {
                    AndroidCustomLogger.getInstance().log("HTTP Bad Response - " + code + " : URLDATA : " + postData);
                    throw new IOException("HTTP Bad Response - " + code);
                }

                DoneHandlerInputStream inputStream = new DoneHandlerInputStream(con.getInputStream());
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                // Only IOException is caught by the retry loop, so any other exception thrown
                // while parsing leaves the method at once with no retry or monitor update.
                Object o = JsonWrapper.getInstance().fromJson(in, type);
                in.close();

                // A success clears a shown connection-error popup for game-server calls.
                if (isGameServer) {
                    if (networkMonitor != null) {
                        if (networkMonitor.isConnectionError())
                            networkMonitor.hideConnectionErrorPopup();
                    }
                }

                return (T) o;
            } catch (IOException e) {

                // A timeout adds 30000 ms to the shared timeout and makes this the last normal
                // attempt.
                boolean timeout = (e instanceof SocketTimeoutException);
                if (timeout) {
                    TIMEOUT_TIME += 30 * 1000;
                    retry = 0;
                }

                // Classification order matches readFromUrl: monitor view, then exception type,
                // then a 421 code, with the last matching rule winning.
                ConnectionErrorType errorType = ConnectionErrorType.SERVER_IMPROPER_RESPONSE;
                if (isGameServer) {
                    if (networkMonitor != null) {
                        if (networkMonitor.isNetworkConnected()) {
                            errorType = ConnectionErrorType.SERVER_NO_RESPONSE;
                        } else {
                            errorType = ConnectionErrorType.NETWORK;
                        }
                    }
                }
                if (e instanceof UnknownHostException || e instanceof SocketException || timeout) {
                    errorType = ConnectionErrorType.NETWORK;
                }

                if (code == ConnectionErrorCode.MULTI_DEVICE_CONNECTION.value) {
                    errorType = ConnectionErrorType.MULTI_DEVICE_CONNECTION;
                }


                // Waits Config.RETRY_INTERVAL milliseconds between attempts.
                if (retry > 0) {
                    try {
                        Thread.sleep(Config.RETRY_INTERVAL);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    e.printStackTrace();
                    Log.d(TAG, "ConnectionError: " + errorType + " in retryReadFromURL for URL : " + url);
                    if (postData != null && !postData.trim().equals("")) {
                        Log.d(TAG, "batch data => " + postData);
                    }
                    if (errorType != ConnectionErrorType.NETWORK) { //only non-network errors are logged as server errors
                        AndroidCustomLogger.getInstance().log("Failed server url: URL=" + url + "\n" + "POST data=" + postData + "\n" + "HTTP Response Code = " + code + "\n" + "Exception= " + e.getClass().getSimpleName());
                        AndroidCustomLogger.getInstance().handleException(e, LogEventType.SERVER_ERROR);
                    }
                    if (isGameServer) {
                        if (networkMonitor != null)
                            networkMonitor.blockOnConnectionError(errorType);
                    }
                    // One restart with Config.MAX_SYNC_RETRIES_ON_RETRY attempts per setting of
                    // the shared flag.
                    boolean shouldRetry = SerialExecutor.shouldRetry;
                    if (shouldRetry) {
                        SerialExecutor.shouldRetry = false;
                        retry = Config.MAX_SYNC_RETRIES_ON_RETRY;
                        continue;
                    }
                }
                retry--;
            }
        }

        // Reached when all attempts fail with no restart, or when retry starts negative.
        throw new IOException("ReadFromURL called with NEGATIVE max count");
    }

    /**
     * Plain GET with the default retry count, with no request counter, no monitor and no crash
     * logging.
     */
    public static String executeServerUrl(String url) throws IOException {
        return executeServerUrl(url, Config.MAX_SYNC_RETRIES);
    }

    /**
     * Unlike the other request loops this one runs while retry is above 0, so retry 3 gives at
     * most three attempts and 0 or less throws without any request. A timeout sets retry to 0, and
     * the decrement then ends the loop. The status code is only logged, and statuses of 400 and
     * above fail in getInputStream.
     */
    public static String executeServerUrl(String url, int retry) throws IOException {
        while (retry > 0) {
            try {
                android.util.Log.d("URL:", "ExecuteServerUrl - server url is " + url);
                StringBuffer str = new StringBuffer();
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                con.setConnectTimeout(TIMEOUT_TIME);
                con.setReadTimeout(TIMEOUT_TIME);

                String inputLine = null;
                int code = con.getResponseCode();
                android.util.Log.d("URL:", "ExecuteServerUrl - url response is " + code);

                DoneHandlerInputStream inputStream = new DoneHandlerInputStream(con.getInputStream());
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

                while ((inputLine = in.readLine()) != null) {
                    str.append(inputLine);
                }
                in.close();

                return str.toString();
            } catch (IOException e) {

                boolean timeout = (e instanceof SocketTimeoutException);
                if (timeout) {
                    TIMEOUT_TIME += 30 * 1000;
                    retry = 0;
                }

                ConnectionErrorType errorType = ConnectionErrorType.SERVER_IMPROPER_RESPONSE;
                if (e instanceof UnknownHostException || e instanceof SocketException || timeout) {
                    errorType = ConnectionErrorType.NETWORK;
                }
                if (retry > 0) {
                    try {
                        Thread.sleep(Config.RETRY_INTERVAL);
                        android.util.Log.d("URL:", "ExecuteServerUrl - sleeping for " + Config.RETRY_INTERVAL + " seconds");
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    e.printStackTrace();
                    android.util.Log.d("URL:", "ExecuteServerUrl - server url - " + url + " HAS been retried and Still FAILED");
                }
                retry--;
            }
        }

        // Reached after the last attempt fails, or at once when retry starts at 0 or below.
        throw new IOException("ReadFromURL called with NEGATIVE max count");
    }

    /**
     * Builds a GET request for the given url; the request is not sent.
     *
     * @param fileUrl
     * @param filePath
     * @throws IOException
     */
    public static void downloadFile(String fileUrl, final String filePath) throws IOException {
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(fileUrl);
        // The timeout is 10 * 250 = 2500 ms.
        httpRequest.setTimeOut(10 * 250);
    }

    /**
     * Keeps the value with Config.OBFS_NUMBER added and subtracts it on read; a new instance reads
     * 0. Setting 7 stores 7 + OBFS_NUMBER and getNumber gives 7 again. int addition and
     * subtraction wrap the same way, so the round trip is exact even when the sum overflows.
     * setNumber(null) throws NullPointerException.
     */
    public static class ObfuscatedInteger {
        private Integer number = Config.OBFS_NUMBER;

        public Integer getNumber() {
            return number.intValue() - Config.OBFS_NUMBER;
        }

        public void setNumber(Integer number) {
            this.number = number.intValue() + Config.OBFS_NUMBER;
        }
    }

    @SuppressWarnings("serial")
    public static class ObfuscatedIntegerMap<T> extends HashMap<T, Integer> {
        @Override
        public Integer put(T key, Integer value) {
            // null values are stored as null. The value returned is the previous stored entry as
            // HashMap returns it, still shifted.
            return super.put(key, value != null ? Integer.valueOf(value.intValue() + Config.OBFS_NUMBER) : value);
        }

        @Override
        public Integer get(Object key) {
            // Absent keys and keys mapped to null both give null; other values come back with the
            // offset removed.
            if (super.get(key) != null) {
                return super.get(key).intValue() - Config.OBFS_NUMBER;
            }
            return super.get(key);
        }
    }

    public static class StringPair {
        public String first;
        public String second;

        public StringPair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * Creates empty builders whenever the pool has no free one to hand out.
     */
    private static class StringBuilderPool extends Pool<StringBuilder> {
        @Override
        protected StringBuilder newObject() {
            return new StringBuilder();
        }
    }

    private static boolean logCrashEvent = false;

    public static void setLogCrashEvent(boolean crash) {
        logCrashEvent = crash;
    }

    /**
     * Returns the full trace text, causes included, as printStackTrace would print it, or a fixed
     * fallback string if that fails.
     */
    public static String stackToString(Exception e) {
        try {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            return sw.toString();
        } catch (Exception e2) {
            return "Bad stackToString";
        }
    }

    /**
     * Formats local time in the default time zone as year/month/day and 24-hour time. A new
     * SimpleDateFormat on each call means concurrent callers never share one instance.
     */
    public static String getCurrentTimeAsText() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date currentDate = new Date();
        return formatter.format(currentDate);
    }

    /**
     * The input is encoded with the platform default charset. The 16-byte digest becomes 32
     * lowercase hex characters through toHex.
     */
    public static String getMD5(String md5) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        return toHex(md.digest(md5.getBytes()));
    }

    /**
     * Signum 1 reads the bytes as an unsigned number, and the width of twice the byte count keeps
     * leading zeros. A 16-byte digest uses "%032x", so a digest that starts with 0x00 0x0f still
     * gives 32 characters.
     */
    private static String toHex(byte[] bytes) {
        BigInteger bi = new BigInteger(1, bytes);
        return String.format("%0" + (bytes.length << 1) + "x", bi);
    }

    /**
     * Joins the body lines without separators. Any exception, including a bad URL or a timeout in
     * milliseconds, is printed and gives null.
     */
    public static String getContentFromUrl(String urlStr, int timeout) {
        StringBuffer str = new StringBuffer();
        try {
            URL url = new URL(urlStr);
            URLConnection con = url.openConnection();
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);

            String inputLine = null;
            DoneHandlerInputStream inputStream = new DoneHandlerInputStream(con.getInputStream());
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

            while ((inputLine = in.readLine()) != null) {
                str.append(inputLine);
            }
            in.close();

            return str.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A null or blank response yields "ZZ"; anything else is returned trimmed.
     */
    public static String getCountryCode(String url, int timeout) {
        String content = getContentFromUrl(url, timeout);
        if (content == null || content.trim().equalsIgnoreCase("")) {
            content = "ZZ";
        } else {
            content = content.trim();
        }
        return content;
    }

    /**
     * Reads an X.509-encoded RSA public key from an asset and encrypts the default-charset bytes
     * of data in chunks with PKCS#1 v1.5 padding. Each encrypted block is written as hex followed
     * by "#####". Example for 500 bytes: the loop encrypts 0 to 244, then 245 to 489, then stops
     * because 490 is not below 255, and the last step encrypts the final 10 bytes, giving three
     * blocks.
     */
    public static String encryptUsingPublicKey(Context context, String data, String filename) {

        int KEY_SIZE = 2048;
        // A 2048-bit key gives 256-byte blocks, and PKCS#1 v1.5 padding takes 11 of those bytes,
        // leaving room for 245 bytes of data.
        int MAX_LENGTH = KEY_SIZE / 8 - 11; //245

        RSAPublicKey publicKey = null;

        try {
            InputStream fs = context.getAssets().open(filename);
            // openFd works only on uncompressed assets; for a compressed asset it throws, and the
            // catch returns null.
            byte[] encodedKey = new byte[(int) context.getAssets().openFd(filename).getLength()];

            fs.read(encodedKey);
            fs.close();

            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            String encrypt = "";

            byte[] inputArray = data.getBytes();
            int input = 0;

            // The loop stops while more than MAX_LENGTH bytes remain, so the final chunk is 1 to
            // 245 bytes. Exactly 245 bytes skip the loop and are encrypted in one block.
            for (int i = 0; i < inputArray.length - MAX_LENGTH; i = input) {

                byte[] enc = cipher.doFinal(inputArray, i, MAX_LENGTH);
                // Each 256-byte block becomes 512 hex characters, zero-padded by toHex.
                encrypt += toHex(enc) + "#####";
                input = i + MAX_LENGTH;
            }
            //last remaining part
            encrypt += toHex(cipher.doFinal(inputArray, input, inputArray.length - input)) + "#####";
            return encrypt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any failure null is returned, so the data is never passed on unencrypted.
        return null;
    }


    /**
     * Formatter prints a negative Byte as its unsigned value with %x, so each byte gives two
     * lowercase digits: -1 becomes "ff" and 10 becomes "0a".
     */
    public static String byteToHex(final byte[] hash) {
        Formatter formatter = new Formatter();
        for (byte b : hash) {
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }

    /**
     * Hashes the UTF-8 bytes into 40 lowercase hex characters. If the algorithm or charset is
     * unavailable, the error is printed and "" is returned.
     */
    public static String getSHA1(String passwd) {
        MessageDigest digest;
        String sha1 = "";
        try {

            digest = MessageDigest.getInstance("SHA-1");

            digest.reset();
            digest.update(passwd.getBytes("UTF-8"));
            sha1 = byteToHex(digest.digest());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sha1;
    }

    /**
     * Hashes the UTF-8 bytes into 64 lowercase hex characters. Failures are printed and "" is
     * returned.
     */
    public static String getSHA256(String passwd) {
        MessageDigest digest;
        String sha256 = "";
        try {

            digest = MessageDigest.getInstance("SHA-256");

            digest.reset();
            digest.update(passwd.getBytes("UTF-8"));
            sha256 = byteToHex(digest.digest());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sha256;
    }

    /**
     * Once the wrapped stream reports end of data through the array read, the done flag latches
     * and every later array read returns -1 without touching the wrapped stream. Only the
     * three-argument read is overridden. FilterInputStream routes read(byte[]) through it, but
     * single-byte read() and skip still go straight to the wrapped stream.
     */
    public final static class DoneHandlerInputStream extends FilterInputStream {

        private boolean done;

        public DoneHandlerInputStream ( InputStream theWrappedStream )
                {super ( theWrappedStream );
        }

        @Override
        public int read ( byte [ ] buffer, int offset, int length )
                        throws IOException {
            if ( done == false ) {
                int result = super.read ( buffer, offset, length );
                if ( result != -1 ) {
                    return result;
                } //if
            } //if
            done = true;
            return -1;
        } //method

    } //inner class

    /**
     * The value is compared with HTTP status codes from getResponseCode in the request methods.
     */
    public enum ConnectionErrorCode {
        MULTI_DEVICE_CONNECTION(421);

        public int value;

        ConnectionErrorCode ( int val ) {
            value = val;
        }
    }
}
