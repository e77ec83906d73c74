/*
 * Moves byte arrays to and from a server through HttpConnector's static upload and sendRequest
 * calls. writeChunked sends payloads larger than 20,480 bytes as successive uploads and stops
 * after the first upload that returns false. readChunked repeats the same request and appends each
 * response until dataSize bytes have arrived. activateUser sends a single request and returns its
 * response unchanged.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.IOException;

/**
 * Transfers data in parts of <code>MAX_DATA_LENGTH</code> bytes, one part
 * per request.
 */
public final class ChunkedStore {
	
	/**
	 * Max data length per request.
	 */
	private static final int MAX_DATA_LENGTH = 1024 * 20;
	
	public HttpConnector connection;
	
	
	public ChunkedStore( MoBackup midlet	) throws IOException,Exception {
		connection = new HttpConnector( midlet);
	}
    
	public final void writeChunked( MoBackup midlet, byte[] data, String d) throws IOException,Exception{
		
		boolean result = true;
		
		int total = data.length;
		byte[] dataStore = new byte[MAX_DATA_LENGTH];
		int i, j;
		// Payloads of 20,480 bytes or fewer go in a single upload.
		if(total > MAX_DATA_LENGTH)	{		
			for( i = 0; i < total; i+= MAX_DATA_LENGTH ) {
				// Checked at the start of the next pass, so a failed chunk prevents the remaining
				// chunks from being sent.
				if( !result ) {
					return;
				}				
				// Each chunk holds only its own bytes. For example, 50,000 bytes gives chunks
				// of 20,480, 20,480 and 9,040 bytes.
				dataStore = new byte[Math.min(MAX_DATA_LENGTH, total - i)];
				for( j=0 ; j < dataStore.length; j++ ) {
					if( i+j >= total ) 
						break;
					dataStore[j] = data[i+j];
				}
				
				result = HttpConnector.upload( dataStore, d );
			}
		 }
		 else
		 	HttpConnector.upload( data, d );
		
		
	}
	
	public final byte[] readChunked( MoBackup midlet, String d, int dataSize) throws IOException,Exception {
		int i;
		int j;
		byte[] data = new byte[dataSize];
		byte[] dataStore = null;		
		
		
		// Advances by the length actually returned. For example, dataSize 40,960 filled by two
		// 20,480-byte responses needs two requests.
		for( i = 0; i < dataSize; ) {
			
			dataStore = null;
			dataStore = HttpConnector.sendRequest( d );	
				
			for( j=0 ; j < dataStore.length; j++ )
				data[i+j] = dataStore[j];
			i+=dataStore.length;	
		}
		return data;		
	}
	
	public final byte[] activateUser( MoBackup midlet, String url) throws IOException,Exception {
		System.out.println( "inside activateUser" );
		byte[] dataStore = null;
		dataStore = HttpConnector.sendRequest( url );
		return dataStore;
	}
	
}
