/* Stand-in for Chartboost's delegate: the app passes none. */
package com.chartboost.sdk;

public interface ChartboostDelegate {
}
