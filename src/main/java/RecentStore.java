/*
 * Keeps up to 20 strings, newest first, in a Vector mirrored to the record store "cjmlcn.dat". The
 * constructor loads the store; addRecent changes only memory, and nothing is persisted until save
 * rewrites the whole store with one record per entry.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Stores an MRU list of strings in a record store.
 */
public final class RecentStore {

	private Vector recent;
	private String storeName = "cjmlcn.dat";

	/**
	 * Initializes a recent MRU with maximum 20 entries and loads it from the record store.
	 */
	public RecentStore() {
		recent = new Vector();
	    // The Vector is new and already empty; load clears it again before reading.
	    recent.removeAllElements(); 
		load();
	}
	
	/**
	 * Adds an entry to the front of the recent MRU
	 * @param text - Not added if it already exists in MRU (ignoring case)
	 */
	public final boolean addRecent( String text ) {
		for ( int i = 0, ct = recent.size(); i < ct; ++i ) {
			String s = (String) recent.elementAt(i);
			// A case-insensitive match leaves the list unchanged and returns false, so an existing
			// entry is not moved to the front.
			if ( text.toLowerCase().compareTo( s.toLowerCase()) == 0) return false;
		}
		recent.insertElementAt( text, 0 );
		
		// The cap drops the oldest entry: a 21st insert removes the element at index 20.
		if ( recent.size() > 20 ) recent.removeElementAt( recent.size() - 1 );
	    return true;
	}

	private boolean load() {
		RecordStore rs = null;
		RecordEnumeration re = null;

		boolean status = true;
		
		try {
			rs = RecordStore.openRecordStore(storeName, true);
		} catch (RecordStoreException e) {
			System.out.println(e);
			e.printStackTrace();
			status = false;
		} 
	
		try {
			re = rs.enumerateRecords(null, null, false);			
		} catch (RecordStoreException e) {
			System.out.println(e);
			e.printStackTrace();
			status = false;
		} 
	
		// The list is cleared before reading, so a load replaces the contents rather than
		// appending to them.
		recent.removeAllElements();
		
		try {
			while (re.hasNextElement()) {
				int id = re.nextRecordId();
				ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(id));
				DataInputStream dis = new DataInputStream(bais);
				
				try {
					String msg = dis.readUTF(); 
					
					// Each record read is inserted at the front, so the final order depends on the
					// enumeration order, which is unspecified when no comparator is given.
					recent.insertElementAt( msg, 0 );
					
					// Trimming while reading keeps at most 20 entries even if the store holds more
					// records.
					if ( recent.size() > 20 ) recent.removeElementAt( recent.size() - 1 );
				} catch (EOFException ex) {
					System.out.println(ex);
					ex.printStackTrace();
					status = false;
				} 
			}
		} catch (RecordStoreException e) {
			System.out.println(e);
			e.printStackTrace();
			status = false;
		} catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
			status = false;
		} 
		try {
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			System.out.println(e);
			e.printStackTrace();
			status = false;
		}
		// False means at least one step printed an exception; whatever entries were read are kept.
		return status;
	}

	public final void save() {
		RecordStore rs = null;
		RecordEnumeration re = null;
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		int id = 0;
		int recordId = id;
		
		try {
			rs = RecordStore.openRecordStore(storeName, true);
		} catch (RecordStoreException e) {
			System.out.println(e);
			e.printStackTrace();
		} 
	
		try {
			re = rs.enumerateRecords(null, null, false);			
		} catch (RecordStoreException e) {
			System.out.println(e);
			e.printStackTrace();
		} 

		// Every existing record is deleted first, so afterwards the store holds exactly the
		// current list and no stale entries.
		try {
			while (re.hasNextElement()) {
				id = re.nextRecordId();
				
				try {		
			        rs.deleteRecord(id);
				} catch (RecordStoreException e) {
					System.out.println(e);
					e.printStackTrace();
				}				
			}
		} catch (RecordStoreException e) {
			System.out.println(e);
			e.printStackTrace();
		}
			
		for ( int i = 0; i < recent.size(); ++i ) {
			String message = (String) recent.elementAt(i);
			
			try {
			    try {			       
			        recordId = rs.getNextRecordID();			        
			    } catch (RecordStoreException e) {
			    	System.out.println(e);
			    	e.printStackTrace();
			    }

			    // Each entry becomes its own record holding one writeUTF string, the format load
			    // reads back with readUTF.
			    dos.writeUTF( message );  
			    dos.flush();
			} catch (IOException e) {
				System.out.println(e);
				e.printStackTrace();
			}
			byte[] b = baos.toByteArray();
			
			try {
				rs.addRecord(b, 0, b.length);
			} catch (RecordStoreException e) {
				System.out.println(e);
				e.printStackTrace();
			}
			// Reset after a failed add too, so the next record carries only its own string.
			baos.reset();
		}

		try {
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * @return number of entries in MRU list
	 */
	public final int getCount() {
		return recent.size();
	}
	
	/**
	 * This is the live Vector, not a copy: changes made through it alter the list and what save
	 * writes.
	 */
	public final Vector getItems() {
		return recent;
	}
}
