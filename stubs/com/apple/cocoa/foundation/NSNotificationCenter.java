/*
 * Stand-in for the Cocoa-Java Foundation class of this name, which cannot be had here: one centre
 * for the process that delivers each notification at once to every matching observer.
 */
package com.apple.cocoa.foundation;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps observer entries with optional name and sender filters; posting invokes each matching
 * entry's selector on a copy of the list, turning reflection failures into IllegalStateException.
 */
public class NSNotificationCenter {

	static NSNotificationCenter defaultCenter = new NSNotificationCenter();

	static class Observer {
		Object observer;
		NSSelector selector;
		String name;
		Object object;
	}

	List<Observer> observers = new ArrayList<Observer>();

	public static NSNotificationCenter defaultCenter() {
		return defaultCenter;
	}

	public void addObserver(Object observer, NSSelector selector, String name, Object object) {
		Observer o = new Observer();
		o.observer = observer;
		o.selector = selector;
		o.name = name;
		o.object = object;
		observers.add(o);
	}

	public void removeObserver(Object observer) {
		observers.removeIf(o -> o.observer == observer);
	}

	public void removeObserver(Object observer, String name, Object object) {
		observers.removeIf(o -> o.observer == observer && (name == null || name.equals(o.name))
				&& (object == null || object == o.object));
	}

	public void postNotification(String name, Object object) {
		postNotification(new NSNotification(name, object));
	}

	public void postNotification(String name, Object object, NSDictionary userInfo) {
		postNotification(new NSNotification(name, object, userInfo));
	}

	public void postNotification(NSNotification notification) {
		for (Observer o : new ArrayList<Observer>(observers)) {
			if ((o.name == null || o.name.equals(notification.name()))
					&& (o.object == null || o.object == notification.object())) {
				try {
					o.selector.invoke(o.observer, notification);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
