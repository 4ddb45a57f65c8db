// Stand-in for the IronSource placement that a rewarded video rewards.
package com.ironsource.mediationsdk.model;

public class Placement {

	public Placement(String placementName) {
	}
}
