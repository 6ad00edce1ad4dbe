package com.galnozo.networking.instrumentation;

/**
 * Views that can report image load timing to a PerfListener.
 */
public interface Instrumented {
  // Set up your drawee to start instrumentation once image file is set and images starts loading
  void initInstrumentation(String tag, PerfListener reporter);
}
