package com.dallanex.kastlesdk.services.api.model;

import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;

import java.util.Map;

/**
 * Describes one request: where it goes, how, what it sends and what it expects back.
 *
 * @param <T> response type the JSON body is parsed into
 * @param <B> request body type, sent as JSON
 */
public class KSRequestProvider<T, B> {
    private String url;
    private Map<String, String> headers;
    private B body;
    private KSServiceConstants.MethodType methodType = KSServiceConstants.MethodType.GET;
    private Class<T> responseClass;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public B getBody() {
        return body;
    }

    public void setBody(B body) {
        this.body = body;
    }

    public KSServiceConstants.MethodType getMethodType() {
        return methodType;
    }

    public void setMethodType(KSServiceConstants.MethodType methodType) {
        this.methodType = methodType;
    }

    public Class<T> getResponseClass() {
        return responseClass;
    }

    public void setResponseClass(Class<T> responseClass) {
        this.responseClass = responseClass;
    }
}
