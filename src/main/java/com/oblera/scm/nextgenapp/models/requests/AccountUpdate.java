/*
 * Collects the account fields a user changes into one object that Jackson writes as JSON, leaving
 * out every field that is still null. The Builder fills a single instance field by field, and
 * build returns that same instance, so setter calls made after build still change it. Booleans are
 * boxed so that an unset value (null) stays apart from false.
 */
package com.oblera.scm.nextgenapp.models.requests;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.submodels.RegionNode;
import com.oblera.scm.nextgenapp.models.submodels.SocialMediaAccount;

/**
 * The account fields an update changes; fields left unset are not sent. An empty Facebook token
 * unlinks the Facebook account.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AccountUpdate {

    @JsonProperty("name")
    public String name;

    @JsonProperty("phone")
    public String phone;

    @JsonProperty("tax_identifier")
    public String identificationNumber;

    @JsonProperty("phone_hidden")
    public Boolean phoneHidden;

    @JsonProperty("professional")
    public Boolean professional;

    @JsonProperty("password")
    public String password;

    /**
     * Filled from a region's locations through the Builder, not from a value given directly.
     */
    @JsonProperty("locations")
    public RegionNode[] locations;

    @JsonProperty("facebook_account")
    public SocialMediaAccount facebookAccount;

    public static class Builder {

        /**
         * Every setter writes into this one instance, so calling build twice returns the same
         * object.
         */
        private final AccountUpdate mUpdate = new AccountUpdate();

        public Builder setName(String name) {
            mUpdate.name = name;
            return this;
        }

        public Builder setPhone(String phone) {
            mUpdate.phone = phone;
            return this;
        }

        public Builder setIdentificationNumber(String identificationNumber) {
            mUpdate.identificationNumber = identificationNumber;
            return this;
        }

        public Builder setPhoneHidden(Boolean phoneHidden) {
            mUpdate.phoneHidden = phoneHidden;
            return this;
        }

        public Builder setProfessional(Boolean professional) {
            mUpdate.professional = professional;
            return this;
        }

        public Builder setPassword(String password) {
            mUpdate.password = password;
            return this;
        }

        public Builder setLocation(RegionPathApiModel region) {
            // A null region clears the locations, so they are left out of the JSON.
            mUpdate.locations = region != null ? region.getLocations() : null;
            return this;
        }

        public Builder setFacebookToken(String token) {
            // Always creates an account object, even for a null token, so facebook_account is
            // included whenever this setter has been called.
            mUpdate.facebookAccount = new SocialMediaAccount(token);
            return this;
        }

        public AccountUpdate build() {
            return mUpdate;
        }
    }
}
