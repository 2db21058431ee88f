/*
 * Stand-in for the StartApp ad SDK, which is not served: the ad handed to display listeners.
 */
package com.startapp.android.publish.adsCommon;

/**
 * An empty class in this stub, so a listener receives no ad data.
 */
public class Ad {
}
