/*
 * Stand-in for the Cocoa-Java Foundation class of this name, which cannot be had here: names a
 * method and invokes the target's public method of that name and number of arguments.
 */
package com.apple.cocoa.foundation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NSSelector {

	String name;
	Class[] parameterTypes;

	public NSSelector(String name, Class[] parameterTypes) {
		this.name = name;
		this.parameterTypes = parameterTypes;
	}

	public String name() {
		return name;
	}

	public Object invoke(Object target) throws IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException {
		return invoke(target, new Object[0]);
	}

	public Object invoke(Object target, Object argument) throws IllegalAccessException,
			IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
		return invoke(target, new Object[] {argument});
	}

	public Object invoke(Object target, Object argument1, Object argument2) throws IllegalAccessException,
			IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
		return invoke(target, new Object[] {argument1, argument2});
	}

	public Object invoke(Object target, Object[] arguments) throws IllegalAccessException,
			IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
		if (target == null)
			throw new NoSuchMethodException(name + " on a null target");
		// The constructor's parameter types go unused, unlike in Cocoa: the method is the first in
		// getMethods order, which is unspecified, that matches the name, the argument count and
		// the arguments' runtime types.
		Method method = findMethod(target, arguments.length, arguments);
		if (method == null)
			throw new NoSuchMethodException(target.getClass().getName() + "." + name);
		try {
			return method.invoke(target, arguments);
		} catch (InvocationTargetException e) {
			// the method's own exception comes out, as the bridge let it
			throw NSSelector.<RuntimeException>rethrow(e.getCause());
		}
	}

	public static Object invoke(String name, Class parameterType, Object target, Object argument)
			throws IllegalAccessException, IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException {
		return new NSSelector(name, new Class[] {parameterType}).invoke(target, argument);
	}

	@SuppressWarnings("unchecked")
	static <T extends Throwable> T rethrow(Throwable t) throws T {
		throw (T)t;
	}

	Method findMethod(Object target, int count, Object[] arguments) {
		for (Method method : target.getClass().getMethods()) {
			if (!method.getName().equals(name) || method.getParameterCount() != count)
				continue;
			Class[] types = method.getParameterTypes();
			boolean fits = true;
			for (int i = 0; arguments != null && i < count; i++) {
				fits &= fits(types[i], arguments[i]);
			}
			if (fits)
				return method;
		}
		return null;
	}

	static boolean fits(Class type, Object argument) {
		if (argument == null)
			return !type.isPrimitive();
		if (type == int.class)
			return argument instanceof Integer;
		if (type == boolean.class)
			return argument instanceof Boolean;
		if (type == float.class)
			return argument instanceof Float;
		if (type == double.class)
			return argument instanceof Double;
		return type.isInstance(argument);
	}
}
