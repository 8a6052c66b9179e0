package org.welsalor.base;

/**
 * The repeat module ActivityHelper is given. Nothing in the app calls into it.
 */
public interface RepeatBridge {
}
