// Stand-in for the ad service's Ad type (not rebuilt): only what this app calls. See README.
package com.google.ads;

/**
 * Declares no methods here, while the library's Ad declares calls such as loadAd.
 */
public interface Ad {
}
