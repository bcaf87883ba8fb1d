/*
 * Downloads one URL to a file on a new thread for each call. download reads the save path, fetch
 * performs the GET and streams the body to disk, and the thread deletes the file on failure before
 * reporting to the listener. readStream is a separate helper that collects any stream into a byte
 * buffer.
 */
package com.gt.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

/**
 * HTTP GET of one URL into the file set with setSavePath, on its own thread (not
 * android.app.DownloadManager). The listener is called on that thread; after a failure the file
 * does not exist.
 */
public class DownloadManager {

	private String savePath;

	public interface OnDownloadCompleteListener {
		void onDownloadComplete(boolean success, File file);
	}

	public void setSavePath(String path) {
		this.savePath = path;
	}

	public void download(final String url, final OnDownloadCompleteListener listener) {
		// The path is read when download is called, so a later setSavePath does not redirect a
		// download already started. With no path set, the listener gets false and a null file.
		final File file = savePath == null ? null : new File(savePath);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = file != null && fetch(url, file);
				if (!success && file != null)
					file.delete();
				if (listener != null)
					listener.onDownloadComplete(success, file);
			}
		}, "DownloadManager").start();
	}

	private static boolean fetch(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 fails here, before the file or its folders are created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			// A connect or read timeout is a SocketTimeoutException, which is an IOException, so
			// it also ends here with false.
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Reads the stream to its end without closing it; null when reading fails.
	 */
	public static ByteArrayBuffer readStream(InputStream in) {
		ByteArrayBuffer content = new ByteArrayBuffer(8192);
		byte[] buf = new byte[8192];
		int n;
		try {
			while ((n = in.read(buf)) > 0)
				content.append(buf, 0, n);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return content;
	}
}
