/*
 * Callback through which a task reports progress by passing the amount to add.
 */
package com.dorsatix.util;

public interface ProgressCallbackHandler
  {
    public void incrementProgressBy(double increment);
  }
