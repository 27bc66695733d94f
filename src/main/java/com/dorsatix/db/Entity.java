package com.dorsatix.db;

/**
 * EntityList sets this id to the entity's index in its list.
 */
public interface Entity {

	/**
	* Entites are specified in a list.  Each entity knows where in the list it sits.  Methods should exist to retrive and set
	* the list index.  
	*/
	public int getId();
	public void setId(int id);
	
}
