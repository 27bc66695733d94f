package com.dorsatix.db;

import java.io.Serializable;

/**
 * An id of an EntityList position, as kept on its stack of free ids.
 */
public class EntityId implements Serializable {

	public int id;

	public EntityId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
