/*
 * Holds the app configuration. Jackson hands the raw prefetches, static_pages and support_mail
 * arrays to custom setters that regroup them into maps keyed first by language and then by path,
 * url or id. Other setters pull the Android version rule and the detail layout map out of their
 * JSON nodes. The per-language getters look up one language and fall back to the first language
 * the map iterates when it is absent. writeToParcel and the Parcel constructor carry the prefetch
 * and static page maps, the required version, TTL, required message and region picker level in one
 * fixed order.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.oblera.scm.nextgenapp.models.deserializers.MonetizationWebViewDeserializer;
import com.oblera.scm.nextgenapp.models.submodels.AppVersion;
import com.oblera.scm.nextgenapp.models.submodels.MediaConfig;
import com.oblera.scm.nextgenapp.models.submodels.Prefetch;
import com.oblera.scm.nextgenapp.models.submodels.StaticPage;
import com.oblera.scm.nextgenapp.models.submodels.SupportMail;
import com.oblera.scm.nextgenapp.models.types.AdLayoutType;
import com.oblera.scm.nextgenapp.monetization.model.MonetizationWebViewModel;
import com.oblera.scm.nextgenapp.utils.JsonMapper;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigApiModel implements DataModel {

    public static final String PERSISTENT_ID = "config";

    @JsonProperty("prefetches")
    public void setMapOfPrefetches(ArrayList<JsonNode> prefetchesNodes) {
        ObjectMapper objectMapper = JsonMapper.getInstance();
        mapOfPrefetches = new HashMap<>();
        for (JsonNode node : prefetchesNodes) {
            if (node.has("lang") && node.has("etags")) {
                String lang = node.get("lang").textValue();
                mapOfPrefetches.put(lang, new HashMap<String, Prefetch>());

                // A collection JavaType is needed because convertValue cannot infer the element
                // type of a generic ArrayList.
                JavaType type = objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, Prefetch.class);
                ArrayList<Prefetch> listOfPrefetches = objectMapper.convertValue(node.get("etags"), type);

                for (Prefetch prefetch : listOfPrefetches) {
                    if (prefetch.path != null) {
                        mapOfPrefetches.get(lang).put(prefetch.path, prefetch);
                    } else {
                        mapOfPrefetches.get(lang).put(prefetch.url, prefetch);
                    }
                }
            }
        }
    }

    @JsonProperty("static_pages")
    public void setMapOfStaticPages(ArrayList<JsonNode> staticPagesNodes) {
        ObjectMapper objectMapper = JsonMapper.getInstance();
        mapOfStaticPages = new HashMap<>();
        for (JsonNode node : staticPagesNodes) {
            if (node.has("lang") && node.has("pages")) {
                String lang = node.get("lang").textValue();
                mapOfStaticPages.put(lang, new LinkedHashMap<String, StaticPage>());

                JavaType type = objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, StaticPage.class);
                ArrayList<StaticPage> listOfStaticPages = objectMapper.convertValue(node.get("pages"), type);

                for (StaticPage staticPage : listOfStaticPages) {
                    mapOfStaticPages.get(lang).put(staticPage.id, staticPage);
                }
            }
        }
    }

    @JsonProperty("support_mail")
    public void setMapOfSupportMails(ArrayList<JsonNode> supportMailsNodes) {
        ObjectMapper objectMapper = JsonMapper.getInstance();
        mapOfSupportMails = new HashMap<>();
        for (JsonNode node : supportMailsNodes) {
            if (node.has("lang") && node.has("mail")) {
                String lang = node.get("lang").textValue();
                mapOfSupportMails.put(lang, new HashMap<String, SupportMail>());

                JavaType type = objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, SupportMail.class);
                ArrayList<SupportMail> listOfSupportMails = objectMapper.convertValue(node.get("mail"), type);

                for (SupportMail supportMail : listOfSupportMails) {
                    mapOfSupportMails.get(lang).put(supportMail.id, supportMail);
                }
            }
        }
    }

    /**
     * Returns the map for language; when that language is missing but others exist, returns
     * whichever language map the HashMap iterates first, which is not a fixed choice. Returns null
     * when the outer map is null or empty. The two getters below follow the same rule.
     */
    public Map<String, Prefetch> getMapOfPrefetches(String language) {
        Map<String, Prefetch> returnedMap = null;
        if (mapOfPrefetches != null) {
            returnedMap = mapOfPrefetches.get(language);
            if (returnedMap == null && !mapOfPrefetches.isEmpty()) {
                returnedMap = mapOfPrefetches.entrySet().iterator().next().getValue();
            }
        }
        return returnedMap;
    }

    public Map<String, StaticPage> getMapOfStaticPages(String language) {
        Map<String, StaticPage> returnedMap = null;
        if (mapOfStaticPages != null) {
            returnedMap = mapOfStaticPages.get(language);
            if (returnedMap == null && !mapOfStaticPages.isEmpty()) {
                returnedMap = mapOfStaticPages.entrySet().iterator().next().getValue();
            }
        }
        return returnedMap;
    }

    public Map<String, SupportMail> getMapOfSupportMails(String language) {
        Map<String, SupportMail> returnedMap = null;
        if (mapOfSupportMails != null) {
            returnedMap = mapOfSupportMails.get(language);
            if (returnedMap == null && !mapOfSupportMails.isEmpty()) {
                returnedMap = mapOfSupportMails.entrySet().iterator().next().getValue();
            }
        }
        return returnedMap;
    }

    @JsonIgnore
    public AppVersion requiredAppVersion;

    /**
     * Read from config_ttl; an absent key leaves the int at 0.
     */
    @JsonProperty("config_ttl")
    public int configTtl;

    @JsonIgnore
    public String requiredMessage;

    @JsonProperty("region_picker_level")
    public String regionPickerLevel;

    @JsonIgnore
    public String getRegionPickerLevel() {
        return regionPickerLevel;
    }

    /**
     * Resets version and message, then reads them from the android child; a required value without
     * required_message leaves the message null. infoPageUrl is set only when present and is never
     * reset here. If any step throws, for instance when node is null, the catch fills whichever of
     * version and message is still null with empty values, so callers get an AppVersion built from
     * an empty string.
     */
    @JsonProperty("app_version")
    public void setAppVersion(JsonNode node) {
        requiredAppVersion = null;
        requiredMessage = null;
        try {
            JsonNode osNode = node.get("android");
            if (osNode != null && osNode.has("required")) {
                requiredAppVersion = new AppVersion(osNode.get("required").textValue());
                if (osNode.has("required_message")) {
                    requiredMessage = osNode.get("required_message").textValue();
                }
            }
            if(osNode != null && osNode.has("info_page_url")){
                infoPageUrl = osNode.get("info_page_url").textValue();
            }
        } catch (Exception e) {
            if (requiredAppVersion == null) requiredAppVersion = new AppVersion("");
            if (requiredMessage == null) requiredMessage = "";
        }
    }

    /**
     * Outer keys are language codes; inner keys are the per-item path, url or id chosen by the
     * setters above.
     */
    private Map<String, Map<String, Prefetch>> mapOfPrefetches;
    private Map<String, Map<String, StaticPage>> mapOfStaticPages;
    private HashMap<String, HashMap<String, SupportMail>> mapOfSupportMails;

    private HashMap<String, AdLayoutType> detailLayoutMap;

    /**
     * Rebuilds the map from each field of the JSON object, converting its text value with
     * AdLayoutType.getEnumFromHeader; a non-text value passes null to that method, since Jackson's
     * textValue returns null for it.
     */
    @JsonProperty("ad_detail_layout_map")
    public void setDetailLayoutMap(JsonNode detailLayoutNode) {
        detailLayoutMap = new HashMap<>();

        Iterator<Map.Entry<String, JsonNode>> it = detailLayoutNode.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> entry = it.next();
            detailLayoutMap.put(entry.getKey(), AdLayoutType.getEnumFromHeader(entry.getValue().textValue()));
        }
    }

    @JsonProperty("media")
    public MediaConfig mediaConfig;

    public HashMap<String, AdLayoutType> getDetailLayoutMap() {
        return detailLayoutMap;
    }

    public ConfigApiModel() {}

    /**
     * Reads the six values in the order writeToParcel writes them; a change to either side must be
     * mirrored in the other.
     */
    private ConfigApiModel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);

        mapOfPrefetches = parcelReader.readParcelableMapMap(Prefetch.class);
        mapOfStaticPages = parcelReader.readParcelableMapMap(StaticPage.class);
        requiredAppVersion = parcelReader.readParcelable(AppVersion.class);
        configTtl = parcelReader.readInt();
        requiredMessage = parcelReader.readString();
        regionPickerLevel = parcelReader.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeParcelableMapMap(mapOfPrefetches)
                .writeParcelableMapMap(mapOfStaticPages)
                .writeParcelable(requiredAppVersion)
                .writeInt(configTtl)
                .writeString(requiredMessage)
                .writeString(regionPickerLevel);
    }

    public static Parcelable.Creator<ConfigApiModel> CREATOR = new Parcelable.Creator<ConfigApiModel>() {
        @Override
        public ConfigApiModel createFromParcel(Parcel source) {
            return new ConfigApiModel(source);
        }

        @Override
        public ConfigApiModel[] newArray(int size) {
            return new ConfigApiModel[size];
        }
    };

    /**
     * Deserialised by MonetizationWebViewDeserializer rather than by default field binding.
     */
    @JsonProperty(value = "monetization_webview")
    @JsonDeserialize(using = MonetizationWebViewDeserializer.class)
    public MonetizationWebViewModel monetizationWebviewModel;

    /**
     * Filled only by setAppVersion from info_page_url.
     */
    @JsonIgnore
    public String infoPageUrl;

}
