/*
 * Checked exception that the CSV parser throws when a line's quoting is malformed.
 */
package com.dorsatix.util;

public class CSVParserException extends Exception
  {
    public CSVParserException(String message)
      {
        super(message);
      }
  }
