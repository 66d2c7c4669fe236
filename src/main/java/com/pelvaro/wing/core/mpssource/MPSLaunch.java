/*
 * A single-method interface, so a lambda can serve as a resource's launch behaviour; props is a
 * map the launch may add settings to, and the tests pass null where none are wanted.
 */
package com.pelvaro.wing.core.mpssource;

import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.AppLaunchParams;
import com.pelvaro.wing.CommonAppLaunchInfo;
import com.pelvaro.wing.ResourceUseException;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.core.Context;

import java.util.HashMap;

/**
 * The launch behaviour of a resource.
 */
public interface MPSLaunch {

    CommonAppLaunchInfo launch(HashMap props, Context info, AppLaunchParams params)
            throws SourceIOException, AccessTokenException, ResourceUseException;
}
