package com.pelvaro.wing.core;

/**
 * A query that the host hands to a provider.
 */
public class Query {
}
