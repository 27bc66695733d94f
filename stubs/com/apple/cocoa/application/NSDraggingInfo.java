package com.apple.cocoa.application;

public interface NSDraggingInfo {
}
