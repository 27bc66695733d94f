package com.apple.cocoa.application;

public interface _NSObsoleteMenuItemProtocol {
}
