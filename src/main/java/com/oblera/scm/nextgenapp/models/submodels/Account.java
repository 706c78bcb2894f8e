/*
 * Holds a user account as it moves between the server as JSON through Jackson and between Android
 * components as a Parcelable. Region data is not a plain JSON field: the JSON creator turns the
 * "locations" array into a RegionPathApiModel, and getLocations turns it back into that array when
 * the account is serialized. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, because a parcel carries no field names. The copy constructor builds new
 * nested objects for the social accounts, image and region instead of pointing at the source's
 * objects.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.deserializers.BooleanDeserializer;
import com.oblera.scm.nextgenapp.models.submodels.social_accounts.FacebookAccount;
import com.oblera.scm.nextgenapp.models.submodels.social_accounts.GoogleAccount;
import com.oblera.scm.nextgenapp.models.submodels.social_accounts.TwitterAccount;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

/**
 * With NON_EMPTY, null fields are left out when serializing, and so is the locations array when it
 * is null or empty.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Account implements DataModel {

    @JsonProperty("account_id")
    public String accountId;

    @JsonProperty(value = "email", required = false)
    public String email;

    @JsonProperty(value = "name", required = false)
    public String name;

    @JsonProperty(value = "phone", required = false)
    public String phone;

    @JsonProperty(value = "tax_identifier", required = false)
    public String identifier_number;

    @JsonProperty(value = "twitter_account", required = false)
    public TwitterAccount twitterAccount;

    @JsonProperty(value = "facebook_account", required = false)
    public FacebookAccount facebookAccount;

    /**
     * The field is private, but the annotation still lets Jackson fill and write it.
     */
    @JsonProperty(value = "google_account", required = false)
    private GoogleAccount googleAccount;

    @JsonProperty(value = "image", required = false)
    public MediaData image;

    @JsonProperty(value = "phone_hidden", required = false)
    @JsonDeserialize(using = BooleanDeserializer.class)
    public Boolean phoneHidden;

    @JsonProperty(value = "phone_verified", required = false)
    @JsonDeserialize(using = BooleanDeserializer.class)
    public Boolean phoneVerified;

    @JsonProperty(value = "phone_verified_at", required = false)
    public String phoneVerifiedAt;

    /**
     * Starts false, so an account whose JSON lacks the key, or one made by the default
     * constructor, is not professional; the copy constructor keeps this default when the source
     * value is null.
     */
    @JsonProperty(value = "professional", required = false)
    @JsonDeserialize(using = BooleanDeserializer.class)
    public Boolean professional = false;

    /**
     * Starts true when the JSON lacks the key, but the copy constructor copies the source value as
     * is, so a null there stays null.
     */
    @JsonProperty(value = "can_publish", required = false)
    @JsonDeserialize(using = BooleanDeserializer.class)
    public Boolean canPublish = true;

    /**
     * Jackson skips this field; it is filled only through the "locations" creator, setRegion, the
     * copy constructor or the parcel.
     */
    @JsonIgnore
    private RegionPathApiModel region;

    @JsonIgnore
    public RegionPathApiModel getRegion() {
        return region;
    }

    @JsonIgnore
    public void setRegion(RegionPathApiModel region) {
        this.region = region;
    }

    /**
     * Serialized under "locations" so the region goes back out in the shape the creator reads; it
     * yields null when no region is set, and NON_EMPTY then drops it.
     */
    @JsonProperty(value = "locations", required = false)
    public RegionNode[] getLocations() {
        return (region != null) ? region.getLocations() : null;
    }

    /**
     * Returns the text after the last "/" of accountId, for example "x/y/42" gives "42", and an id
     * without "/" comes back whole. split drops trailing empty parts first, so "x/42/" also gives
     * "42". accountId must be non-null.
     */
    @JsonIgnore
    public String getCleanId() {
        String[] split = accountId.split("/");
        return split[split.length - 1];
    }

    public Account() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a new field must be added
     * at the same position on both sides.
     */
    protected Account(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        accountId = reader.readString();
        email = reader.readString();
        name = reader.readString();
        phone = reader.readString();
        identifier_number = reader.readString();
        phoneHidden = reader.readBoolean();
        professional = reader.readBoolean();
        canPublish = reader.readBoolean();
        twitterAccount = reader.<TwitterAccount>readParcelable(TwitterAccount.class);
        facebookAccount = reader.<FacebookAccount>readParcelable(FacebookAccount.class);
        googleAccount = reader.<GoogleAccount>readParcelable(GoogleAccount.class);
        region = reader.<RegionPathApiModel>readParcelable(RegionPathApiModel.class);
        image = reader.<MediaData>readParcelable(MediaData.class);
    }

    /**
     * Creates a copy of the given Account.
     *
     * @param other An {@code Account}
     */
    public Account(Account other) {
        accountId = other.accountId;
        email = other.email;
        name = other.name;
        phone = other.phone;
        identifier_number = other.identifier_number;
        canPublish = other.canPublish;
        if(other.facebookAccount != null) {
            facebookAccount = new FacebookAccount(other.facebookAccount);
        }
        if(other.googleAccount != null) {
            googleAccount = new GoogleAccount(other.googleAccount);
        }
        // Only screenName is carried into the new TwitterAccount.
        if(other.twitterAccount != null) {
            twitterAccount = new TwitterAccount();
            twitterAccount.screenName = other.twitterAccount.screenName;
        }
        if(other.image != null) {
            image = new MediaData(other.image);
        }
        if(other.region != null) {
            region = new RegionPathApiModel(other.region);
        }
        // phoneHidden and professional are copied only when they are set, so a null source value
        // leaves professional at its false default.
        if(other.phoneHidden != null) {
            phoneHidden = other.phoneHidden;
        }
        if(other.professional != null) {
            professional = other.professional;
        }
    }

    /**
     * Jackson builds instances through this creator so that "locations" can become a region, and
     * then sets the other properties on the fields. A null or empty array leaves region null.
     */
    @JsonCreator
    public Account(@JsonProperty(value = "locations", required = false) RegionNode[] locations) {
        if (null != locations && locations.length > 0) {
            region = new RegionPathApiModel(locations);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these calls defines the parcel layout that the Parcel constructor reads
        // back.
        new ParcelWriter(dest, flags)
                .writeString(accountId)
                .writeString(email)
                .writeString(name)
                .writeString(phone)
                .writeString(identifier_number)
                .writeBoolean(phoneHidden)
                .writeBoolean(professional)
                .writeBoolean(canPublish)
                .writeParcelable(twitterAccount)
                .writeParcelable(facebookAccount)
                .writeParcelable(googleAccount)
                .writeParcelable(region)
                .writeParcelable(image);
    }

    public static Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
