/*
 * Converts an encrypted lock file into records of the given database. The file is decrypted with
 * the pin into a byte buffer, read back as a serialized HashMap whose classes are checked against
 * an allow-list, and each value is mapped by its entry type to a Record with a fixed category
 * index and field count. Records in the database that still lack a created date are then stamped
 * with the current time. Any exception makes the method return false, and records already added
 * before the failure are not removed.
 */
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

public class Convert {

  public static boolean doConvert_lock_to_info_1_0(File inFile, String pin, Database db) {
    try (FileInputStream fis = new FileInputStream(inFile)) {
      // The pin keys the Blowfish decryption, so a wrong pin surfaces later as a failed read or
      // deserialization and ends in the false return.
      BlowfishInputStream bis = new BlowfishInputStream(pin, fis);
      
      // decrypt to bytes in a byte array
      int nextByte;
      ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
      // The whole decrypted stream is buffered before any object is read, one byte at a time until
      // read returns -1.
      while ((nextByte = bis.read()) > -1) {
        byteArrayOut.write(nextByte);
      }
      byteArrayOut.close();
      
      ByteArrayInputStream byteArrayIn = new ByteArrayInputStream(byteArrayOut.toByteArray());
      ObjectInputStream in = new ObjectInputStream(byteArrayIn) {
        // Every class descriptor in the stream, superclasses included, passes through here, so a
        // name outside isExpectedClass aborts deserialization with InvalidClassException before
        // that class is loaded.
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
          if (!isExpectedClass(desc.getName())) {
            throw new InvalidClassException(desc.getName(), "Unexpected class in lock file");
          }
          return super.resolveClass(desc);
        }
      };
      
      // The top-level object must be a HashMap, or the cast throws and the method returns false;
      // only its values are used, never its keys.
      HashMap documents = (HashMap) in.readObject();

      fis.close();

      // Add each document to the database
      for (Entry d : (Collection<Entry>) documents.values()) {
        if (d instanceof BankEntry) {
          BankEntry bank = (BankEntry) d;

          // The first argument is the category index (0 to 7 across the branches) and the third
          // the field count, so setValue indexes here run from 0 to 5.
          Record r = new Record(0, bank.name, 6);
          r.setValue(0, bank.accountNumber);
          r.setValue(1, bank.pin);
          r.setValue(2, bank.routingNumber);
          r.setValue(3, bank.url);
          r.setValue(4, bank.username);
          r.setValue(5, bank.password);
          r.setNotes(bank.other);

          db.addRecord(r);
        } else if (d instanceof CreditCardEntry) {
          CreditCardEntry card = (CreditCardEntry) d;

          Record r = new Record(1, card.name, 6);
          r.setValue(0, card.number);
          r.setValue(1, card.expirationDate);
          r.setValue(2, card.pin);
          r.setValue(3, card.url);
          r.setValue(4, card.username);
          r.setValue(5, card.password);
          r.setNotes(card.other);

          db.addRecord(r);
        } else if (d instanceof EmailEntry) {
          EmailEntry email = (EmailEntry) d;

          Record r = new Record(2, email.name, 4);
          r.setValue(0, email.inServer);
          r.setValue(1, email.outServer);
          r.setValue(2, email.username);
          r.setValue(3, email.password);
          r.setNotes(email.other);

          db.addRecord(r);
        } else if (d instanceof ServerEntry) {
          ServerEntry server = (ServerEntry) d;

          Record r = new Record(3, server.name, 3);
          r.setValue(0, server.address);
          r.setValue(1, server.username);
          r.setValue(2, server.password);
          r.setNotes(server.other);

          db.addRecord(r);
        } else if (d instanceof SoftwareEntry) {
          SoftwareEntry software = (SoftwareEntry) d;

          Record r = new Record(4, software.name, 5);
          r.setValue(0, software.registeredTo);
          r.setValue(1, software.organization);
          r.setValue(2, software.key);
          r.setValue(3, software.purchaseDate);
          r.setValue(4, software.url);
          r.setNotes(software.other);

          db.addRecord(r);
        } else if (d instanceof TravelEntry) {
          TravelEntry travel = (TravelEntry) d;

          Record r = new Record(5, travel.name, 4);
          r.setValue(0, travel.membershipNumber);
          r.setValue(1, travel.url);
          r.setValue(2, travel.username);
          r.setValue(3, travel.password);
          r.setNotes(travel.other);

          db.addRecord(r);
        } else if (d instanceof WebEntry) {
          WebEntry web = (WebEntry) d;

          Record r = new Record(6, web.name, 3);
          r.setValue(0, web.url);
          r.setValue(1, web.username);
          r.setValue(2, web.password);
          r.setNotes(web.other);

          db.addRecord(r);
        } else if (d instanceof OtherEntry) {
          OtherEntry other = (OtherEntry) d;

          // Other entries have no fields and carry only their notes.
          Record r = new Record(7, other.name, 0);
          r.setNotes(other.other);

          db.addRecord(r);
        }
      }
      // The earlier entries carry no dates, so each converted record is created and modified now.
      Date now = Calendar.getInstance().getTime();
      // This walks every record in the database, not just the converted ones, but only those with
      // no created date are changed.
      for (Object o : db.getRecordList()) {
        Record r = (Record) o;
        if (r.getCreatedDate() == null) {
          r.setCreatedDate(now);
          // A clone gives the modified date its own Date object instead of sharing the created
          // one.
          r.setModifiedDate((Date) now.clone());
        }
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Allow-list for deserialization: any class in the Data.Version_1_0 package, plus exact names
   * for HashMap, Date, String and the boxed primitives; Number is listed because the boxed numeric
   * types extend it and its descriptor is resolved as well.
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
