/*
 * Turns a Database into a nested NSDictionary and back. serialize writes a version string, the
 * created date, then a Categories and a Records dictionary, each holding an Entities array and an
 * IDs array; dates become strings in DATE_FORMAT and booleans become the integers 1 or 0. Empty
 * slots in an entity list are written as empty dictionaries, which deserialize reads back as null,
 * so entity positions survive the round trip. deserialize rebuilds records first, then categories,
 * and wraps both lists in an InMemoryDatabase.
 */
package com.dorsatix.info.convert;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.dorsatix.db.EntityId;
import com.dorsatix.db.EntityList;
import com.dorsatix.info.db.Version_1_0.Category;
import com.dorsatix.info.db.Version_1_0.Database;
import com.dorsatix.info.db.Version_1_0.Field;
import com.dorsatix.info.db.Version_1_0.InMemoryDatabase;
import com.dorsatix.info.db.Version_1_0.Record;
import com.dorsatix.util.RGBColor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatabaseSerializer {

  /**
   * Hidden flags are stored as these integers; deserialize treats any nonzero value as hidden.
   */
  protected static final Integer TRUE = new Integer(1);
  protected static final Integer FALSE = new Integer(0);
  /**
   * Year through seconds followed by a numeric zone offset such as +0100, used both for writing
   * dates and for parsing them back.
   */
  protected static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
  
  public static NSDictionary serialize(Database database) {
    NSMutableDictionary dbNSDict = new NSMutableDictionary();
    dbNSDict.setObjectForKey("1.1", "Version");
    dbNSDict.setObjectForKey(DATE_FORMAT.format(database.getCreatedDate()), "CreatedDate");
    
    /* *** Categories *** */
    NSMutableDictionary categoriesNSDict = new NSMutableDictionary();
    NSMutableArray categoryEntitiesNSArray = new NSMutableArray();
    EntityList categoryList = database.getCategoryEntityList();
    for (int ci = 0; ci < categoryList.size(); ++ci) {
      Category category = (Category) categoryList.get(ci);
      NSMutableDictionary categoryNSDict = new NSMutableDictionary();
      // An empty dictionary keeps the array index equal to the entity list index; deserialize
      // checks count() == 0 to restore the null slot.
      if (category == null) {
        categoryEntitiesNSArray.addObject(categoryNSDict);
        continue;
      }
      // ID
      categoryNSDict.setObjectForKey(new Integer(category.getId()), "ID");
      // Name
      categoryNSDict.setObjectForKey(category.getName(), "Name");
      // Color
      RGBColor rgb = category.getColor();
      // Color components go in as Float objects; deserialize reads them back through toString and
      // parseFloat, so 0.5f returns as 0.5f.
      NSMutableDictionary colorNSDict = new NSMutableDictionary();
      colorNSDict.setObjectForKey(new Float(rgb.red), "Red");
      colorNSDict.setObjectForKey(new Float(rgb.green), "Green");
      colorNSDict.setObjectForKey(new Float(rgb.blue), "Blue");
      categoryNSDict.setObjectForKey(colorNSDict, "Color");
      // Fields
      NSMutableArray fieldsNSArray = new NSMutableArray();
      for (int fi = 0; fi < category.getNumberOfFields(); ++fi) {
        Field field = category.getField(fi);
        NSMutableDictionary fieldNSDict = new NSMutableDictionary();
        fieldNSDict.setObjectForKey(field.getLabel(), "Label");
        fieldNSDict.setObjectForKey(field.isHidden() ? TRUE : FALSE, "Hidden");
        fieldsNSArray.addObject(fieldNSDict);
      }
      categoryNSDict.setObjectForKey(fieldsNSArray, "Fields");
      categoryEntitiesNSArray.addObject(categoryNSDict);
    }
    categoriesNSDict.setObjectForKey(categoryEntitiesNSArray, "Entities");
    
    // IDs
    NSMutableArray categoryIdsNSArray = new NSMutableArray();
    // The ID stack is written as plain integers in list order, and deserialize rebuilds EntityId
    // objects in that same order.
    List categoryIdStack = categoryList.getIdStack();
    for (int ii = 0; ii < categoryIdStack.size(); ++ii) {
      EntityId id = (EntityId) categoryIdStack.get(ii);
      categoryIdsNSArray.addObject(new Integer(id.getId()));
    }
    categoriesNSDict.setObjectForKey(categoryIdsNSArray, "IDs");
    
    dbNSDict.setObjectForKey(categoriesNSDict, "Categories");
    
    /* *** Records *** */
    NSMutableDictionary recordsNSDict = new NSMutableDictionary();
    NSMutableArray recordEntitiesNSArray = new NSMutableArray();
    EntityList recordList = database.getRecordEntityList();
    for (int ri = 0; ri < recordList.size(); ++ri) {
      Record record = (Record) recordList.get(ri);
      NSMutableDictionary recordNSDict = new NSMutableDictionary();
      if (record == null) {
        recordEntitiesNSArray.addObject(recordNSDict);
        continue;
      }
      // CreatedDate
      if (record.getCreatedDate() == null) {
        // serialize changes the record here: a missing created date becomes the current time,
        // because deserialize parses both date keys unconditionally.
        record.setCreatedDate(Calendar.getInstance().getTime());
      }
      recordNSDict.setObjectForKey(DATE_FORMAT.format(record.getCreatedDate()), "CreatedDate");
      // ModifiedDate
      if (record.getModifiedDate() == null) {
        // A missing modified date is set to a copy of the created date, so a record that was never
        // edited shows equal dates.
        record.setModifiedDate((Date) record.getCreatedDate().clone());
      }
      recordNSDict.setObjectForKey(DATE_FORMAT.format(record.getModifiedDate()), "ModifiedDate");
      // ID
      recordNSDict.setObjectForKey(new Integer(record.getId()), "ID");
      // Name
      recordNSDict.setObjectForKey(record.getName(), "Name");
      // CategoryID
      recordNSDict.setObjectForKey(new Integer(record.getCategoryId()), "CategoryID");
      // Fields
      NSMutableArray valuesNSArray = new NSMutableArray();
      for (int vi = 0; vi < record.getNumberOfFields(); ++vi) {
        String value = record.getValue(vi); // may be null
        // Null values are written as empty strings, so after a round trip such a field reads ""
        // rather than null.
        valuesNSArray.addObject(value == null ? "" : value);
      }
      recordNSDict.setObjectForKey(valuesNSArray, "Fields");
      // Notes
      recordNSDict.setObjectForKey(record.getNotes(), "Notes");
      recordEntitiesNSArray.addObject(recordNSDict);
    }
    recordsNSDict.setObjectForKey(recordEntitiesNSArray, "Entities");
    
    // IDs
    NSMutableArray recordIdsNSArray = new NSMutableArray();
    List recordIdStack = recordList.getIdStack();
    for (int ii = 0; ii < recordIdStack.size(); ++ii) {
      EntityId id = (EntityId) recordIdStack.get(ii);
      recordIdsNSArray.addObject(new Integer(id.getId()));
    }
    recordsNSDict.setObjectForKey(recordIdsNSArray, "IDs");

    dbNSDict.setObjectForKey(recordsNSDict, "Records");
    return dbNSDict;
  }

  /**
   * The input must have the shape serialize produces; a bad date string raises ParseException, a
   * non-numeric ID or flag raises NumberFormatException, and a missing key or wrong type fails at
   * run time with a cast or null dereference.
   */
  public static Database deserialize(NSDictionary dbNSDict) throws ParseException, NumberFormatException {
    String createdDateStr = (String) dbNSDict.objectForKey("CreatedDate");
    Date createdDate = DATE_FORMAT.parse(createdDateStr);
    
    /* *** Records *** */
    NSDictionary recordsNSDict = (NSDictionary) dbNSDict.objectForKey("Records");
    NSArray recordEntitiesNSArray = (NSArray) recordsNSDict.objectForKey("Entities");
    List records = new ArrayList(recordEntitiesNSArray.count());
    for (int ri = 0; ri < recordEntitiesNSArray.count(); ++ri) {
      NSDictionary recordNSDict = (NSDictionary) recordEntitiesNSArray.objectAtIndex(ri);
      if (recordNSDict.count() == 0) {
        records.add(null);
        continue;
      }
      // CreatedDate
      String recordCreatedDateStr = (String) recordNSDict.objectForKey("CreatedDate");
      Date recordCreatedDate = DATE_FORMAT.parse(recordCreatedDateStr);
      
      // ModifiedDate
      String recordModifiedDateStr = (String) recordNSDict.objectForKey("ModifiedDate");
      Date recordModifiedDate = DATE_FORMAT.parse(recordModifiedDateStr);
      
      // ID
      String fromRecordIdValueStr = recordNSDict.objectForKey("ID").toString();
      int fromRecordId = Integer.parseInt(fromRecordIdValueStr);
      
      // Name
      String recordName = (String) recordNSDict.objectForKey("Name");
      
      // CategoryID
      String fromCategoryIdValueStr = recordNSDict.objectForKey("CategoryID").toString();
      int fromCategoryId = Integer.parseInt(fromCategoryIdValueStr);
      
      // Values
      NSArray valuesNSArray = (NSArray) recordNSDict.objectForKey("Fields");
      String notes = (String) recordNSDict.objectForKey("Notes");
      
      // The field count comes from the stored Fields array, not from the category's definition, so
      // a record keeps as many values as were saved.
      Record record = new Record(fromCategoryId, recordName, valuesNSArray.count());
      record.setId(fromRecordId);
      for (int vi = 0; vi < valuesNSArray.count(); ++vi) {
        record.setValue(vi, (String) valuesNSArray.objectAtIndex(vi));
      }
      record.setNotes(notes);
      record.setCreatedDate(recordCreatedDate);
      record.setModifiedDate(recordModifiedDate);
      records.add(record);
    }
    
    // IDs
    NSArray recordIdsNSArray = (NSArray) recordsNSDict.objectForKey("IDs");
    List recordIdStack = new ArrayList(recordIdsNSArray.count());
    for (int ii = 0; ii < recordIdsNSArray.count(); ++ii) {
      String idValueStr = recordIdsNSArray.objectAtIndex(ii).toString();
      int idValue = Integer.parseInt(idValueStr);
      EntityId id = new EntityId(idValue);
      recordIdStack.add(id);
    }
    // The list given here may hold null entries for the empty slots, next to the rebuilt ID stack.
    EntityList recordList = new EntityList(records, recordIdStack);
    
    /* *** Categories *** */
    NSDictionary categoriesNSDict = (NSDictionary) dbNSDict.objectForKey("Categories");
    NSArray categoryEntitiesNSArray = (NSArray) categoriesNSDict.objectForKey("Entities");
    List categories = new ArrayList(categoryEntitiesNSArray.count());
    for (int ci = 0; ci < categoryEntitiesNSArray.count(); ++ci) {
      NSDictionary categoryNSDict = (NSDictionary) categoryEntitiesNSArray.objectAtIndex(ci);
      if (categoryNSDict.count() == 0) {
        categories.add(null);
        continue;
      }
      // ID
      String catIdValueStr = categoryNSDict.objectForKey("ID").toString();
      int catId = Integer.parseInt(catIdValueStr);
      
      // Name
      String catName = (String) categoryNSDict.objectForKey("Name");
      
      // Color
      NSDictionary colorNSDict = (NSDictionary) categoryNSDict.objectForKey("Color");
      String redValueStr = colorNSDict.objectForKey("Red").toString();
      String greenValueStr = colorNSDict.objectForKey("Green").toString();
      String blueValueStr = colorNSDict.objectForKey("Blue").toString();
      float redValue = Float.parseFloat(redValueStr);
      float greenValue = Float.parseFloat(greenValueStr);
      float blueValue = Float.parseFloat(blueValueStr);
      RGBColor rgb = new RGBColor(redValue, greenValue, blueValue);
      
      // Fields
      NSArray fieldsNSArray = (NSArray) categoryNSDict.objectForKey("Fields");
      List catFields = new ArrayList(fieldsNSArray.count());
      for (int fi = 0; fi < fieldsNSArray.count(); ++fi) {
        NSDictionary fieldNSDict = (NSDictionary) fieldsNSArray.objectAtIndex(fi);
        String fieldName = (String) fieldNSDict.objectForKey("Label");
        String hiddenValueStr = fieldNSDict.objectForKey("Hidden").toString();
        // Hidden is parsed as an integer, so 1 gives true, 0 gives false, and a value such as
        // "true" throws NumberFormatException.
        int hiddenValue = Integer.parseInt(hiddenValueStr);
        Field field = new Field(fieldName);
        field.setHidden(hiddenValue != 0);
        catFields.add(field);
      }
      Category category = new Category(catName, rgb, catFields);
      category.setId(catId);
      categories.add(category);
    }
    
    // IDs
    NSArray categoryIdsNSArray = (NSArray) categoriesNSDict.objectForKey("IDs");
    List categoryIdStack = new ArrayList(categoryIdsNSArray.count());
    for (int ii = 0; ii < categoryIdsNSArray.count(); ++ii) {
      String idValueStr = categoryIdsNSArray.objectAtIndex(ii).toString();
      int idValue = Integer.parseInt(idValueStr);
      EntityId id = new EntityId(idValue);
      categoryIdStack.add(id);
    }
    EntityList categoryList = new EntityList(categories, categoryIdStack);
    
    // The database gets the parsed top-level created date; the stored version string is not read.
    return new InMemoryDatabase(createdDate, recordList, categoryList);
  }
}
