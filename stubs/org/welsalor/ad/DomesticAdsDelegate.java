package org.welsalor.ad;

/**
 * Stand-in for the domestic ad network's delegate: loads and shows no ad.
 */
public class DomesticAdsDelegate {
    protected static DomesticAdsDelegate instanceSuper;
    protected static DomesticAdsDelegate instance;
}
