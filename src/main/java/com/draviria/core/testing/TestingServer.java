/*
 * Runs a background TCP listener that reads one line from each client, parses it as a
 * comma-separated command with arguments, runs it against the live game, and writes one
 * newline-terminated reply before closing that connection. startServer creates a listener thread
 * only when none exists or the previous one has died, and stopServer interrupts the thread and
 * disposes the shared server socket. Commands that touch the UI are posted to the libGDX render
 * thread while the listener waits on this instance's monitor until the posted code notifies it.
 * CHANGECONFIGVALUE rewrites static fields by reflection, and MODIFYDB needs a connection source
 * set beforehand through setConnectionSource.
 */
package com.draviria.core.testing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.ServerSocket;
import com.badlogic.gdx.net.ServerSocketHints;
import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.StringBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;
import com.draviria.util.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Instance of this Class should be created(only by calling startServer) to get a server running listening to incoming connections from different clients
 * 
 *
 */
public class TestingServer implements Runnable {
	private final static String TAG = "TestingServer";
	/**
	 * Fixed TCP port the listener binds to; every instance uses it.
	 */
	private int port = 9021;
	/**
	 * Shared between callers of startServer and stopServer and the listener itself, whose loop
	 * polls this thread's interrupt flag.
	 */
	private volatile static Thread serverThread;
	/**
	 * Published by run so that stopServer, on another thread, can dispose the socket the listener
	 * is accepting on.
	 */
	private volatile static ServerSocket activeServerSocket;
	/**
	 * Stays null until setConnectionSource is called, in which case MODIFYDB replies with a
	 * connection error.
	 */
	private static ConnectionSource connectionSource;
	/**
	 * Prefix of every error reply, followed by a colon and the reason.
	 */
	public static final String ERROR = "**--SERVER ERROR--**";
	/**
	 * Instances are only created inside startServer.
	 */
	private TestingServer() {
	}
	/**
	 * Does nothing when no thread exists or it has died. The socket is read into a local and the
	 * field is cleared first, so a second stop call finds null and does not dispose it again.
	 */
	public static void stopServer() {
		if (serverThread != null && serverThread.isAlive()) {
			serverThread.interrupt();
			ServerSocket socket = activeServerSocket;
			activeServerSocket = null;
			if (socket != null) {
				socket.dispose();
			}
		}
	}
	/**
	 * Starts a new server on the device, listening to the server port
	 * 
	 */
	public static void startServer() {
		// The unlocked check avoids taking the class lock on every call, and the repeated check
		// inside the lock stops two concurrent callers from both starting a thread.
		if (serverThread == null) {
			synchronized (TestingServer.class) {
				if (serverThread == null) {
					Gdx.app.log(TAG, "Starting new Server instance");
					TestingServer server = new TestingServer();
					serverThread = new Thread(server);
					serverThread.setName("TestingServer");
					// The handler only logs, so a crashed thread stays referenced but not alive,
					// which the isAlive branch below detects on the next start.
					serverThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
						
						@Override
						public void uncaughtException(Thread thread, Throwable throwable) {
							Gdx.app.error(TAG, " Server Thread crashed with: ", throwable);
						}
					});
					serverThread.start();
				}
				// This sits outside the inner check, so it is also logged right after a fresh
				// start.
				Gdx.app.log(TAG, "Server already started");
			}
		}else if (!serverThread.isAlive()){
			Gdx.app.log(TAG, "Server was dead, starting again");
			// Clearing the field and recursing lets the first branch build and start a replacement
			// thread.
			serverThread = null;
			startServer();
		} else {
			Gdx.app.log(TAG, "Server already running");
		}
	}
	@Override
	public void run() {
		Gdx.app.log(TAG, "Starting server, listening on port: " + port + " for incoming connections");
		ServerSocketHints hints = new ServerSocketHints();
		// 0 means no timeout.
		hints.acceptTimeout = 0;
		ServerSocket serverSocket = Gdx.net.newServerSocket(Net.Protocol.TCP, port, hints);
		activeServerSocket = serverSocket;
		Socket clientSocket = null;
		try {
			// Clients are served one at a time: the next accept happens only after the current
			// reply is written and its socket disposed.
			while (!serverThread.isInterrupted()) {
				// Blocks with default socket hints until a client connects.
				clientSocket = serverSocket.accept(null);
				Gdx.app.debug(TAG, "Got an incoming connection");
				BufferedReader reader = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
				Json json = new Json();
				try {
					// Only the first line is read; anything the client sends after it is ignored.
					String line = reader.readLine();
					String message = line == null ? "" : line.trim();
					Gdx.app.debug(TAG, "Received: " + message);
					if (message.length() > 0) {
						// splitting the message on commas that are outside double quotes
						String tokens[] = message.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
						String serverCommandStr = tokens[0].trim().toUpperCase();
						if (!serverCommandStr.equals("")) {
							try {
								ServerCommand serverCommand = ServerCommand.valueOf(serverCommandStr);
								// The token count must equal the argument count plus one for the
								// command name. For example, a command taking one argument needs
								// exactly two tokens.
								if (tokens.length == serverCommand.getArgsLength() + 1) {
									switch (serverCommand) {
									case GETTEXTFORWIDGETID: {
										// Looks the actor up by name on the fixed stage; when none
										// is found, the reply is an empty JSON array.
										Actor actor = Utility.getMainGame().getFixedStage().getRoot().findActor(tokens[1]);
										List<String> textForWidgetId = new ArrayList<String>();
										if (actor != null) {
											textForWidgetId = getTextFromActor(actor, textForWidgetId);
										} 
										sendReply(clientSocket, json.toJson(textForWidgetId));
										break;
									}
									case CLEARALLPOPUPS: {
										// The lock is held while posting, so the render thread's
										// synchronized block cannot run notify before wait starts;
										// wait releases the lock and lets it proceed.
										synchronized (this) {
											Gdx.app.postRunnable(new Runnable() {
												@Override
												public void run() {
													synchronized (TestingServer.this) {
														PopupGroup.getInstance().clearAllPopups();
														TestingServer.this.notify();
													}
												}
											});
											TestingServer.this.wait();
										}
										sendReply(clientSocket, json.toJson(true));
										break;
									}
									case REFRESHCACHE: {
										Net.HttpRequest request=new Net.HttpRequest(Net.HttpMethods.GET);
										request.setUrl(Config.SERVER_BASE_URL+"/admin/refreshCache");
										// The first argument is placed unchanged after "Basic " as
										// the credential.
										request.setHeader("Authorization", "Basic "+tokens[1]);
										// 2 × 60000 ms is a two-minute timeout.
										request.setTimeOut(2*60000);
										final StringBuilder stringResponse = new StringBuilder();
										synchronized (this){
											Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener(){
												@Override
												public void handleHttpResponse(Net.HttpResponse httpResponse) {
													synchronized (TestingServer.this) {
														// Any HTTP response, whatever its status, counts as
														// success; only the failed callback records false.
														stringResponse.append(true);
														TestingServer.this.notify();
													}
												}
												@Override
												public void failed(Throwable t) {
													synchronized (TestingServer.this) {
														stringResponse.append(false);
														TestingServer.this.notify();
													}													
												}
											});
											TestingServer.this.wait();
										}
										boolean isResponseSuccess;
										try {
											// The buffer holds "true" or "false" here, and
											// parseBoolean returns true only for "true", ignoring
											// case.
											isResponseSuccess = Boolean.parseBoolean(stringResponse.toString());
										}catch(Exception e) {
											Gdx.app.debug(TAG,"Not able to convert response to boolean: "+stringResponse.toString());
											isResponseSuccess=false;
										}
										sendReply(clientSocket, json.toJson(isResponseSuccess));
										break;
									}
									case CLEARALLDEBRIS: {
										// Filled by the posted runnable before it notifies, so it
										// is complete once wait returns.
										final StringBuilder stringResponse = new StringBuilder();
										synchronized (this){
											Gdx.app.postRunnable(new Runnable() {
												@Override
												public void run() {
													synchronized (TestingServer.this) {
														String clearAllDebrisReply = Utility.getMainGame().execute(ServerCommand.CLEARALLDEBRIS);
														stringResponse.append(clearAllDebrisReply);
														TestingServer.this.notify();
													}
												}
											});
											TestingServer.this.wait();
										}
										// Unlike most replies, this is the game's raw string, not
										// JSON-encoded.
										sendReply(clientSocket, stringResponse.toString());
										break;
									}
									case DBSECURITYOFF: {
										StringBuilder stringResponse = new StringBuilder();
										synchronized (this) {
											// Runs directly on the listener thread; nothing is
											// posted to the render thread.
											stringResponse.append(Utility.getMainGame().execute(ServerCommand.DBSECURITYOFF));
										}
										sendReply(clientSocket, stringResponse.toString());										
										break;
									}
									case CHANGECONFIGVALUE: {
										StringBuilder stringResponse = new StringBuilder();
										synchronized (this) {
											// Quotes are stripped from the class name, field name
											// and value; the reply is "true" or an error string.
											stringResponse.append(setValue(tokens[1].replace("\"", "").trim(),tokens[2].replace("\"", "").trim(),tokens[3].replace("\"", "").trim()));
										}
										sendReply(clientSocket, stringResponse.toString());										
										break;
									}
									case MODIFYDB: {
										StringBuilder stringResponse = new StringBuilder();										
										synchronized (this) {
											ConnectionSource connSource = getConnectionSource();
											if (connSource == null || !connSource.isOpen()) {
												sendReply(clientSocket, json.toJson(ERROR+":Connection Not Open"));
												break;
											} else {
												try {
													String sqlQuery = tokens[1].replace("\"", "");
													String sqlCommand = sqlQuery.toUpperCase().trim();
													// Statements that begin with ALTER, DROP or TRUNCATE
													// after uppercasing and trimming are refused. SELECT
													// goes through the game's execute, and anything else
													// runs directly on a read-write connection and
													// leaves the buffer empty, so the reply is a blank
													// line.
													if(!sqlCommand.startsWith("ALTER ") && !sqlCommand.startsWith("DROP ") && !sqlCommand.startsWith("TRUNCATE ")) {
														if (sqlCommand.startsWith("SELECT")) {
															synchronized (this) {
																stringResponse.append(Utility.getMainGame().execute(ServerCommand.MODIFYDB,sqlQuery));
															}
															sendReply(clientSocket, stringResponse.toString());
														} else {
															connectionSource.getReadWriteConnection().executeStatement(sqlQuery, -1);
														}
													}else {
														stringResponse.append(ERROR+":SQL Command not supported in game");
													}
												} catch (SQLException e) {
													// The break leaves the switch right after the error
													// reply.
													sendReply(clientSocket, json.toJson(ERROR+":SQLException in executing statement"));
													e.printStackTrace();
													break;
												}
											}
										}
										sendReply(clientSocket, stringResponse.toString());										
										break;
									}
									case ZOOMIN: {
										synchronized (this) {
											Gdx.app.postRunnable(new Runnable() {
												@Override
												public void run() {
													synchronized (TestingServer.this) {
														Utility.getMainGame().getFluidStage().deltaZoomIn();
														TestingServer.this.notify();
													}
												}
											});
											TestingServer.this.wait();
										}
										sendReply(clientSocket, json.toJson(true));
										break;
									}
									case ZOOMOUT: {
										synchronized (this) {
											Gdx.app.postRunnable(new Runnable() {
												@Override
												public void run() {
													synchronized (TestingServer.this) {
														Utility.getMainGame().getFluidStage().deltaZoomOut();
														TestingServer.this.notify();
													}
												}
											});
											TestingServer.this.wait();
										}
										sendReply(clientSocket, json.toJson(true));
										break;
									}
									default: {
										sendReply(clientSocket, json.toJson(ERROR+":Command not yet implemented on server"));
										Gdx.app.debug(TAG, "Command not yet implemented on server");
										break;
									}
									}
								} else {
									String errMsg=ERROR+":Invalid number of arguments received expected " + serverCommand.getArgsLength() + " agrs," + " received " + (tokens.length - 1) + " args";
									sendReply(clientSocket, json.toJson(errMsg));
									Gdx.app.debug(TAG, errMsg);
								}
							} catch (Exception e) {
								sendReply(clientSocket, json.toJson(ERROR+":Invalid command sent to server"));
								Gdx.app.error(TAG, "Invalid command sent to server:" + serverCommandStr, e);
							}
						} else {
							sendReply(clientSocket, json.toJson(ERROR+":Empty command received from client"));
							Gdx.app.error(TAG, "Empty command received from client");
						}
					} else {
						sendReply(clientSocket, json.toJson(ERROR+":Empty message received from client"));
						Gdx.app.debug(TAG, "Empty message recieved from client");
					}
				} catch (IOException e) {
					sendReply(clientSocket, json.toJson(ERROR+":Server Exception occured while reading message from client"));
					Gdx.app.error(TAG, "Exception occured while reading message from client", e);
				}
				// Each connection is closed after exactly one request.
				clientSocket.dispose();
			}
			// Leaving the loop because of the interrupt flag is routed into the same catch that
			// disposes the last client socket.
			throw new InterruptedException();
		} catch (InterruptedException e) {
			if (clientSocket != null) {
				clientSocket.dispose();
			}
			return;
		}
	}
	/**
	 * Turns any reflection or parse failure into an ERROR reply that carries the exception
	 * message.
	 */
	private static String setValue(String classPackage,String variableName, String value) {
		try {
			setStaticValue(classPackage, variableName, value);
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR+":Couldn't set Variable Value. Cause:"+e.getMessage();
		}		
		return "true";
	}
	/**
	 * Parses the string into the given primitive or wrapper type. For example, an int field with
	 * "42" gets Integer 42, and a bad number throws NumberFormatException. Any other type receives
	 * the string itself, which Field.set accepts only for fields that can hold a String.
	 */
	private static Object toObject(Class clazz, String value) {
	    if (Boolean.class == clazz || boolean.class == clazz) return Boolean.parseBoolean(value);
	    if (Byte.class == clazz || byte.class == clazz) return Byte.parseByte(value);
	    if (Short.class == clazz || short.class == clazz) return Short.parseShort(value);
	    if (Integer.class == clazz || int.class == clazz) return Integer.parseInt(value);
	    if (Long.class == clazz || long.class == clazz) return Long.parseLong(value);
	    if (Float.class == clazz || float.class == clazz) return Float.parseFloat(value);
	    if (Double.class == clazz || double.class == clazz) return Double.parseDouble(value);
	    //add any classes you want to convert 
	    return value;
	}
	private static void setStaticValue(final String className,final String variableName,final String newValue) 
	throws SecurityException, NoSuchFieldException,ClassNotFoundException, IllegalArgumentException, IllegalAccessException {
	    // The class name must be fully qualified for Class.forName, and getDeclaredField sees only
	    // fields declared on that class, not inherited ones.
	    Field f = Class.forName(className).getDeclaredField(variableName);
	    f.setAccessible(true);
	    // Field.set ignores its object argument for static fields, so the value read here only
	    // fills that slot; a static final field makes set throw IllegalAccessException.
	    f.set(f.get(Class.forName(className)), toObject(f.getType(), newValue));
	}
	/**
	 * Same conversion as setStaticValue, but it writes a field declared on the given object's
	 * runtime class.
	 */
	private static void setInstanceValue(final Object classInstance, final String fieldName, final String newValue) throws SecurityException, NoSuchFieldException,
	ClassNotFoundException, IllegalArgumentException, IllegalAccessException {
		Field f = classInstance.getClass().getDeclaredField(fieldName); // NoSuchFieldException
		f.setAccessible(true);
		f.set(classInstance, toObject(f.getType(), newValue));
	}
	/**
	 * The appended newline lets clients read the reply as one line. getBytes uses the platform
	 * default charset, and write failures are only logged.
	 */
	private void sendReply(Socket clientSocket, String message) {
		try {
			message = message + "\n";
			clientSocket.getOutputStream().write(message.getBytes());
		} catch (IOException e) {
			Gdx.app.error(TAG, "Exception occured while sending reply to client", e);
		}
	}
	/**
	 * Walks groups depth-first in child order, adding each label's text with newlines turned into
	 * spaces and double spaces collapsed in one pass. For example, "a\n\nb" becomes "a  b" and
	 * then "a b".
	 */
	private List<String> getTextFromActor(Actor inputActor, List<String> text) {
		if (inputActor instanceof Label) {
			text.add(((Label) inputActor).getText().toString().replaceAll("\n", " ").replaceAll("  ", " "));
		} else if (inputActor instanceof Group) {
			Array<Actor> children = ((Group) inputActor).getChildren();
			for (int i = 0, len = children.size; i < len; i++) {
				getTextFromActor(children.get(i), text);
			}
		}
		return text;
	}
	public static ConnectionSource getConnectionSource() {
		return connectionSource;
	}
	/**
	 * Must be called before MODIFYDB can run any SQL.
	 */
	public static void setConnectionSource(ConnectionSource connectionSource) {
		TestingServer.connectionSource = connectionSource;
	}
}
