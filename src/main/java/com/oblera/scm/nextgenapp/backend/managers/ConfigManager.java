/*
 * Runs app start-up loading. start fetches the config, keeps it in a static field, posts it and
 * hands its prefetch map to the traffic manager's cache. It then issues four metadata requests
 * without waiting between them. Each success stores its data, posts a message for its type and
 * marks that type in mLoaded; once all four are marked while still loading, the status becomes
 * loaded and two completion messages go out. The first failure sets the error status and posts
 * error messages once. Producer methods replay the current state to subscribers who register
 * later.
 */
package com.oblera.scm.nextgenapp.backend.managers;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.messages.ConfigChangedMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.ConfigNetworkErrorMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.InsertCategoryDataChangedMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.MetaDataManagerCompletedMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.RegionDataChangeMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.SearchCategoryDataChangedMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.SearchFilterDataChangedMessage;
import com.oblera.scm.nextgenapp.backend.network.APIRequest;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.backend.network.resources.ConfigApi;
import com.oblera.scm.nextgenapp.backend.network.resources.RegionApi;
import com.oblera.scm.nextgenapp.config.ApiEndpoint;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.models.ConfigApiModel;
import com.oblera.scm.nextgenapp.models.FiltersApiModel;
import com.oblera.scm.nextgenapp.models.RegionTreeApiModel;
import com.oblera.scm.nextgenapp.models.submodels.Category;
import com.oblera.scm.nextgenapp.models.submodels.Prefetch;
import com.oblera.scm.nextgenapp.models.submodels.SupportMail;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.squareup.otto.Produce;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the config, then the metadata it names as prefetches (ETag-cached): the search and
 * insertion category trees, the filter definitions and the region tree. Each arrival is posted on
 * the bus, and produced again for whoever registers later.
 */
public class ConfigManager {

    /**
     * One value per metadata request, used as the request id and counted in mLoaded, so adding a
     * value means one more load must succeed before completion.
     */
    public enum MetaDataType {
        SEARCH_CATEGORIES, INSERT_CATEGORIES, FILTERS, REGIONS
    }

    /**
     * start sets the status to loading, and it then moves to loaded or error; calling start again
     * resets it to loading.
     */
    public static final int STATUS_NOT_STARTED = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_LOADED = 3;

    private static final String TAG = ConfigManager.class.getSimpleName();
    private static final String REGION_TREE_DEPTH = "2";
    private static final String REPORT_AD_MAIL = "report_ad";

    /**
     * Static, so the static mustUseEtagCaching can read it without an instance. It keeps the last
     * config even after a later run fails.
     */
    private static ConfigApiModel sConfig;

    private final TrafficManager mTrafficManager;
    /**
     * Types loaded since the last start; start clears it so each run counts again.
     */
    private final Set<MetaDataType> mLoaded = EnumSet.noneOf(MetaDataType.class);
    private int mStatus = STATUS_NOT_STARTED;
    private FiltersApiModel mFilters;

    public ConfigManager(TrafficManager trafficManager) {
        mTrafficManager = trafficManager;
        // Registering lets the bus call the @Produce methods for each subscriber that registers
        // later.
        M.getMessageBus().register(this);
    }

    public void start() {
        mStatus = STATUS_LOADING;
        mLoaded.clear();
        new ConfigApi(mTrafficManager).getConfig(TAG, new OnNetworkResponseListener<ConfigApiModel>() {
            @Override
            public void onResponse(ConfigApiModel config) {
                sConfig = config;
                M.getMessageBus().post(new ConfigChangedMessage(config, false, false));
                // The prefetch map goes to the cache before the metadata requests below are made,
                // so those requests see the updated cache.
                mTrafficManager.updateCache(config.getMapOfPrefetches(ConfigContainer.getConfig().getApplicationLanguage()));
                // The tree name chooses which category tree in the DAO receives the result.
                loadCategories(ApiEndpoint.SEARCH_CATEGORIES, "category_data", MetaDataType.SEARCH_CATEGORIES);
                loadCategories(ApiEndpoint.INSERT_CATEGORIES, "insert_category_data", MetaDataType.INSERT_CATEGORIES);
                loadFilters(false);
                loadRegions();
            }

            @Override
            public void onErrorResponse(ApiErrorResponse error) {
                // A config failure skips all metadata requests, so this run can never complete.
                fail();
            }
        });
    }

