// Stand-in for the ad SDK's load error (not rebuilt).
package com.google.android.gms.ads;

/**
 * Carries no code or message, unlike the SDK's error.
 */
public class LoadAdError {
}
