/*
 * Keeps a list of contact records in memory, mirrored in the record store "cjmbudls.dat", which
 * each operation opens and closes itself. Each record holds name, sex, age, city and two flags,
 * written and read in that exact field order. The constructor loads every record and sorts it by
 * its store record ID, which also becomes the contact's ID. add appends a contact to memory and
 * then stores it under the next record ID. delete removes a contact by list position and deletes
 * the stored record with that contact's ID.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordManager
{
  /**
   * After load this is sorted by ID; add appends at the end, which keeps the order because the
   * store issues increasing record IDs.
   */
  private Vector records;
  private String storeName;

  public RecordManager()
  {
    // The list is filled once at construction; later store changes made only through other code
    // are not picked up.
    storeName = "cjmbudls.dat";
    records = new Vector();
    records.removeAllElements();
    load();
  }

  /* Insert by ID numbers */
  private boolean insertSorted(ContactRecord contact)
  {
    ContactRecord record;
    Enumeration elements = records.elements();
    while (elements.hasMoreElements()) {
      record = (ContactRecord) elements.nextElement();
      int recordId = record.getId();
      int contactId = contact.getId();
      if (recordId >= contactId) {
        records.insertElementAt
          (contact, records.indexOf(record));
        return true;
      }
    }
    records.addElement(contact);
    return true;
  }

  /* Load all records to memory */
  private boolean load()
  {
    boolean success = true;
    RecordStore store = null;
    RecordEnumeration enumeration = null;
    ContactRecord contact;

    try {
      // Passing true creates the store when it does not exist, so a first run loads an empty list.
      store = RecordStore.openRecordStore(storeName, true);
    } catch (RecordStoreException e) {
      System.out.println(e);
      e.printStackTrace();
      // No store: the list stays empty.
      return false;
    }

    try {
      enumeration = store.enumerateRecords(null, null, false);
    } catch (RecordStoreException e) {
      System.out.println(e);
      e.printStackTrace();
      success = false;
    }

    // The in-memory list is cleared just before reading, so load replaces rather than merges.
    records.removeAllElements();

    ByteArrayInputStream byteIn;
    DataInputStream dataIn;
    try {
      String name;
      byte gender;
      int age;
      String city;
      boolean photo;
      boolean diary;
      while (enumeration.hasNextElement()) {

        // The store's record ID becomes the contact ID, which delete later uses to find the stored
        // record.
        int recordId = enumeration.nextRecordId();
        byteIn = new ByteArrayInputStream(store.getRecord(recordId));
        dataIn = new DataInputStream(byteIn);
        // A record shorter than the field layout throws EOFException here; that record is skipped,
        // the rest still load, and the result becomes false.
        try {
          name = dataIn.readUTF();
          gender = dataIn.readByte();
          age = dataIn.readInt();
          city = dataIn.readUTF();
          photo = dataIn.readBoolean();
          diary = dataIn.readBoolean();
          contact = new ContactRecord(
            recordId, name, gender, age, city, photo, diary);
          insertSorted(contact);
        } catch (EOFException e) {
          System.out.println(e);
          e.printStackTrace();
          success = false;
        }
      }
    } catch (RecordStoreException e) {
      System.out.println(e);
      e.printStackTrace();
      success = false;
    } catch (IOException e) {
      System.out.println(e);
      e.printStackTrace();
      success = false;
    }

    try {
      store.closeRecordStore();
    } catch (RecordStoreException e) {
      System.out.println(e);
      e.printStackTrace();
      success = false;
    }

    // True only when open, enumeration, every read and close all succeeded; the constructor
    // ignores the result.
    return success;
  }

  /* Delete a record */
  public final void delete(int index)
  {
    // index is a list position, not a record ID; an out-of-range index throws before anything is
    // removed.
    ContactRecord contact =
      (ContactRecord) records.elementAt(index);
    int id = contact.getId();
    // The entry leaves memory before the store is opened, so it is gone from the list even when
    // the store step fails.
    records.removeElementAt(index);
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore(storeName, true);
    } catch (RecordStoreException e) {
      System.out.println(e);
      e.printStackTrace();
      return;
    }
    try {
      store.deleteRecord(id);
    } catch (RecordStoreException e) {
      System.out.println(e);
      e.printStackTrace();
    }
    try {
      store.closeRecordStore();
    } catch (RecordStoreException e) {
      System.out.println(e);
      e.printStackTrace();
    }
  }

  public final Vector getRecords() { return records; }

  /* Add a new record to memory and disk */
  public final void add(ContactRecord contact)
  {
    // The contact is kept in memory even when opening the store fails and nothing is written.
    records.addElement(contact);
    int id;
    RecordStore store = null;
    DataOutputStream dataOut;
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    dataOut = new DataOutputStream(byteOut);
    id = 0;
    try {
      store = RecordStore.openRecordStore(storeName, true);
    } catch (RecordStoreException e) {
      System.out.println(e);
      e.printStackTrace();
      return;
    }
    // This re-reads the last list element, which is the contact appended above.
    contact = (ContactRecord) records.elementAt
                                   (this.records.size() - 1);
    try {
      // getNextRecordID returns the ID that the next addRecord assigns, so the contact ID matches
      // its stored record; if the call fails, the ID stays 0.
      id = store.getNextRecordID();
    } catch (RecordStoreException e2) {
      System.out.println(e2);
      e2.printStackTrace();
    }
    contact.setId(id);
    try {
      // The field order must stay identical to the reads in load, or stored records decode
      // wrongly.
      dataOut.writeUTF(contact.getName());
      dataOut.writeByte(contact.getSex());
      dataOut.writeInt(contact.getAge());
      dataOut.writeUTF(contact.getCity());
      dataOut.writeBoolean(contact.hasPhoto());
      dataOut.writeBoolean(contact.hasDiary());
      dataOut.flush();
    } catch (IOException e2) {
      System.out.println(e2);
      e2.printStackTrace();
    }
    byte b[] = byteOut.toByteArray();
    try {
      store.addRecord(b, 0, b.length);
      byteOut.reset();
    } catch (RecordStoreException e) {
      System.out.println(e);
      e.printStackTrace();
    }
    try {
      store.closeRecordStore();
    } catch (RecordStoreException e) {
      System.out.println(e);
      e.printStackTrace();
    }
  }
}
