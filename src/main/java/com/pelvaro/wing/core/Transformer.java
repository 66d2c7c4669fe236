package com.pelvaro.wing.core;

/**
 * A provider that wraps another one and changes what it answers.
 */
public interface Transformer extends Provider {

    Provider getSource();

    void setSource(Provider source);
}
