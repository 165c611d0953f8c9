package com.velridex.com.gdao;

/**
 * Plain holder for one WHATS_NEW row. Only id has a setter, so the other fields are set once
 * through the full constructor.
 */
public class WhatsNew {

    private Long id;
    private String title;
    private String description;
    private String imageUrl;
    private String ts;
    private String contentUrl;
    private Integer newMessage;

    public WhatsNew() {
    }

    /**
     * Argument order matches the column order that WhatsNewDao.readEntity passes in.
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

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTs() {
        return ts;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public Integer getNewMessage() {
        return newMessage;
    }

}
