package com.pelvaro.wing;

/**
 * A part that the host loads, describes and disposes.
 */
public interface Component {

    String getComponentDescription();

    int getComponentVersionMajor();

    int getComponentVersionMinor();

    long getComponentRevision();

    String getComponentVendor();

    Component[] getChildComponents();

    void dispose();
}
