package com.pelvaro.wing.core;

import com.pelvaro.wing.StaticEnvironmentAdaptor;
import com.pelvaro.wing.config.GlobalConfiguration;

import java.util.Map;

/**
 * What the host calls to build a transformer around a provider that it has configured.
 */
public interface TransformerFactory {

    Transformer createTransformer(StaticEnvironmentAdaptor adaptor,
                                  Provider configuredProvider, GlobalConfiguration globalConfiguration,
                                  Map transformerSpec);
}
