package org.welsalor.ads;

import org.welsalor.base.AdsBridge;

/**
 * Stand-in for the ad service (banner and full-screen ads): shows no ad.
 */
public class AdsBridgeImpl implements AdsBridge {
}
