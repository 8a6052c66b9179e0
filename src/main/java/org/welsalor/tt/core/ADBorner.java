/*
 * Installs one domestic ads delegate as both shared ad instances.
 */
package org.welsalor.tt.core;

import org.welsalor.ad.DomesticAdsDelegate;

public class ADBorner extends DomesticAdsDelegate {
    public static void born() {
        instanceSuper = instance = new DomesticAdsDelegate();
    }
}
