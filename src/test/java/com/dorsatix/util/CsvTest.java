/*
 * Checks that ExcelCSVPrinter and ExcelCSVParser agree. Fields containing quotes, commas, line
 * breaks, or nothing at all print and parse back unchanged, row by row. getFields returns null
 * after the last row. A quote inside an unquoted field throws CSVParserException.
 */
package com.dorsatix.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CsvTest {

	@Test
	public void printedFieldsWithQuotesCommasAndLineBreaksParseBack() throws Exception {
		String[] row = {"plain", "say \"hi\"", "a,b", "two\nlines", ""};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExcelCSVPrinter printer = new ExcelCSVPrinter(out);
		printer.println(row);
		printer.println(new String[] {"second"});
		ExcelCSVParser parser = new ExcelCSVParser(new ByteArrayInputStream(out.toByteArray()));
		assertArrayEquals(row, parser.getFields());
		assertArrayEquals(new String[] {"second"}, parser.getFields());
		assertNull(parser.getFields());
		assertEquals(1, ExcelCSVParser.getNumFields(new ByteArrayInputStream(out.toByteArray()), true));
	}

	@Test(expected = CSVParserException.class)
	public void aQuoteInsideAnUnquotedFieldIsMalformed() throws Exception {
		new ExcelCSVParser(new ByteArrayInputStream("ab\"c,d\n".getBytes(StandardCharsets.UTF_8))).getFields();
	}
}
