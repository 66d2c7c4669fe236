package com.pelvaro.wing.core;

import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.Component;
import com.pelvaro.wing.SourceIOException;

/**
 * A source of resources that the host queries.
 */
public interface Provider extends Component {

    QueryResult findResources(Query query, Context info)
            throws AccessTokenException, SourceIOException;
}
