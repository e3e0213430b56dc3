package com.cyrorel.data;

import com.cyrorel.apollo.ApolloHttpLogInterceptor;

/**
 * The server addresses BillingService.initHostParams chose for this run.
 */
public class HostParams {
    public String hostAbroad;
    public String hostAbroadWeb;
    public String hostAbroadLog;
    public String hostCashierAbroadWeb;
    public String hostAbroadApollo;
    public ApolloHttpLogInterceptor.Level hostAbroadApolloLogLevel;
}
