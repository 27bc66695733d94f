package com.dorsatix.info.convert;

import BlowfishJ.BlowfishInputStream;

import Data.Version_1_0.BankEntry;
import Data.Version_1_0.CreditCardEntry;
import Data.Version_1_0.EmailEntry;
import Data.Version_1_0.Entry;
import Data.Version_1_0.OtherEntry;
import Data.Version_1_0.ServerEntry;
import Data.Version_1_0.SoftwareEntry;
import Data.Version_1_0.TravelEntry;
import Data.Version_1_0.WebEntry;

import com.dorsatix.info.db.Version_1_0.Database;
import com.dorsatix.info.db.Version_1_0.Record;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Imports a Blowfish-encrypted lock file of serialized entries into a Database, turning each entry
 * into one Record.
 */
public class Convert {

  /**
   * The pin is the Blowfish key for the whole file. Any exception, including a rejected class,
   * ends in false. Records added before the failure stay in db.
   */
  public static boolean doConvert_lock_to_info_1_0(File inFile, String pin, Database db) {
    try (FileInputStream fis = new FileInputStream(inFile)) {
      BlowfishInputStream bis = new BlowfishInputStream(pin, fis);
      
      // decrypt to bytes in a byte array
      int nextByte;
      ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
      // The whole file is decrypted into memory first, so deserialization reads a plain byte
      // array.
      while ((nextByte = bis.read()) > -1) {
        byteArrayOut.write(nextByte);
      }
      byteArrayOut.close();
      
      ByteArrayInputStream byteArrayIn = new ByteArrayInputStream(byteArrayOut.toByteArray());
      ObjectInputStream in = new ObjectInputStream(byteArrayIn) {
        // Each class name is checked before it is loaded. Any class outside isExpectedClass fails
        // the whole import.
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
          if (!isExpectedClass(desc.getName())) {
            throw new InvalidClassException(desc.getName(), "Unexpected class in lock file");
          }
          return super.resolveClass(desc);
        }
      };
      
      HashMap documents = (HashMap) in.readObject();

      fis.close();

      // Add each document to the database
      for (Entry d : (Collection<Entry>) documents.values()) {
        // The first Record argument is the category id (0 to 7 by entry type), and the last is the
        // field count. Every setValue index must stay below that count. The value order fixes each
        // value's field position in the category.
        if (d instanceof BankEntry) {
          BankEntry bd = (BankEntry) d;

          Record r = new Record(0, bd.name, 6);
          r.setValue(0, bd.accountNumber);
          r.setValue(1, bd.pin);
          r.setValue(2, bd.routingNumber);
          r.setValue(3, bd.url);
          r.setValue(4, bd.username);
          r.setValue(5, bd.password);
          r.setNotes(bd.other);

          db.addRecord(r);
        } else if (d instanceof CreditCardEntry) {
          CreditCardEntry bd = (CreditCardEntry) d;

          Record r = new Record(1, bd.name, 6);
          r.setValue(0, bd.number);
          r.setValue(1, bd.expirationDate);
          r.setValue(2, bd.pin);
          r.setValue(3, bd.url);
          r.setValue(4, bd.username);
          r.setValue(5, bd.password);
          r.setNotes(bd.other);

          db.addRecord(r);
        } else if (d instanceof EmailEntry) {
          EmailEntry bd = (EmailEntry) d;

          Record r = new Record(2, bd.name, 4);
          r.setValue(0, bd.inServer);
          r.setValue(1, bd.outServer);
          r.setValue(2, bd.username);
          r.setValue(3, bd.password);
          r.setNotes(bd.other);

          db.addRecord(r);
        } else if (d instanceof ServerEntry) {
          ServerEntry bd = (ServerEntry) d;

          Record r = new Record(3, bd.name, 3);
          r.setValue(0, bd.address);
          r.setValue(1, bd.username);
          r.setValue(2, bd.password);
          r.setNotes(bd.other);

          db.addRecord(r);
        } else if (d instanceof SoftwareEntry) {
          SoftwareEntry bd = (SoftwareEntry) d;

          Record r = new Record(4, bd.name, 5);
          r.setValue(0, bd.registeredTo);
          r.setValue(1, bd.organization);
          r.setValue(2, bd.key);
          r.setValue(3, bd.purchaseDate);
          r.setValue(4, bd.url);
          r.setNotes(bd.other);

          db.addRecord(r);
        } else if (d instanceof TravelEntry) {
          TravelEntry bd = (TravelEntry) d;

          Record r = new Record(5, bd.name, 4);
          r.setValue(0, bd.membershipNumber);
          r.setValue(1, bd.url);
          r.setValue(2, bd.username);
          r.setValue(3, bd.password);
          r.setNotes(bd.other);

          db.addRecord(r);
        } else if (d instanceof WebEntry) {
          WebEntry bd = (WebEntry) d;

          Record r = new Record(6, bd.name, 3);
          r.setValue(0, bd.url);
          r.setValue(1, bd.username);
          r.setValue(2, bd.password);
          r.setNotes(bd.other);

          db.addRecord(r);
        } else if (d instanceof OtherEntry) {
          OtherEntry bd = (OtherEntry) d;

          // Other entries have no fields and keep only their notes. Entries of any type not listed
          // here are skipped without notice.
          Record r = new Record(7, bd.name, 0);
          r.setNotes(bd.other);

          db.addRecord(r);
        }
      }
      // The earlier entries carry no dates, so each converted record is created and modified now.
      Date now = Calendar.getInstance().getTime();
      for (Object o : db.getRecordList()) {
        Record r = (Record) o;
        if (r.getCreatedDate() == null) {
          r.setCreatedDate(now);
          r.setModifiedDate((Date) now.clone());
        }
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Allows the entry classes plus the HashMap, Date, String and boxed types they hold. Number is
   * listed because serialized Integer, Long and the like also carry their Number superclass
   * descriptor.
   */
  private static boolean isExpectedClass(String name) {
    return name.startsWith("Data.Version_1_0.")
        || name.equals("java.util.HashMap")
        || name.equals("java.util.Date")
        || name.equals("java.lang.String")
        || name.equals("java.lang.Number")
        || name.equals("java.lang.Integer")
        || name.equals("java.lang.Long")
        || name.equals("java.lang.Short")
        || name.equals("java.lang.Byte")
        || name.equals("java.lang.Float")
        || name.equals("java.lang.Double")
        || name.equals("java.lang.Boolean")
        || name.equals("java.lang.Character");
  }
}
