package org.welsalor.base.offer;

/**
 * Told when the gate of NeedOffersManager lets a use through.
 */
public interface NeedOffersListener {
    void onOffersGet();
}
