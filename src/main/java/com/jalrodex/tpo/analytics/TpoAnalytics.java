package com.jalrodex.tpo.analytics;

/**
 * {@link com.jalrodex.tpo.base.analytics.TpoAnalytics} under the name this package's users import.
 */
public class TpoAnalytics extends com.jalrodex.tpo.base.analytics.TpoAnalytics {
}