    private void loadCategories(ApiEndpoint endpoint, final String tree, final MetaDataType type) {
        mTrafficManager.doRequest(new APIRequest.Builder<Category>().requestId(type).endpoint(endpoint)
                .listener(new OnNetworkResponseListener<Category>() {
                    @Override
                    public void onResponse(Category root) {
                        // The tree is stored before the message is posted, so subscribers that
                        // read it on the message see the new data.
                        M.getDaoManager().getCategoryTree(tree).setTree(root);
                        M.getMessageBus().post(type == MetaDataType.SEARCH_CATEGORIES
                                ? new SearchCategoryDataChangedMessage() : new InsertCategoryDataChangedMessage());
                        loaded(type);
                    }

                    @Override
                    public void onErrorResponse(ApiErrorResponse error) {
                        M.getMessageBus().post(type == MetaDataType.SEARCH_CATEGORIES
                                ? new SearchCategoryDataChangedMessage(error) : new InsertCategoryDataChangedMessage(error));
                        // Listeners get the typed error message first, and fail then posts the
                        // general error once.
                        fail();
                    }
                }).build());
    }

    /**
     * refresh is passed through to doRequest; only updateEtag passes true.
     */
    private void loadFilters(boolean refresh) {
        mTrafficManager.doRequest(new APIRequest.Builder<FiltersApiModel>().requestId(MetaDataType.FILTERS).endpoint(ApiEndpoint.FILTERS)
                .listener(new OnNetworkResponseListener<FiltersApiModel>() {
                    @Override
                    public void onResponse(FiltersApiModel filters) {
                        mFilters = filters;
                        M.getMessageBus().post(new SearchFilterDataChangedMessage());
                        loaded(MetaDataType.FILTERS);
                    }

                    @Override
                    public void onErrorResponse(ApiErrorResponse error) {
                        M.getMessageBus().post(new SearchFilterDataChangedMessage(error));
                        fail();
                    }
                }).build(), refresh);
    }

    private void loadRegions() {
        new RegionApi(mTrafficManager).getRegionSubtree(MetaDataType.REGIONS, REGION_TREE_DEPTH, null,
                new OnNetworkResponseListener<RegionTreeApiModel>() {
                    @Override
                    public void onResponse(RegionTreeApiModel regions) {
                        M.getDaoManager().getRegionTree().setTree(regions.getLocations());
                        M.getDaoManager().getRegionTree().setAllLabel(regions.allLabel);
                        M.getMessageBus().post(new RegionDataChangeMessage());
                        loaded(MetaDataType.REGIONS);
                    }

                    @Override
                    public void onErrorResponse(ApiErrorResponse error) {
                        fail();
                    }
                });
    }

    private void loaded(MetaDataType type) {
        mLoaded.add(type);
        // Completion requires the status to still be loading. After a failure, later successes
        // still add their type and post their own message but never post completion. For example,
        // if filters fail and regions then arrive, the status stays at error.
        if (mStatus == STATUS_LOADING && mLoaded.size() == MetaDataType.values().length) {
            mStatus = STATUS_LOADED;
            M.getMessageBus().post(new ConfigChangedMessage(sConfig, false, true));
            M.getMessageBus().post(new MetaDataManagerCompletedMessage());
        }
    }

    private void fail() {
        // The guard makes several failing requests in one run post the error messages only once.
        if (mStatus != STATUS_ERROR) {
            mStatus = STATUS_ERROR;
            M.getMessageBus().post(new ConfigNetworkErrorMessage());
            // sConfig may hold the config from an earlier run, or be null if no config has loaded
            // yet.
            M.getMessageBus().post(new ConfigChangedMessage(sConfig, true, true));
        }
    }

