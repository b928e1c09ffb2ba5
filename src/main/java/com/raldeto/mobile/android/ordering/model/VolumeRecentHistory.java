package com.raldeto.mobile.android.ordering.model;

import java.util.Date;

public class VolumeRecentHistory implements Comparable<VolumeRecentHistory> {

    /**
     * Name keys for the fields; MODIFIED_DATE is modified_date, not the camel-case field name.
     */
    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final String PV = "pv";
    public static final String PPV = "ppv";
    public static final String TV = "tv";
    public static final String GV = "gv";
    public static final String DLV = "dlv";
    public static final String MODIFIED_DATE = "modified_date";
    public static final String ID = "id";

    private Integer month;

    private Integer year;

    private Float pv;

    private Float ppv;

    private Float tv;

    private Float gv;

    private Float dlv;

    private Date modifiedDate;

    private String id;

    /**
     * builds the id by concatenating year and month
     */
    public void generateId() {
        // Needs year and month set, or it throws NullPointerException. Month is not padded: year
        // 20, month 3 gives "203", while toString gives "2003".
        id = year.toString() + month.toString();
    }

    /**
     * @return the month
     */
    public Integer getMonth() {
        return month;
    }

    /**
     * @return the year
     */
    public Integer getYear() {
        return year;
    }

    /**
     * @return the pv
     */
    public Float getPv() {
        return pv;
    }

    /**
     * @return the ppv
     */
    public Float getPpv() {
        return ppv;
    }

    /**
     * @return the tv
     */
    public Float getTv() {
        return tv;
    }

    /**
     * @return the gv
     */
    public Float getGv() {
        return gv;
    }

    /**
     * @return the dlv
     */
    public Float getDlv() {
        return dlv;
    }

    /**
     * @return the modifiedDate
     */
    public Date getModifiedDate() {
        return modifiedDate;
    }

    /**
     * @param month the month to set
     */
    public void setMonth(Integer month) {
        this.month = month;
    }

    /**
     * @param year the year to set
     */
    public void setYear(Integer year) {
        this.year = year;
    }

    /**
     * @param pv the pv to set
     */
    public void setPv(Float pv) {
        this.pv = pv;
    }

    /**
     * @param ppv the ppv to set
     */
    public void setPpv(Float ppv) {
        this.ppv = ppv;
    }

    /**
     * @param tv the tv to set
     */
    public void setTv(Float tv) {
        this.tv = tv;
    }

    /**
     * @param gv the gv to set
     */
    public void setGv(Float gv) {
        this.gv = gv;
    }

    /**
     * @param dlv the dlv to set
     */
    public void setDlv(Float dlv) {
        this.dlv = dlv;
    }

    /**
     * @param modifiedDate the modifiedDate to set
     */
    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    @Override
    public String toString() {
        // Month is padded to two digits, so for years of equal width these strings sort the same
        // way compareTo does.
        return String.format("%d%02d", getYear(), getMonth());
    }

    @Override
    // year takes precedence over month
    public int compareTo(VolumeRecentHistory t) {
        // Both records need a non-null year and month, or this throws NullPointerException. Equal
        // year and month compare as 0 whatever the volumes, so a sorted set keeps only one of
        // them.
        if (this.getYear().equals(t.getYear())) {
            // same year, so compare months
            if (this.getMonth().equals(t.getMonth())) {
                return 0;
            } else if (this.getMonth() < t.getMonth()) {
                return -1;
            } else {
                return 1;
            }
        } else if (this.getYear() < t.getYear()) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * sets the id
     * @param id 
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the id field
     */
    public String getId() {
        return id;
    }

}
