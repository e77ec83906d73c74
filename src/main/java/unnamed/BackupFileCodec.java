package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.IOException;

public final class BackupFileCodec
{
	/**
	 * The decrypted bytes are read in the platform's default encoding, as writeEncrypted writes them.
	 */
	public static StringBuffer readDecrypted(final MoBackup backup,
			final String fileName) throws IOException, Exception
	{
		StringBuffer encryptedData = new StringBuffer();
		// The instance is discarded; construction is kept for its effect of handing backup to
		// HttpConnector before its static call.
		new HttpConnector(backup);
		byte[] encodedBytes = HttpConnector.decrypt(fileName);
		encryptedData.append(new String(encodedBytes));
		return encryptedData;
	}

	public static void writeEncrypted(final MoBackup backup,
			final String fileName, final StringBuffer data)
			throws IOException, Exception
	{
		new HttpConnector(backup);
		// Uses the platform default encoding, as readDecrypted does.
		byte[] rawData = data.toString().getBytes();
		HttpConnector.encrypt(rawData, fileName);
	}
}
