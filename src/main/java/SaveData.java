import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The save records in one RMS record store. Records are numbered from 1, as RMS numbers them.
 */
public final class SaveData
{
	private String storeName;

	public SaveData(String storeName)
	{
		this.storeName = storeName;
	}

	/**
	 * The record's bytes, or null when the store or the record does not exist yet.
	 */
	public byte[] read(int id)
	{
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore(storeName, false);
			return store.getRecord(id);
		}
		catch (RecordStoreException e)
		{
			return null;
		}
		finally
		{
			close(store);
		}
	}

	/**
	 * Creates the store when needed and adds records until id exists, so the first write of
	 * record 3 also makes records 1 and 2.
	 */
	public void write(int id, byte[] bytes)
	{
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore(storeName, true);
			while (store.getNextRecordID() <= id)
			{
				store.addRecord(bytes, 0, bytes.length);
			}
			store.setRecord(id, bytes, 0, bytes.length);
		}
		catch (RecordStoreException e)
		{
			System.out.println("SaveData.write " + id + ": " + e);
		}
		finally
		{
			close(store);
		}
	}

	private static void close(RecordStore store)
	{
		if (store != null)
		{
			try
			{
				store.closeRecordStore();
			}
			catch (RecordStoreException e)
			{
			}
		}
	}
}
