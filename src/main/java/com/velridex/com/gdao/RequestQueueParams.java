/*
 * Plain holder for one stored key/value row: RequestQueueParamsDao builds it from a cursor row
 * through the four-argument constructor, lists it by requestID, and writes the generated row id
 * back through setId after an insert.
 */
package com.velridex.com.gdao;

/**
 * One query parameter of a queued offline GET request; requestID is the owning RequestQueue's id.
 */
public class RequestQueueParams {

    /**
     * Null until inserted; a null id leaves the primary-key column unbound, so SQLite assigns one.
     */
    private Long id;
    private Long requestID;
    private String paramKey;
    private String paramValue;

    public RequestQueueParams() {
    }

    public RequestQueueParams(Long id, Long requestID, String paramKey, String paramValue) {
        this.id = id;
        this.requestID = requestID;
        this.paramKey = paramKey;
        this.paramValue = paramValue;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRequestID() {
        return requestID;
    }

    public void setRequestID(Long requestID) {
        this.requestID = requestID;
    }

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }
}
