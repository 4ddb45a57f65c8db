// Stand-in for Mintegral's MBridgeIds.
package com.mbridge.msdk.out;

public class MBridgeIds {
}
