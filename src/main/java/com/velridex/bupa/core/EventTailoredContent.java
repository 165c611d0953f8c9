package com.velridex.bupa.core;

/**
 * Article card attached to a feed event, read from the feed JSON and stored in the event's
 * tc_title, tc_description, tc_link and tc_imageurl columns. A title of "-1" marks a placeholder
 * for "no tailored content".
 */
public class EventTailoredContent {

    /**
     * Check for the "-1" placeholder with equals before showing the card.
     */
    private String title;
    private String description;
    private String link;
    private String imageurl;

    public EventTailoredContent(String title, String description, String link, String imageurl) {
        this.title = title;
        this.description = description;
        this.link = link;
        this.imageurl = imageurl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    /**
     * Named after the tc_imageurl column, lower-case "url" included.
     */
    public String getImageurl() {
        return imageurl;
    }
}
