package com.jalrodex.tpo.base.tool.net;

/**
 * {@link com.jalrodex.tpo.tools.NetworkUtils} under the name this package's users import.
 */
public class NetworkUtils extends com.jalrodex.tpo.tools.NetworkUtils {
}
