package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.IOException;

public final class BackupFileCodec
{
	/**
	 * Each decrypted byte becomes one char with sign extension, so bytes of 0x80 and above become
	 * chars from U+FF80 to U+FFFF, not their Latin-1 values; only ASCII survives as is.
	 */
	public static StringBuffer readDecrypted(final MoBackup backup,
			final String fileName) throws IOException, Exception
	{
		StringBuffer encryptedData = new StringBuffer();
		// The instance is discarded; construction is kept for its effect of handing backup to
		// HttpConnector before its static call.
		new HttpConnector(backup);
		byte[] encodedBytes = HttpConnector.decrypt(fileName);
		for (int i = 0; i < encodedBytes.length; i++)
		{
			encryptedData.append((char)encodedBytes[i]);
		}
		return encryptedData;
	}

	public static void writeEncrypted(final MoBackup backup,
			final String fileName, final StringBuffer data)
			throws IOException, Exception
	{
		new HttpConnector(backup);
		// Uses the platform default encoding, so non-ASCII text may not read back the same through
		// readDecrypted.
		byte[] rawData = data.toString().getBytes();
		HttpConnector.encrypt(rawData, fileName);
	}
}
