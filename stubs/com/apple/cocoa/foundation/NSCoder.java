/* Stand-in for the Cocoa-Java Foundation class of this name, which cannot be had here: plain state only. */
package com.apple.cocoa.foundation;

public class NSCoder {
}
