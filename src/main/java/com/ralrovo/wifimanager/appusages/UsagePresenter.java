/*
 * Forwards a chosen period to its view, which starts the load.
 */
package com.ralrovo.wifimanager.appusages;

import app.usage.UsageView;

public class UsagePresenter {
    private UsageView view;

    UsagePresenter(UsageView view) {
        this.view = view;
    }

    /**
     * Throws IllegalStateException if the presenter was built with a null view.
     */
    public void setPeriod(int period) {
        if (view != null) {
            view.loadUsage(period);
        } else {
            throw new IllegalStateException("View must implement UsageContract.View");
        }
    }
}
