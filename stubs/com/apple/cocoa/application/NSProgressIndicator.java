/* Stand-in for the Cocoa-Java AppKit class of this name, which cannot be had here: a bar's value and maximum. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSProgressIndicator extends NSView {

	double value;
	double maxValue = 100;
	boolean indeterminate = true;
	boolean animating;

	public NSProgressIndicator() {
	}

	public NSProgressIndicator(NSRect frame) {
		super(frame);
	}

	public double doubleValue() {
		return value;
	}

	public void setDoubleValue(double value) {
		this.value = value;
	}

	public void incrementBy(double delta) {
		value += delta;
	}

	public double maxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public boolean isIndeterminate() {
		return indeterminate;
	}

	public void setIndeterminate(boolean flag) {
		indeterminate = flag;
	}

	public void setUsesThreadedAnimation(boolean flag) {
	}

	/**
	 * Only a flag is set here, and nothing is drawn or animated as in AppKit.
	 */
	public void startAnimation(Object sender) {
		animating = true;
	}

	public void stopAnimation(Object sender) {
		animating = false;
	}
}
