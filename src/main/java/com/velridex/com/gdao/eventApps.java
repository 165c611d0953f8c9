package com.velridex.com.gdao;

/**
 * The third-party app named by feed events, keyed by app id.
 */
public class eventApps {

    private Long id;
    private String name;

    public eventApps() {
    }

    public eventApps(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    /**
     * Used by eventAppsDao to store the row id that SQLite assigns on insert.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

}
