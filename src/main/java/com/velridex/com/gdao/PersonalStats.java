package com.velridex.com.gdao;

/**
 * One of the user's personal statistics. The id picks its title, colour and icon on the personal
 * data screen (1 fitness points ... 8 challenge swim).
 */
public class PersonalStats {

    private Long id;
    private String name;
    /**
     * Nullable: a NULL VALUE column comes back as null, so unboxing needs a check first.
     */
    private Double value;
    private String unit;

    public PersonalStats() {
    }

    public PersonalStats(Long id, String name, Double value, String unit) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.unit = unit;
    }

    public Long getId() {
        return id;
    }

    /**
     * Used by the DAO to store the rowid after insert.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public Double getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
