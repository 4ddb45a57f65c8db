// Stand-in for AnyThink's AdError.
package com.anythink.core.api;

public class AdError {
}
