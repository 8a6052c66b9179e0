/*
 * Compile-time switches with DEBUG and TEST off and ENABLE_UMENG on.
 */
package org.welsalor.tt;

public class TTConst {
    public static final boolean DEBUG = false;
    public static final boolean TEST = false;

    public static final boolean ENABLE_UMENG = true;
}
