package com.dorsatix.info;

import com.apple.cocoa.foundation.NSBundle;

/**
 * This class is basically a source for records
 *
 * @see SourceList
 */
public class Source implements Cloneable, Comparable{
	public static final int ALL = 0;
	public static final int SMARTGROUP = 1;
	public static final int CATEGORY = 2;

	public static final Source all = new Source(NSBundle.localizedString("TXT_ALL"), ALL);

	/** Name of the source */
	public String        name;
	/** Identifier of the source */
	public int           id;
	/** Type of the source (All, SmartGroup or Category) */
	public int           type;

	public static String getTypeName(int type) {
		String typeName;
		switch (type) {
			case Source.ALL:
				typeName = NSBundle.localizedString("TXT_ALL"); 
				break;
			case Source.CATEGORY:
				typeName = NSBundle.localizedString("TXT_CATEGORY"); 
				break;
			default:
				typeName = NSBundle.localizedString("TXT_SMARTGROUP");
		}
		return typeName;
	}

	/**
	 * Constructor
	 * @param name the name of this source
	 * @param id the id of this source
	 * @param type the type of the source
	 */
	public Source(String name, int id, int type){
		this.name = name;
		this.id = id;
		this.type = type;
	}
	private Source(){	
	}
	private Source(String name, int type){
		this(name, -1, type);
	}
	public Object clone(){
		return new Source(name, id, type);
	}
    public int compareTo(Object obj){
		Source other = (Source)obj;
		switch(type){
			case ALL:
				if(other.type == ALL){
					return 0;					
				}
				return -1;				
			case CATEGORY:
				if(other.type == CATEGORY){
					return name.compareToIgnoreCase(other.name);
				}
				if(other.type == ALL){
					return 1;
				}
				return -1;
			case SMARTGROUP:
			default:
				switch(other.type){
					case ALL:
						return 1;
					case SMARTGROUP:
						return name.compareToIgnoreCase(other.name);
					default:
						return 1;						
				}
		}
    }
	public boolean equals(Object obj){
		if(!(obj instanceof Source)) {
			return false;
		}
		Source source = (Source)obj;
		if(!(type != source.type || id != source.id || !name.equals(source.name))){
			return true;
		}
		return false;
	}
	public String getTypeName(){
		return getTypeName(type);
	}
	public String toString(){
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("name=");
		stringBuffer.append(name);
		stringBuffer.append(", id=");
		stringBuffer.append(id);
		stringBuffer.append(", type=");
		stringBuffer.append(getTypeName());
		return stringBuffer.toString();
	}
}
