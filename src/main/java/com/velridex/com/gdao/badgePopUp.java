package com.velridex.com.gdao;

/**
 * Records a highest badge id whose pop-up has been shown, so it is shown once.
 */
public class badgePopUp {

    private Long id;

    public badgePopUp() {
    }

    /**
     * The id is the badge id itself and also the row key.
     */
    public badgePopUp(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
