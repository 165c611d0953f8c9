package com.velridex.com.gdao;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * A goal request made while offline, replayed in id order by RequestQueueBackgroundWorker. POST
 * requests carry jsonBody; GET requests keep their query parameters as RequestQueueParams rows.
 * The correlation fields let the queue be matched to the goals the server returns later, when a
 * request was made against a goal that only had a local (fake) id.
 */
public class RequestQueue {

    private Long id;
    private String apiPath;
    private String jsonBody;
    private Boolean isPostRequest;
    private Boolean finished;
    private Date TSCreated;
    private Integer requestTypeID;
    private Integer correlationGoalID;
    private String correlationGoalDescription;
    private Boolean isFakeUGID;

    /**
     * Cached result of the lazy query; null means not loaded yet, or reset.
     */
    private List<RequestQueueParams> requestQueueParamsList;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public RequestQueue() {
    }

    public RequestQueue(Long id, String apiPath, String jsonBody, Boolean isPostRequest, Boolean finished, Date TSCreated, Integer requestTypeID, Integer correlationGoalID, String correlationGoalDescription, Boolean isFakeUGID) {
        this.id = id;
        this.apiPath = apiPath;
        this.jsonBody = jsonBody;
        this.isPostRequest = isPostRequest;
        this.finished = finished;
        this.TSCreated = TSCreated;
        this.requestTypeID = requestTypeID;
        this.correlationGoalID = correlationGoalID;
        this.correlationGoalDescription = correlationGoalDescription;
        this.isFakeUGID = isFakeUGID;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // The session field is transient, so a deserialized copy has no session until this is
        // called again.
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getApiPath() {
        return apiPath;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    public Boolean getIsPostRequest() {
        return isPostRequest;
    }

    public void setIsPostRequest(Boolean isPostRequest) {
        this.isPostRequest = isPostRequest;
    }

    public Boolean getFinished() {
        return finished;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    public Date getTSCreated() {
        return TSCreated;
    }

    public void setTSCreated(Date TSCreated) {
        this.TSCreated = TSCreated;
    }

    public Integer getRequestTypeID() {
        return requestTypeID;
    }

    public void setRequestTypeID(Integer requestTypeID) {
        this.requestTypeID = requestTypeID;
    }

    public Integer getCorrelationGoalID() {
        return correlationGoalID;
    }

    public void setCorrelationGoalID(Integer correlationGoalID) {
        this.correlationGoalID = correlationGoalID;
    }

    public String getCorrelationGoalDescription() {
        return correlationGoalDescription;
    }

    public void setCorrelationGoalDescription(String correlationGoalDescription) {
        this.correlationGoalDescription = correlationGoalDescription;
    }

    public Boolean getIsFakeUGID() {
        return isFakeUGID;
    }

    public void setIsFakeUGID(Boolean isFakeUGID) {
        this.isFakeUGID = isFakeUGID;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<RequestQueueParams> getRequestQueueParamsList() {
        // A list that is already loaded is returned even if the entity is detached.
        if (requestQueueParamsList == null) {
            if (daoSession == null) {
                // Without a session there is no DAO to query, so a detached entity fails here.
                throw new DaoException("Entity is detached from DAO context");
            }
            // Queried outside the lock: two threads may both query, and the lock below keeps only
            // the first result.
            List<RequestQueueParams> requestQueueParamsListNew = daoSession.getRequestQueueParamsDao()._queryRequestQueue_RequestQueueParamsList(id);
            synchronized (this) {
                if (requestQueueParamsList == null) {
                    requestQueueParamsList = requestQueueParamsListNew;
                }
            }
        }
        // The list stays cached, so params added later are not seen until
        // resetRequestQueueParamsList is called.
        return requestQueueParamsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetRequestQueueParamsList() {
        // Uses the same lock as the getter's assignment; the next get then queries again.
        requestQueueParamsList = null;
    }
}
