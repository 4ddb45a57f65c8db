// Stand-in for the IronSource ad info passed to listeners (it carries nothing here).
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
