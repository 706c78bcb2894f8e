/*
 * Groups a user's active ads and ads awaiting payment, built from the my-ads API response. parse
 * replaces a null response or a null list with an empty one, so parsed objects never hold null
 * lists. The list objects from the response are kept as they are, not copied.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import com.oblera.scm.nextgenapp.models.MyAdsApiModel;

import java.util.ArrayList;
import java.util.List;

public class UserAds {

    List<PrivateAd> privateAds;
    List<PendingAd> pendingPayAds;

    public static class AdTypes {
        /**
         * Type names for the two groups of ads.
         */
        public static final String ACTIVE = "active";
        public static final String PENDING_PAY = "pending_pay";
    }

    public UserAds(List<PrivateAd> privateAds, List<PendingAd> pendingPayAds) {
        this.privateAds = privateAds;
        this.pendingPayAds = pendingPayAds;
    }

    public static UserAds parse(MyAdsApiModel response) {
        List<PrivateAd> privateAds = new ArrayList<>();
        List<PendingAd> pendingPayAds = new ArrayList<>();
        // When the response or a list is null, the matching empty ArrayList created above is kept.
        if (response != null) {
            if (response.ads != null) {
                privateAds = response.ads;
            }
            if (response.pendingPayAds != null) {
                pendingPayAds = response.pendingPayAds;
            }
        }

        return new UserAds(privateAds, pendingPayAds);
    }

    public List<PrivateAd> getPrivateAds() {
        return privateAds;
    }

    public List<PendingAd> getPendingPayAds() {
        return pendingPayAds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared, so a subclass instance never equals a UserAds.
        if (o == null || getClass() != o.getClass()) return false;

        UserAds userAds = (UserAds) o;

        // Lists are compared element by element, and null matches only null.
        if (privateAds != null ? !privateAds.equals(userAds.privateAds) : userAds.privateAds != null)
            return false;
        return pendingPayAds != null ? pendingPayAds.equals(userAds.pendingPayAds) : userAds.pendingPayAds == null;

    }

    @Override
    public int hashCode() {
        int result = privateAds != null ? privateAds.hashCode() : 0;
        result = 31 * result + (pendingPayAds != null ? pendingPayAds.hashCode() : 0);
        return result;
    }

    public boolean isEmpty() {
        // A null list counts as empty. The result is true only when both groups are empty.
        boolean privateAdsEmpty = privateAds == null || privateAds.isEmpty();
        boolean pendingPayAdsEmpty = pendingPayAds == null || pendingPayAds.isEmpty();
        return privateAdsEmpty && pendingPayAdsEmpty;
    }
}
