/*
 * Writes CSV rows to a stream as UTF-8, quoting values that contain a quote, comma or newline and
 * doubling any quotes inside them. The newLine flag records whether the next value starts a row,
 * so print writes a comma only between values; each println variant ends the row, flushes, and
 * sets the flag again.
 */
package com.dorsatix.util;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class ExcelCSVPrinter
  {
    protected PrintWriter printer;
    protected char newlineChar='\n';
    protected char separatorChar=',';
    protected boolean newLine = true;

    public ExcelCSVPrinter(OutputStream stream)
      {
        try
          {
            OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF8");
            printer = new PrintWriter(writer);
          }
        catch (UnsupportedEncodingException e)
          {
          }
      }

    public void print(String value)
      {
        if (!newLine)
          printer.print(separatorChar);
        else
          newLine= false;
        // The quote check comes first because its quoted form also covers separators and newlines:
        // say "hi" is written as "say ""hi""".
        if (value.indexOf('"') != -1)
          {
            printer.print('"');
            int length=value.length();
            for (int i=0; i < length; i++)
              {
                char c = value.charAt(i);
                if (c=='"')
                  printer.print("\"\"");
                else
                  printer.print(c);
              }
            printer.print('"');
            return;
          }

        // Without inner quotes the value is only wrapped, so a,b is written as "a,b".
        if ((value.indexOf(separatorChar)!= -1) || (value.indexOf(newlineChar) != -1))
          {
            printer.print('"');
            printer.print(value);
            printer.print('"');
            return;
          }
        printer.print(value);
        return;
      }

    public void print(String[] values)
      {
        for (int i=0; i < values.length; i++)
          print(values[i]);
      }

    public void println()
      {
        printer.println();
        printer.flush();
        newLine = true;
      }

    /**
     * Writes fields separators before ending the row; on a fresh row println(2) writes ,, which
     * the parser reads as three empty fields.
     */
    public void println(int fields)
      {
        for (int i=0; i < fields; i++)
          printer.print(separatorChar);
        println();
      }

    public void println(String value)
      {
        print(value);
        printer.println();
        printer.flush();
        newLine = true;
      }

    public void println(String[] values)
      {
        print(values);
        printer.println();
        printer.flush();
        newLine = true;
      }
  }
