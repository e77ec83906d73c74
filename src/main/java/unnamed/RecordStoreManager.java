package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Provides methods for accessing and manipulating the contents of a RecordStore in RMS
 * and to extract info about the state of the RecordStore.
 */
public final class RecordStoreManager 
{
	/** The underlying RecordStore. */
	private RecordStore        recordStore = null;
	
	/**
	 * Opens the RecordStore, creating it if necessary.
	 * @param name The RecordStore name.
	 * @throws SecurityException If access to the RecordStore is not allowed.
	 * @throws Exception If any other error.
	 */
	public final void open(final String name) throws SecurityException,	Exception
	{
		try 
		{
			// The second argument creates the store when it does not exist, so opening an unknown
			// name never fails for that reason.
			recordStore = RecordStore.openRecordStore(name,true);
		} 
		
		catch(final SecurityException e) 
		{ 
			throw e; 
		}
		
		catch(final Exception e) 
		{
			throw e; 
		}
	}
	
	/**
	 * Closes the RecordStore, ignoring any error.
	 */
	public final void close() 
	{
		try 
		{
			// Any failure, including a call before open when recordStore is still null, is
			// swallowed and the store is left as it was.
			recordStore.closeRecordStore();
		} 
		
		catch(final SecurityException e) 
		{
			
		}
		
		catch(final Exception e) 
		{
			
		}
	}
	
	/**
	 * Adds a record to the RecordStore.
	 * @param record The record to add.
	 * @throws SecurityException If writing to the RecordStore is not allowed.
	 * @throws Exception If any other error.
	 */
	public final void addRecord(final String record) throws SecurityException,	Exception
	{
		// Uses the platform default encoding; reads rebuild strings with new String(byte[]), which
		// uses the same default, so text round-trips only while that encoding is unchanged.
		final byte[] binaryRecord = record.getBytes(); // Convertes into byte[] form.
		
		try 
		{
			recordStore.addRecord(binaryRecord,0,binaryRecord.length);
		} 
		
		catch(final SecurityException e) 
		{ 
			throw e;
		}
		
		catch(final Exception e) 
		{ 
			throw e; 
		}
	}
	
	/**
	 * Updates a record in the RecordStore.
	 * @param record_ID The record ID.
	 * @param record The record to update.
	 * @throws SecurityException If writing to the RecordStore is not allowed.
	 * @throws Exception If any other error.
	 */
	public final void updateRecord(final int record_ID,final String record) throws SecurityException, Exception 
	{
		final byte[] binaryRecord = record.getBytes(); // Convertes into byte[] form.
		
		try 
		{
			recordStore.setRecord(record_ID,binaryRecord,0, binaryRecord.length);
		} 
		
		catch(final SecurityException e) 
		{ 
			throw e; 
		}
		
		catch(final Exception e) 
		{ 
			throw e; 
		}
	}
	
	/** The record store records. */
	private static Vector records;
	
	/**
	 * Returns all the records in the RecordStore as a Vector.
	 * @return The RecordStore records.
	 * @throws SecurityException If reading the RecordStore is not allowed.
	 * @throws Exception If any other error.
	 */
	public final Vector getAllRecords() throws SecurityException, Exception 
	{
		records = new Vector();
		
		try 
		{
			// Enumeration order is not defined without a comparator, so callers must not rely on
			// the Vector order.
			final RecordEnumeration re = recordStore.enumerateRecords(null,null,false);
		
			while(re.hasNextElement()) 
			{
				final int    recordID = re.nextRecordId();
			
				final String record = new String(recordStore.getRecord(recordID));
			
				records.addElement(record);
			}
		} 
				
		catch(final SecurityException e) 
		{ 
			throw e;
		}
				
		catch(final Exception e) 
		{ 
			throw e; 
		}
		
		return records;
	}
	
	/**
	 * Returns the record with the highest ID in the RecordStore.
	 * @return That record, or <b>null</b> if the RecordStore is empty.
	 * @throws SecurityException If reading from the RecordStore is not allowed.
	 * @throws Exception If any other error.
	 */
	public final String getLastRecord() throws SecurityException, Exception 
	{
		String aValue = null;
		
		try 
		{
			if(recordStore.getNumRecords() == 0) 
				return null;
			
			int lastID = 0;
			final RecordEnumeration re = recordStore.enumerateRecords(null,null,false);
			while(re.hasNextElement()) 
				lastID = Math.max(lastID, re.nextRecordId());
			aValue = new String(recordStore.getRecord(lastID));
				
		}
		
		catch(final SecurityException e) 
		{ 
			throw e; 
		}
		
		catch(final Exception e) 
		{
			throw e; 
		}
		
		return aValue;
	}
	
