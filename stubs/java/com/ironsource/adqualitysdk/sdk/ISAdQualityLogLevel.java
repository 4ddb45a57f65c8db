// Stand-in for the IronSource ad quality SDK's log levels.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityLogLevel { NONE }
