package com.raldeto.mobile.android.ordering.model;

import java.util.List;

public class VolumeData {

    /**
     * Primitive float, so it reads 0 when never set, while recentHistory reads null.
     */
    private float realTimeVolume;

    private List<VolumeRecentHistory> recentHistory;

    /**
     * @return the realTimeVolume
     */
    public float getRealTimeVolume() {
        return realTimeVolume;
    }

    /**
     * @return the recentHistory
     */
    public List<VolumeRecentHistory> getRecentHistory() {
        return recentHistory;
    }

    /**
     * @param realTimeVolume the realTimeVolume to set
     */
    public void setRealTimeVolume(float realTimeVolume) {
        this.realTimeVolume = realTimeVolume;
    }

    /**
     * @param recentHistory the recentHistory to set
     */
    public void setRecentHistory(List<VolumeRecentHistory> recentHistory) {
        this.recentHistory = recentHistory;
    }

}
