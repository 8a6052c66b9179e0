package org.welsalor.repeat;

import org.welsalor.base.RepeatBridge;

/**
 * Stand-in for the repeat module's bridge: nothing in this app calls into it.
 */
public class RepeatBridgeImpl implements RepeatBridge {
}
