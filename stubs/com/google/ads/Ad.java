/* Stand-in for AdMob's legacy ad type: the ad that a listener is told about. */
package com.google.ads;

public interface Ad {
}
