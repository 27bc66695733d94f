/*
 * Stand-in for the Cocoa-Java Foundation class of this name, which cannot be had here: real XML
 * property lists of dictionaries, arrays, strings, integers, reals and booleans.
 */
package com.apple.cocoa.foundation;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NSPropertyListSerialization {

	public static final int PropertyListXMLFormat = 100;

	/**
	 * The format argument is ignored and XML is always written, where Foundation also writes
	 * binary lists.
	 */
	public static NSData dataFromPropertyList(Object plist, int format, String[] errorString) {
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
				+ "<plist version=\"1.0\">\n");
		write(out, plist);
		out.append("</plist>\n");
		return new NSData(out.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Reads XML only and ignores mutability, always giving mutable containers, unlike Foundation,
	 * which also reads binary lists.
	 */
	public static Object propertyListFromData(NSData data, int mutability, int[] format, String[] errorString) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
			Element root = builder.parse(new ByteArrayInputStream(data.bytes)).getDocumentElement();
			if (format != null && format.length > 0)
				format[0] = PropertyListXMLFormat;
			return read(first(root));
		} catch (Exception e) {
			if (errorString != null && errorString.length > 0)
				errorString[0] = e.toString();
			return null;
		}
	}

	static void write(StringBuilder out, Object o) {
		if (o instanceof NSDictionary) {
			out.append("<dict>\n");
			NSDictionary d = (NSDictionary)o;
			for (Object key : d.map.keySet()) {
				out.append("<key>").append(escape(key.toString())).append("</key>\n");
				write(out, d.map.get(key));
			}
			out.append("</dict>\n");
		} else if (o instanceof NSArray) {
			out.append("<array>\n");
			for (Object item : ((NSArray)o).list)
				write(out, item);
			out.append("</array>\n");
		} else if (o instanceof Boolean) {
			out.append(((Boolean)o).booleanValue() ? "<true/>\n" : "<false/>\n");
		} else if (o instanceof Float || o instanceof Double) {
			out.append("<real>").append(o).append("</real>\n");
		} else if (o instanceof Number) {
			out.append("<integer>").append(o).append("</integer>\n");
		} else {
			// Anything else, dates and data included, becomes a string, where Foundation writes
			// date and data elements.
			out.append("<string>").append(escape(String.valueOf(o))).append("</string>\n");
		}
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Element first(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element)n;
		return null;
	}

	static Object read(Element e) {
		String tag = e.getTagName();
		if (tag.equals("dict")) {
			NSMutableDictionary d = new NSMutableDictionary();
			String key = null;
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element))
					continue;
				if (((Element)n).getTagName().equals("key"))
					key = n.getTextContent();
				else
					d.setObjectForKey(read((Element)n), key);
			}
			return d;
		}
		if (tag.equals("array")) {
			NSMutableArray a = new NSMutableArray();
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					a.addObject(read((Element)n));
			return a;
		}
		String text = e.getTextContent();
		if (tag.equals("integer")) {
			long value = Long.parseLong(text.trim());
			return value == (int)value ? (Object)Integer.valueOf((int)value) : (Object)Long.valueOf(value);
		}
		if (tag.equals("real"))
			return Double.valueOf(text.trim());
		if (tag.equals("true") || tag.equals("false"))
			return Boolean.valueOf(tag.equals("true"));
		return text;
	}
}
