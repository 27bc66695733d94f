package com.apple.cocoa.foundation;

import com.apple.cocoa.application.*;

public class NSAttributedString {
}