	/**
	 * Returns the first record ID in the RecordStore.
	 * @return The first record ID in the RecordStore, or 0 if it is empty.
	 * @throws SecurityException If reading from the RecordStore is not allowed.
	 * @throws Exception If any other error.
	 */
	public final int getFirstRecordId() throws SecurityException, Exception 
	{
		int id=0; 
		
		try
		{
			
			final RecordEnumeration re = recordStore.enumerateRecords(null,null,false);
		
			// An empty store returns 0; RMS IDs start at 1, so 0 never names a real record.
			if(re.hasNextElement()) 
			{
				id = re.nextRecordId();
			}
			else
			{
    			id = 0;
			}
		}
		catch(final SecurityException e) 
		{ 
			throw e; 
		}
		
		catch(final Exception e) 
		{
			throw e; 
		}
		
		return id;
	}
	
	/** 
	 * Returns the record.
	 * @param record_ID The record ID.
	 * @return The record.
	 * @throws SecurityException If reading from the RecordStore is not allowed.
	 * @throws Exception If any other error.
	 */
	public final String getRecord(final int record_ID) throws SecurityException, Exception 
	{
		String aValue = null;
		
		try 
		{
			aValue = new String(recordStore.getRecord(record_ID));
		}
		
		catch(final SecurityException e) 
		{ 
			throw e; 
		}
		
		catch(final Exception e) 
		{ 
			throw e; 
		}
		
		return aValue;
	}
	
	/**
	 * Returns the number of records in the RecordStore.
	 * @return The number of records in the RecordStore.
	 * @throws SecurityException If reading from the RecordStore is not allowed.
	 * @throws Exception If any other error.
	 */
	public final int getRecordCount() throws SecurityException, Exception 
	{
		int count = 0;
		
		try 
		{
			// Counts by walking the enumeration; reads every record, so it costs more than
			// getNumRecords on large stores.
			final RecordEnumeration recs = recordStore.enumerateRecords(null,null,false);
		
			while(recs.hasNextElement()) 
			{
				recs.nextRecord();
				
				count++;
			}
		} 
		
		catch(final SecurityException e) 
		{ 
			throw e;
		}
		
		catch(final Exception e) 
		{
			throw e; 
		}
		
		return count;
	}
	
	/**
	 * Removes the first record whose value matches the given one, ignoring case.
	 * @param record_ID The record value to remove.
	 * @return <b>true</b> If the record was deleted successfully.
	 * @throws SecurityException If writing to the RecordStore is not allowed. 
	 * @throws Exception If any other error.
	 */
	public final boolean removeRecord(final String record_ID) throws SecurityException, Exception 
	{
		boolean found = false;
		
		try 
		{
			final RecordEnumeration re = recordStore.enumerateRecords(null,null,false);
		
			while(re.hasNextElement()) 
			{
				final int recordID = re.nextRecordId();
			
				final String value = new String(recordStore.getRecord(recordID));
			
				// Matches record values, not IDs, ignoring case; only the first match is deleted,
				// so duplicates need repeated calls.
				if(record_ID.toUpperCase().equals(value.toUpperCase()))
				{ 
					found = true;
				
					recordStore.deleteRecord(recordID);
				
					break;
				} 
			}
		} 
		
		catch(final SecurityException e) 
		{ 
			throw e; 
		}
		
		catch(final Exception e) 
		{
			throw e; 
		}
		
		return found;
	}
	
	/**
	 * Returns the current size of the RecordStore.
	 * @return The current size of the RecordStore in bytes.
	 * @throws SecurityException If reading from the RecordStore is not allowed. 
	 * @throws Exception If any other error.
	 */
	public final int getStoreSize() throws SecurityException, Exception
	{
		try 
		{
			return recordStore.getSize();
		} 
		
		catch(final SecurityException e) 
		{ 
			throw e; 
		}
		
		catch(final Exception e) 
		{
			throw e; 
		}
	}
}
