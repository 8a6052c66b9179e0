package org.welsalor.base;

/**
 * What the app's Application gives the base layer at start.
 */
public interface ApplicationHandler {
    /** Creates the app's helpers, DAOs and config (their static instances). */
    void born();

    /** Seeds the app's data on its first start. */
    void firstTimeInit();

    Class<?> getHomeActivityClass();
}
