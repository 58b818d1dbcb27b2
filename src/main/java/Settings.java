/*
 * Keeps the app's settings in one record of an RMS store and reads them back at start-up. The
 * constructor sets defaults, then load reads the stored record over them; when load reports
 * failure, createRecord appends a record holding the current values and remembers its id. save
 * later rewrites that same record. All three handle the fields in one fixed order of bytes, ints,
 * booleans and UTF strings, so a field added to one must be added to all at the same place.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Settings {

  /**
   * Id of the record save overwrites: the last record enumerated by load, or the id createRecord
   * read before adding its record.
   */
  private int recordId;
  /**
   * Written as 0 by createRecord and as 1 by save; load reads it but no code here checks it.
   */
  private byte formatVersion = 0;
  private String storeName;
  public String userName = "";
  public String password = "";
  public String host = "";
  public int port = 0;
  public int soundType = 2;
  public int refreshInterval = 0;
  public boolean autoReply = false;
  public boolean vibrate = false;
  public int timeout = 30;
  public boolean showPhotos = false;
  public boolean hideNumber = false;
  public boolean saveHistory = false;
  public boolean autoLogin = false;
  public boolean loggedIn = false;
  public boolean autoConnect = false;
  public boolean registered = false;
  public boolean darkMode = false;
  public String[] drafts = {
    "How r u dear? gi ngapain? Kenalan yu, plis balas sms ak ya! Ak tunggu ..dear :)", 
    "Namamu imut2 gt,pasti seimut2 orgnya.Boleh nalan? Balas ak ya! :)", 
    "Namamu keren,jgn2 sekeren tampangmu nih.Boleh nalan?Plis,Balas ak ya! :)", 
    "Baru liat fotomu aja dah naksir.Boleh nalan? Ayo dong.. Balas ya! :x", 
    "Fotomu lucu,pasti deh orgnya juga lucu.Boleh nalan dong?Balas ya! :D", 
    "Aku cewe sporty n asyik diajak curhat, mo kenal ma kamu yg keren,boleh?Balas dong! :)",
    "Aku cewe sexy,pengen curhat sama kamu yang macho nih,boleh ya?Ayo dong.. Balas ya!",
    "Aku cewe lucu, pengen curhat sama kamu yang imut nih,boleh ya?Balas dong!",   
    "Aku cowo keren,pengen kenal sama kamu yang lucu,boleh?Ayo dong.. Balas ya!",
    "Aku cowo macho,pengen kenal sama kamu yang sexy,boleh ya?Plis,Balas dong! :)"};
    
    /**
     * host, port and refreshInterval get their defaults here; fields not set here keep their
     * initializers until load overwrites them.
     */
    public Settings() {
        formatVersion = 0;
        userName = "";
        password = "";
        host = "server.example";
        port = 1236;
        soundType = 2;
        refreshInterval = 60;
        autoReply = false;
        vibrate = false;
        timeout = 30;
        showPhotos = false;
        hideNumber = false;
        saveHistory = false;
        storeName = "cjm.ini";
        // Any false result from load, including a failed close of the store, leads to a new record
        // being added.
        if( !load() )
            createRecord();
    }

    private boolean load() {
        boolean loaded = true;
        RecordStore rs = null;
        RecordEnumeration re = null;
        int numRecords = 0;
        try {
            // Opened with create set, so a missing store is made empty and then reported as not
            // loaded.
            rs = RecordStore.openRecordStore( storeName, true );
        } catch( RecordStoreException rse ) {
            System.out.println( rse );
            rse.printStackTrace();
            // No store: the defaults stay.
            return false;
        }
        try {
            // If counting fails the count stays 0 and the store is treated as empty.
            numRecords = rs.getNumRecords();
        } catch( RecordStoreException rse ) {
            System.out.println( rse );
            rse.printStackTrace();
        }
        if( numRecords > 0 ) 
        {
            try {
                re = rs.enumerateRecords( null, null, false );
            } catch( RecordStoreException rse ) {
                System.out.println( rse );
                rse.printStackTrace();
                loaded = false;
            }
            try {
                // Each record in turn overwrites the fields, so with several records the last one
                // enumerated wins; with no comparator the enumeration order is undefined.
                while( re.hasNextElement() ) {
                    int id = re.nextRecordId();
                    ByteArrayInputStream bais = new ByteArrayInputStream( rs.getRecord( id ) );
                    DataInputStream dis = new  DataInputStream( bais );
                    try {
                        recordId              = id;
                        formatVersion         = dis.readByte();
                        userName              = dis.readUTF();
                        password              = dis.readUTF();
                        host                  = dis.readUTF();
                        port                  = dis.readInt();
                        soundType             = dis.readInt();
                        refreshInterval       = dis.readInt();
                        autoReply             = dis.readBoolean();
                        vibrate               = dis.readBoolean();
                        timeout               = dis.readInt();
                        showPhotos            = dis.readBoolean();
                        hideNumber            = dis.readBoolean();
                        saveHistory           = dis.readBoolean();
                        // Exactly 10 drafts; the format has no count, so the array size must
                        // match save.
                        for( int i = 0; i < 10; i++ )
                            drafts[ i ] = dis.readUTF();
                        autoLogin             = dis.readBoolean();
                        loggedIn              = dis.readBoolean();
                        autoConnect           = dis.readBoolean();
                        registered            = dis.readBoolean();
                        darkMode              = dis.readBoolean();
                    } catch( EOFException eofException ) {
                        System.out.println( eofException );
                        eofException.printStackTrace();
                        // A short record keeps the fields read so far and defaults for the rest,
                        // and stays the record that save writes in full.
                    }
                }
                // Releases the enumeration once all records have been read.
                re.destroy();
            } catch( RecordStoreException rse ) {
                System.out.println( rse );
                rse.printStackTrace();
                loaded = false;
            } catch( IOException ioe ) {
                System.out.println( ioe );
                ioe.printStackTrace();
                loaded = false;
            }
        } else 
        {
            loaded = false;
        }
        try {
            // A failure to close the store also makes load report failure.
            rs.closeRecordStore();
        } catch( RecordStoreException rse ) {
            System.out.println( rse );
            rse.printStackTrace();
            loaded = false;
        }
        return loaded;
    }

    public final void save() {
        // Writes to the record found or created at start-up; if that record no longer exists,
        // setRecord throws InvalidRecordIDException, caught below as a RecordStoreException.
        int id = recordId;
        RecordStore rs = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream( baos );
        try {
            rs = RecordStore.openRecordStore( storeName, true );
        } catch( RecordStoreException rse ) {
            System.out.println( rse );
            rse.printStackTrace();
            return;
        }
        try {
            // Every save marks the record as format 1.
            formatVersion = 1;
            // With empty name and password and the default host, the fields before the drafts take
            // 42 bytes: 1 for the version, 2 for each empty string, 16 for the host, 12 for three
            // ints, 2 booleans, 4 for timeout and 3 more booleans.
            dos.writeByte(   formatVersion);
            dos.writeUTF(    userName);
            dos.writeUTF(    password);
            dos.writeUTF(    host);
            dos.writeInt(    port);
            dos.writeInt(    soundType);
            dos.writeInt(    refreshInterval);
            dos.writeBoolean(autoReply);
            dos.writeBoolean(vibrate);
            dos.writeInt(    timeout);
            dos.writeBoolean(showPhotos);
            dos.writeBoolean(hideNumber);
            dos.writeBoolean(saveHistory);
            for( int i = 0; i < 10; i++ )
                dos.writeUTF( drafts[ i ] );
            dos.writeBoolean(autoLogin);
            dos.writeBoolean(loggedIn);
            dos.writeBoolean(autoConnect);
            dos.writeBoolean(registered);
            dos.writeBoolean(darkMode);
            dos.flush();
        } catch( IOException ioe ) {
            System.out.println( ioe );
            ioe.printStackTrace();
        }
        // The whole record is replaced, not appended to.
        byte b[] = baos.toByteArray();
        try {
            rs.setRecord( id, b, 0, b.length );
            baos.reset();
        } catch( RecordStoreException rse ) {
            System.out.println( rse );
            rse.printStackTrace();
        }
        try {
            rs.closeRecordStore();
        } catch( RecordStoreException rse ) {
            System.out.println( rse );
            rse.printStackTrace();
        }
        return;
    }

    private void createRecord() {
        RecordStore rs = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream( baos );
        int id = 0;
        try {
            rs = RecordStore.openRecordStore( storeName, true );
        } catch( RecordStoreException rse ) {
            System.out.println( rse );
            rse.printStackTrace();
            return;
        }
        try {
            // The id the next addRecord will receive, kept so later saves overwrite this record;
            // if reading it fails the id stays 0.
            id = rs.getNextRecordID();
        } catch( RecordStoreException rse ) {
            System.out.println( rse );
            rse.printStackTrace();
        }
        recordId = id;
        try {
            // Same field order as save and load; the version written is the constructor's 0.
            dos.writeByte(   formatVersion);
            dos.writeUTF(    userName);
            dos.writeUTF(    password);
            dos.writeUTF(    host);
            dos.writeInt(    port);
            dos.writeInt(    soundType);
            dos.writeInt(    refreshInterval);
            dos.writeBoolean(autoReply);
            dos.writeBoolean(vibrate);
            dos.writeInt(    timeout);
            dos.writeBoolean(showPhotos);
            dos.writeBoolean(hideNumber);
            dos.writeBoolean(saveHistory);
            for( int i = 0; i < 10; i++ )
                dos.writeUTF( drafts[ i ] );
            dos.writeBoolean(autoLogin);
            dos.writeBoolean(loggedIn);
            dos.writeBoolean(autoConnect);
            dos.writeBoolean(registered);
            dos.writeBoolean(darkMode);
            dos.flush();
        } catch( IOException ioe ) {
            System.out.println( ioe );
            ioe.printStackTrace();
        }
        byte b[] = baos.toByteArray();
        try {
            // Appends the serialized defaults as the store's new record.
            rs.addRecord( b, 0, b.length );
            baos.reset();
        } catch( RecordStoreException rse ) {
            System.out.println( rse );
            rse.printStackTrace();
        }
        try {
            rs.closeRecordStore();
        } catch( RecordStoreException rse ) {
            System.out.println( rse );
            rse.printStackTrace();
        }
        return;
    }
}
