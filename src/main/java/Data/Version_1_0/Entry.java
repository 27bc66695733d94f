/*
 * Base record for every entry: a name plus an int type code that indexes TypeNames for display;
 * subclasses set the code in their constructors.
 */
package Data.Version_1_0;

import java.io.Serializable;

public class Entry implements Serializable
{

	public static final int BANK = 0;
	public static final int CREDIT_CARD = 1;
	public static final int EMAIL = 2;
	public static final int SERVER = 3;
	public static final int SOFTWARE = 4;
	public static final int TRAVEL = 5;
	public static final int WEB = 6;
	public static final int OTHER = 7;

	public static final String[] TypeNames =
	{
		"Bank", "Credit Card", "Email", "Server", "Software", "Travel", "Web", "Other"
	};

	public String name;
	public int type;

	/**
	 * The type stays 0, which is BANK.
	 */
	public Entry()
	{
		name = new String();
	}

	public Entry(String name, int type)
	{
		this.name = name;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * Codes outside 0 to 7 throw ArrayIndexOutOfBoundsException here and in toString.
	 */
	public String getTypeName()
	{
		return TypeNames[type];
	}

	public String toString()
	{
		return "name=" + name + ", type=" + type + ", typeName=" + getTypeName();
	}

	/**
	 * Compares names only, ignoring case and type, so a Bank entry "Mail" equals a Web entry
	 * "mail"; a non-Entry argument throws ClassCastException.
	 */
	public boolean equals(Object obj)
	{
		Entry entry = (Entry)obj;
		
		if(this.name.equalsIgnoreCase(entry.name)){
			return true;
		}
		
		return false;
	}
	
	public int hashCode()
	{
		// Equal entries need equal hash codes, so the name is hashed without regard to case.
		return name.toLowerCase().hashCode();
	}
	
}
