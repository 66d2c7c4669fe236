package com.pelvaro.wing;

/**
 * What a launch returns.
 */
public interface CommonAppLaunchInfo {
}
