package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.IOException;

/**
 * Sends a query through HttpConnector, either reading the reply as text or posting text.
 */
public final class TextRequest
{
	/**
	 * The reply's bytes are read in the platform's default encoding, as post writes them.
	 */
	public static StringBuffer read(final MoBackup backup,
			final String query) throws IOException, Exception
	{
		StringBuffer response = new StringBuffer();
		// The instance is discarded; construction is kept for its effect of handing backup to
		// HttpConnector before its static call.
		new HttpConnector(backup);
		byte[] responseBytes = HttpConnector.sendRequest(query);
		response.append(new String(responseBytes));
		return response;
	}

	public static void post(final MoBackup backup,
			final String query, final StringBuffer data)
			throws IOException, Exception
	{
		new HttpConnector(backup);
		// Uses the platform default encoding, as read does.
		byte[] rawData = data.toString().getBytes();
		// Only the data is encoded here; query is passed on as given.
		HttpConnector.upload(rawData, query);
	}
}
