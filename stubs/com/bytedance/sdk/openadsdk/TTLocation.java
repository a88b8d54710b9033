// Stand-in for the TT ad SDK's location type.
package com.bytedance.sdk.openadsdk;

/**
 * Empty, unlike the SDK's TTLocation, which holds a latitude and a longitude.
 */
public class TTLocation {
}
