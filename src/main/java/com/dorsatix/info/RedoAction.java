package com.dorsatix.info;

/**
 * A class to remember an action that can be redone.
 * @see UndoAction
 */
public class RedoAction extends UndoAction {
	public RedoAction(int action, Object data) {
		super(action, data);
	}
}
