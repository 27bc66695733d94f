package com.apple.cocoa.application;

import com.apple.cocoa.foundation.*;

public class NSToolbarItem {
}