    /**
     * STATUS_LOADED (3) once the config and all metadata have been loaded.
     */
    public int getStatus() {
        return mStatus;
    }

    public ConfigApiModel getConfig() {
        return sConfig;
    }

    /**
     * The filter definitions; when they are missing while nothing loads, loading them starts.
     */
    public FiltersApiModel getFilters() {
        // Loads only when no run is in progress and a config exists. Otherwise the caller gets
        // null and hears SearchFilterDataChangedMessage when filters arrive.
        if (mFilters == null && mStatus != STATUS_LOADING && sConfig != null) {
            loadFilters(false);
        }
        return mFilters;
    }

    /**
     * The filters' ETag as the API last named it; when it is not the cached one, the filters are
     * loaded again past the cache.
     */
    public void updateEtag(String etag) {
        // etag is called on, so it must not be null. A missing cached ETag counts as different and
        // triggers a reload.
        if (!etag.equals(mTrafficManager.getETag(ApiEndpoint.FILTERS.getPath()))) {
            // Cleared first, so getFilters and produceFilters report no filters until the reload
            // answers.
            mFilters = null;
            loadFilters(true);
        }
    }

    public String getReportAdEmail() {
        // Needs a loaded config. The mail is looked up for the app language under the report_ad
        // key, and null comes back when the map or the entry is missing.
        Map<String, SupportMail> mails = sConfig.getMapOfSupportMails(ConfigContainer.getConfig().getApplicationLanguage());
        SupportMail mail = mails != null ? mails.get(REPORT_AD_MAIL) : null;
        return mail != null ? mail.email : null;
    }

    @Produce
    public ConfigChangedMessage produceConfig() {
        // Returns null while not started or loading, so a new subscriber gets nothing then and
        // waits for the live post.
        return mStatus == STATUS_LOADED || mStatus == STATUS_ERROR
                ? new ConfigChangedMessage(sConfig, mStatus == STATUS_ERROR, true) : null;
    }

    @Produce
    public SearchCategoryDataChangedMessage produceSearchCategories() {
        return mLoaded.contains(MetaDataType.SEARCH_CATEGORIES) ? new SearchCategoryDataChangedMessage() : null;
    }

    @Produce
    public InsertCategoryDataChangedMessage produceInsertCategories() {
        return mLoaded.contains(MetaDataType.INSERT_CATEGORIES) ? new InsertCategoryDataChangedMessage() : null;
    }

    @Produce
    public SearchFilterDataChangedMessage produceFilters() {
        // Uses the presence of filters rather than mLoaded, so filters loaded later through
        // getFilters or updateEtag are produced too.
        return mFilters != null ? new SearchFilterDataChangedMessage() : null;
    }

    @Produce
    public RegionDataChangeMessage produceRegions() {
        return mLoaded.contains(MetaDataType.REGIONS) ? new RegionDataChangeMessage() : null;
    }

    /**
     * True for the config itself and for the paths the config names as prefetches: these are
     * cached by ETag.
     */
    public static boolean mustUseEtagCaching(String path, Map<String, List<String>> parameters) {
        // The config endpoint is always ETag-cached, even before any config is known.
        if (ApiEndpoint.CONFIG.getPath().equals(path)) {
            return true;
        }
        // Read once into a local so the whole check uses one config, even if start replaces
        // sConfig in the meantime.
        ConfigApiModel config = sConfig;
        if (config == null) {
            return false;
        }
        // Both sides are built through Utils.getUrl, the prefetch path with no parameters, so a
        // request matches only when its path and parameters build the same URL as a prefetch path.
        String url = Utils.getUrl(path, parameters);
        Map<String, Prefetch> prefetches = config.getMapOfPrefetches(ConfigContainer.getConfig().getApplicationLanguage());
        if (prefetches != null) {
            for (Prefetch prefetch : prefetches.values()) {
                if (prefetch.path != null && url.equals(Utils.getUrl(prefetch.path, null))) {
                    return true;
                }
            }
        }
        return false;
    }
}
