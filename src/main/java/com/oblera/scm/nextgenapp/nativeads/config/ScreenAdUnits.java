/*
 * Names the two ad screens, each tied to the JSON field name that holds its ad unit.
 */
package com.oblera.scm.nextgenapp.nativeads.config;

public enum ScreenAdUnits {
    LISTING("listing"),
    AD_VIEW("adview");

    private String screenName;

    ScreenAdUnits(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenName() {
        return screenName;
    }

}
