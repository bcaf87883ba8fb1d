/*
 * Stand-in for ViewServer, the outside debugging library that the app copied into com.gt.util:
 * it lets a hierarchy viewer on the desktop list the app's windows. Only the members
 * ViewServerActivity calls. In a debuggable app, get() starts a server on 127.0.0.1:4939 that
 * answers one command per connection: LIST (every window as "<hash> <title>", then "DONE.") and
 * GET_FOCUS (the focused window); in other apps it hands out an instance that does nothing.
 */
package com.gt.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

public class ViewServer implements Runnable {

	private static final int PORT = 4939;
	private static ViewServer instance;

	private final Map<View, String> windows = new LinkedHashMap<View, String>();
	private View focusedWindow;
	private ServerSocket socket;

	public static synchronized ViewServer get(Context context) {
		if (instance == null) {
			instance = new ViewServer();
			if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
				instance.start();
		}
		return instance;
	}

	private void start() {
		try {
			socket = new ServerSocket(PORT, 10, InetAddress.getByName("127.0.0.1"));
			Thread thread = new Thread(this, "ViewServer");
			thread.setDaemon(true);
			thread.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized void addWindow(Activity activity) {
		windows.put(activity.getWindow().getDecorView(), activity.getTitle().toString());
	}

	public synchronized void removeWindow(Activity activity) {
		View view = activity.getWindow().getDecorView();
		windows.remove(view);
		if (focusedWindow == view)
			focusedWindow = null;
	}

	public synchronized void setFocusedWindow(Activity activity) {
		focusedWindow = activity.getWindow().getDecorView();
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
				PrintWriter out = new PrintWriter(client.getOutputStream(), true);
				String command = in.readLine();
				synchronized (this) {
					// Only LIST and GET_FOCUS get an answer here, and any other command ends the
					// connection with no reply, whereas the library's ViewServer also serves
					// AUTOLIST and per-window commands such as DUMP and CAPTURE.
					if ("LIST".equalsIgnoreCase(command)) {
						for (Map.Entry<View, String> e : windows.entrySet())
							out.println(Integer.toHexString(System.identityHashCode(e.getKey())) + " " + e.getValue());
						out.println("DONE.");
					} else if ("GET_FOCUS".equalsIgnoreCase(command) && focusedWindow != null)
						out.println(Integer.toHexString(System.identityHashCode(focusedWindow)) + " " + windows.get(focusedWindow));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
