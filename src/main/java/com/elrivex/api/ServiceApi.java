/*
 * Lazily built singleton that holds one Retrofit proxy per service contract interface, keyed by
 * the interface class. Construction registers the ranking contract against Constant.JAVA_PATH and
 * the completion contract against Constant.MAIN_PATH. Each gets its own RestAdapter, and all
 * adapters share one error handler and the application's OkHttp client. Callers take the singleton
 * from getInstance and fetch a proxy with getServiceContract. A static helper turns a raw Retrofit
 * response body into a string.
 */
package com.elrivex.api;

import com.elrivex.global.Constant;
import com.elrivex.global.GlobalApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;

public class ServiceApi {
    public static final boolean DEBUG = false;
    public static final String TAG = ServiceApi.class.getSimpleName();
    public static final String DEVICE_TYPE = "android";
    public static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
    public static final int DEFAULT_READ_TIMEOUT = 10 * 1000;

    private ServiceApiErrorHandler mErrorHandler;
    /**
     * Maps each contract interface to the proxy that RestAdapter.create built for it, and is
     * filled only through register.
     */
    private HashMap<Class<?>, Object> mAdapters;
    private static volatile ServiceApi INSTANCE = null;

    private ServiceApi() {
        mErrorHandler = new ServiceApiErrorHandler();
        mAdapters = new HashMap<Class<?>, Object>();
        registerServices();
    }

    private void registerServices() {
        registerServiceContract(Constant.JAVA_PATH, PaiHangServiceContract.class);
        registerServiceContract(Constant.MAIN_PATH, CompletionServiceContract.class);
    }

    private void registerServiceContract(String endpointUrl, Class<?> serviceContractInterface) {
        // Request and response logging is switched off for every contract registered here.
        RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

        // Each adapter is bound to its own base URL, but all of them share mErrorHandler and
        // GlobalApplication.client, so connection settings come from that one client.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(endpointUrl)
                .setErrorHandler(mErrorHandler).setLogLevel(logLevel).setClient(new OkClient(GlobalApplication.client)).build();

        register(restAdapter, serviceContractInterface);
    }

    /** 自定义 HTTP Connection 超时时间 */
    public final class CustomUrlConnectionClient extends UrlConnectionClient {
        /**
         * Applies the 10-second connect and read timeouts to each connection the base client
         * opens, before it is returned for use.
         */
        @Override
        protected HttpURLConnection openConnection(Request request) throws IOException {
            HttpURLConnection connection = super.openConnection(request);
            connection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
            connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
            return connection;
        }
    }

    /**
     * register a new service contract
     * 
     * @param restAdapter
     *            REST adapter
     * @param serviceContract
     *            service contract interface
     */
    public <T> void register(RestAdapter restAdapter, Class<T> serviceContract) {
        // Registering the same interface again replaces the earlier proxy, so the last adapter
        // registered for a class wins.
        if (mAdapters.containsKey(serviceContract)) {
            mAdapters.remove(serviceContract);
        }
        T service = restAdapter.create(serviceContract);
        mAdapters.put(serviceContract, service);
    }

    /**
     * get a service contract implementation, make sure this service already registered
     * 
     * @param type
     *            service contract interface
     */
    public <T> T getServiceContract(Class<T> type) {
        // A missing key and a stored null both fall through to the exception, so a contract must
        // be registered before it is fetched; the cast holds because register stores a proxy
        // created for that same class.
        if (mAdapters.containsKey(type)) {
            Object serviceContract = mAdapters.get(type);
            if (serviceContract != null) {
                return type.cast(serviceContract);
            }
        }
        throw new IllegalArgumentException("Type: " + type.getName() + " not register.");
    }

    /**
     * get ServiceApi instance
     */
    public static synchronized ServiceApi getInstance() {
        // The method is synchronized, so the check and the construction are atomic and only one
        // instance is built. The first call reads GlobalApplication.client and the Constant
        // endpoints, so those must be ready by then.
        if (INSTANCE == null) {
            INSTANCE = new ServiceApi();
        }
        return INSTANCE;
    }

    /**
     * 
     * @description:获取流数据
     */
    public static String getResponseBody(Response response) throws IOException {
        // A null response yields an empty string instead of an exception.
        if (response != null) {
            StringBuilder result = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody()
                    .in()));
            String line = null;
            // readLine strips line terminators, so a body "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            return result.toString();
        }
        return "";
    }
}
