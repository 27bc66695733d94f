/*
 * Reads UTF-8 text line by line and splits each line into comma-separated fields with a small
 * state machine that handles double-quoted fields, doubled quotes inside them, and quoted fields
 * that run across line breaks. getFields reads a line into the shared line field, then calls
 * getField repeatedly; each call consumes one field from the front of line and sets endOfLine once
 * the line is used up, which ends the loop. A quote inside an unquoted field raises
 * CSVParserException.
 */
package com.dorsatix.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/** ExcelCSVParser parses CSV files created by Excel.
  */
public class ExcelCSVParser
  {
    /** Get the number of fields in the first row, or in the second row if skipFirstRow is set */
    public static int getNumFields(InputStream stream, boolean skipFirstRow) throws CSVParserException, IOException
      {
        // Reads and discards rows from the stream, so the stream is left positioned after the
        // counted row.
        ExcelCSVParser parser = new ExcelCSVParser(stream);
        if (skipFirstRow)
          parser.getFields();
        return parser.getFields().length;
      }

    /**
     * Scanner states: before a field's first character, inside an unquoted field, inside quotes,
     * and just after a quote that may close the field or begin a doubled quote.
     */
    protected static final int START = 0;
    protected static final int INMIDDLE = 1;
    protected static final int INQUOTE = 2;
    protected static final int AFTERENDQUOTE = 3;

    /**
     * Character classes returned by getCharacterType and used to pick the state transition.
     */
    protected static final int NORMAL = 0;
    protected static final int QUOTE = 1;
    protected static final int SEPARATOR = 2;

    protected BufferedReader reader;
    protected char separatorChar = ',';
    /**
     * Starts true so getField yields null until getFields has read a line and cleared it.
     */
    protected boolean endOfLine = true;
    /**
     * Holds only the unconsumed rest of the current line; getField cuts each field and its
     * separator off the front.
     */
    protected String line;

    public ExcelCSVParser(InputStream stream)
      {
        try
          {
            reader = new BufferedReader(new InputStreamReader(stream, "UTF8"));
          }
        catch (UnsupportedEncodingException e)
          {
          }
      }

    /** Parse the next line in the reader. */
    public String[] getFields() throws CSVParserException, IOException
      {
        getLine();
        if (line == null)
          return null;

        List<String> result = new ArrayList<String>();
        // Example: the line a,"b,c", gives a, then b,c, then an empty field for the trailing
        // comma, then null; an empty line gives one empty field.
        this.endOfLine = false;
        while (true)
          {
            String field = getField();
            if (field != null)
              result.add(field);
            else
              break;
          }
        return result.toArray(new String[0]);
      }

    public void skipLine() throws CSVParserException, IOException
      {
        getFields(); // ignore result
      }

    protected String getField() throws CSVParserException, IOException
      {
        if (endOfLine)
          return null;

        int i, type, state;
        char c;
        StringBuffer buffer;

        buffer = new StringBuffer();
        state = START;

        while (true)
          {
            // Always scans from index 0, because the previous field was already removed from line.
            for (i=0; i < line.length(); i++)
              {
                c = line.charAt(i);
                type = getCharacterType(c);

                switch (state)
                  {
                    case START:
                      switch (type)
                        {
                          case NORMAL: buffer.append(c); state = INMIDDLE; break;
                          case QUOTE: state = INQUOTE; break;
                          // A separator first means an empty field; the text after it stays in
                          // line for the next call.
                          case SEPARATOR: line = line.substring(i+1); return "";
                        }
                      break;
                    case INMIDDLE:
                      switch (type)
                        {
                          case NORMAL: buffer.append(c); break;
                          case QUOTE: throw new CSVParserException("Missing quote at start of field");
                          // Unquoted fields lose surrounding spaces, so  a ,b gives a.
                          case SEPARATOR: line = line.substring(i+1); return buffer.toString().trim();
                        }
                      break;
                    case INQUOTE:
                      switch (type)
                        {
                          case NORMAL: case SEPARATOR: buffer.append(c); break;
                          // Whether this quote ends the field or is the first of a doubled pair is
                          // decided by the next character.
                          case QUOTE: state = AFTERENDQUOTE; break;
                        }
                      break;
                    case AFTERENDQUOTE:
                      switch (type)
                        {
                          // Text after a closing quote is kept as is, so "ab"cd gives abcd.
                          case NORMAL: buffer.append(c); break;
                          // Second quote of a pair: one literal quote is kept and scanning stays
                          // inside quotes, so "a""b" gives a"b.
                          case QUOTE: buffer.append(c); state = INQUOTE; break;
                          // The trim also applies to quoted text, so " a " gives a.
                          case SEPARATOR: line = line.substring(i+1); return buffer.toString().trim();
                        }
                      break;
                  }
              }
            // Reaching the end of the line outside quotes ends both the field and the line.
            if (state != INQUOTE)
              {
                this.endOfLine = true;
                return buffer.toString().trim();
              }
            // quoted field continues on the next line
            getLine();
            // The line break inside the quoted field is kept, and scanning restarts at index 0 of
            // the new line, still in the INQUOTE state.
            buffer.append("\n");
          }
      }

    /**
     * readLine strips the line terminator and returns null at end of stream.
     */
    protected void getLine() throws IOException
      {
        // A read error ends the parse rather than passing for the end of input.
        line = reader.readLine();
      }

    protected int getCharacterType(char c)
      {
        // The quote test comes first, so a quote is never classed as a separator.
        if (c == '"')
          return QUOTE;
        else if (c == separatorChar)
          return SEPARATOR;
        else
          return NORMAL;
      }
  }
