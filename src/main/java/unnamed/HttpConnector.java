package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The transport to the server. Every call sends its query to AppSettings.currentSettings + "?" +
 * query, as a GET, or as a POST of the given bytes, and returns the response body. The query is
 * sent as the caller built it; nothing is escaped again and no cipher is applied.
 */
public final class HttpConnector {

	public static MoBackup midlet;

	/**
	 * Constructing sets the shared static midlet, so the most recently built instance decides it
	 * for every call.
	 */
	public HttpConnector(MoBackup midlet) {
		HttpConnector.midlet = midlet;
	}

	public static byte[] sendRequest(String query) throws IOException {
		return fetch(url(query), null);
	}

	/**
	 * Always returns true. A failure surfaces only as an IOException, and the response body is
	 * discarded.
	 */
	public static boolean upload(byte[] data, String query) throws IOException {
		fetch(url(query), data);
		return true;
	}

	private static String url(String query) {
		// With currentSettings S and query "action=x", the URL is S?action=x. A null
		// currentSettings is concatenated as the text "null".
		return AppSettings.currentSettings + "?" + query;
	}

	/**
	 * Opens url, posts body when it is not null, and reads the whole response.
	 */
	static byte[] fetch(String url, byte[] body) throws IOException {
		HttpConnection connection = (HttpConnection) Connector.open(url);
		try {
			// Without a body the request stays a GET and gets no extra headers.
			if (body != null) {
				connection.setRequestMethod(HttpConnection.POST);
				connection.setRequestProperty("user-agent", "fonebackup");
				connection.setRequestProperty("Content-Type", "application/octet-stream");
				OutputStream out = connection.openOutputStream();
				out.write(body);
				// The body is written and closed before the input stream is opened, so the whole
				// request is sent before the response is read.
				out.close();
			}
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				response.write(buffer, 0, count);
			}
			in.close();
			return response.toByteArray();
		} finally {
			// The connection is closed on every path, including when reading throws.
			connection.close();
		}
	}
}
