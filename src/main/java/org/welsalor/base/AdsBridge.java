package org.welsalor.base;

/**
 * The ad service ActivityHelper is given. Nothing in the app asks it for an ad.
 */
public interface AdsBridge {
}
