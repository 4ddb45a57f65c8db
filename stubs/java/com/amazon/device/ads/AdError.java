// Stand-in for the Amazon APS error of a request that got no bid.
package com.amazon.device.ads;

public class AdError {
}
