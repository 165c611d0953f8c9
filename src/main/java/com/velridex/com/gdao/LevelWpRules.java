package com.velridex.com.gdao;

import com.google.gson.annotations.SerializedName;

/**
 * One level rule: the level number (the row key, JSON "level") and the wellness points at which
 * that level starts. Rules order by points, so a TreeSet's floor of a points-only probe gives the
 * level a points total has reached.
 */
public class LevelWpRules implements Comparable<LevelWpRules> {

    /**
     * The annotation, not the field name, sets the JSON key, so renaming the field keeps Gson
     * reading "level".
     */
    @SerializedName("level")
    private Long id;
    private Long points;

    public LevelWpRules() {
    }

    public LevelWpRules(Long level, Long points) {
        this.id = level;
        this.points = points;
    }

    /** A probe holding only a points total, for looking up the level it falls in. */
    public LevelWpRules(long points) {
        // The probe's id stays null; only points take part in compareTo.
        this.points = points;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLevel() {
        return id;
    }

    public Long getPoints() {
        return points;
    }

    @Override
    public int compareTo(LevelWpRules other) {
        // Both points are unboxed, so a null points throws. Rules with equal points compare as 0,
        // so a TreeSet keeps only one of them.
        return Long.compare(points, other.points);
    }
}
