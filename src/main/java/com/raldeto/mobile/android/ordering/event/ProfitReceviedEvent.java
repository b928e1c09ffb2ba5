/*
 * Holds either a profit value or a failure flag, depending on the constructor used.
 */
package com.raldeto.mobile.android.ordering.event;

public class ProfitReceviedEvent {
    float profit;
    private boolean failed;

    public ProfitReceviedEvent(float profit) {
        this.profit = profit;
    }

    public float getProfit() {
        return profit;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setProfit(float profit) {
        this.profit = profit;
    }

    /**
     * Leaves profit at 0.0, while the float constructor leaves failed false.
     */
    public ProfitReceviedEvent(boolean failed) {
        this.failed = failed;
    }
}
