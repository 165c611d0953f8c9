/*
 * Holds the seven columns of one WHATS_NEW row as nullable fields. WhatsNewDao fills them through
 * the full constructor or the setters and reads them back through the getters.
 */
package com.velridex.com.gdao;

/**
 * Plain holder for one WHATS_NEW row.
 */
public class WhatsNew {

    private Long id;
    private String title;
    private String description;
    private String imageUrl;
    private String ts;
    private String contentUrl;
    private Integer newMessage;

    /**
     * Leaves all fields null, ready to be filled through the setters, as WhatsNewDao's
     * three-argument readEntity does.
     */
    public WhatsNew() {
    }

    /**
     * Argument order follows the column order of WHATS_NEW, id first and newMessage last, which
     * WhatsNewDao.readEntity relies on when it passes cursor values by position.
     */
    public WhatsNew(Long id, String title, String description, String imageUrl, String ts, String contentUrl, Integer newMessage) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.ts = ts;
        this.contentUrl = contentUrl;
        this.newMessage = newMessage;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Integer getNewMessage() {
        return newMessage;
    }

    public void setNewMessage(Integer newMessage) {
        this.newMessage = newMessage;
    }

}
