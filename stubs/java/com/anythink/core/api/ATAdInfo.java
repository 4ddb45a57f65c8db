// Stand-in for AnyThink's ATAdInfo.
package com.anythink.core.api;

public class ATAdInfo {
}
