/*
 * Turns the current state of the remote ad list into analytics messages posted on the message bus.
 * The two detailed events, listing updated and ad clicked, read the list manager's search
 * parameters at call time. They flatten those parameters into strings through the private extract
 * helpers, collect the clean ids of the ads in the list, and post one message. They post nothing
 * when the parameters or their filter map are null. The other events post messages with no data,
 * or with only the size the caller passes in.
 */
package com.oblera.scm.nextgenapp.nativeads.fragment;

import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.containers.SearchParametersContainer;
import com.oblera.scm.nextgenapp.backend.managers.list.RemoteAdListManager;
import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.models.AdDetailsApiModel;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.DualParameterValue;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.models.submodels.RegionNode;
import com.oblera.scm.nextgenapp.tracking.messages.adlist.AdListItemClickedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.adlist.AdListingEmptyMessage;
import com.oblera.scm.nextgenapp.tracking.messages.adlist.AdListingLoadedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.adlist.AdListingNetworkErrorMessage;
import com.oblera.scm.nextgenapp.tracking.messages.adlist.NewPageLoadedMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeAdsListAnalyticsTracker {

    private MessageBus mMessageBus;
    private RemoteAdListManager mListManager;

    public NativeAdsListAnalyticsTracker(MessageBus messageBus, RemoteAdListManager listManager) {

        mMessageBus = messageBus;
        mListManager = listManager;
    }

    /**
     * Parameters are read at the moment of the call, so the message reflects whatever search the
     * list manager holds then. Missing fields become empty strings, and sort falls back to "date".
     */
    public void onAdListingUpdated() {
        SearchParametersContainer params = mListManager.getSearchParameters();
        // The sort, zone, seller and price helpers call methods on the filter map without checking
        // it for null, so this guard must come before them.
        if (params == null || params.getFilterParameters() == null) {
            return;
        }

        String search = params.getTextSearch();
        String categoryId = extractCategoryId(params);
        String stateId = extractStateId(params);
        String region = extractRegionId(params);
        String order = extractSortOrder(params);
        String zone = extractZone(params);
        List<String> sellerType = extractSellersType(params);
        String minPrice = extractMinPrice(params);
        String maxPrice = extractMaxPrice(params);
        List<AdDetailsApiModel> adsList = mListManager.getList();
        List<String> listIds = extractListIds(adsList);

        mMessageBus.post(new AdListingLoadedMessage(search, categoryId, stateId, region,
            zone, order, sellerType, minPrice, maxPrice, listIds));

    }

    public void onEmptyListLoaded() {
        mMessageBus.post(new AdListingEmptyMessage());
    }

    public void onListNetworkError() {
        mMessageBus.post(new AdListingNetworkErrorMessage());
    }

    public void onNewPageLoaded(int listSize) {
        mMessageBus.post(new NewPageLoadedMessage(listSize));
    }

    /**
     * Posts the same parameter snapshot as onAdListingUpdated, plus the clicked ad's clean id and
     * the position the caller gives. The ad is dereferenced after the guard, so a null ad throws.
     */
    public void onAdClicked(Ad ad, int position) {
        SearchParametersContainer params = mListManager.getSearchParameters();
        if (params == null || params.getFilterParameters() == null) {
            return;
        }

        String listId = ad.getCleanId();
        String search = params.getTextSearch();
        String categoryId = extractCategoryId(params);
        String stateId = extractStateId(params);
        String region = extractRegionId(params);
        String order = extractSortOrder(params);
        String zone = extractZone(params);
        List<String> sellerType = extractSellersType(params);
        String minPrice = extractMinPrice(params);
        String maxPrice = extractMaxPrice(params);
        List<AdDetailsApiModel> adsList = mListManager.getList();
        List<String> listIds = extractListIds(adsList);

        mMessageBus.post(new AdListItemClickedMessage(listId, position, search, categoryId, stateId, region,
            zone, order, sellerType, minPrice, maxPrice, listIds));

    }

    /**
     * Empty string when no category is selected.
     */
    private String extractCategoryId(SearchParametersContainer searchParameters) {
        DbCategoryNode categoryNode = searchParameters.getCategory();
        return categoryNode != null ? categoryNode.getCleanId() : "";
    }

    /**
     * The state id is the top region node's code, but only when that node's key is exactly
     * "state". For any other key, or when there is no region, it is an empty string.
     */
    private String extractStateId(SearchParametersContainer searchParameters) {
        String stateId = "";

        RegionPathApiModel regionPath = searchParameters.getRegion();
        if (regionPath != null && regionPath.getRegionNode() != null) {
            RegionNode regionNode = regionPath.getRegionNode();

            if (regionNode != null && regionNode.getKey() != null && regionNode.getKey().contentEquals("state")) {
                stateId = regionNode.code;
            }
        }
        return stateId;
    }

    /**
     * The region id is the code of the first child of the top region node. Later children are
     * ignored. It is an empty string when there is no region or the node has no children.
     */
    private String extractRegionId(SearchParametersContainer searchParameters) {
        String regionId = "";

        RegionPathApiModel regionPath = searchParameters.getRegion();
        if (regionPath != null && regionPath.getRegionNode() != null) {
            RegionNode regionNode = regionPath.getRegionNode();
            if (regionNode != null && regionNode.children != null && regionNode.children.length > 0) {
                regionId = regionNode.children[0].code;
            }
        }
        return regionId;
    }

    /**
     * Defaults to "date" when there is no sort filter. The value is cast to String, so a sort
     * value of another type throws ClassCastException.
     */
    private String extractSortOrder(SearchParametersContainer searchParameters) {
        String orderString = "date";

        Map<String, ParameterValue> filterParameters = searchParameters.getFilterParameters();
        if (filterParameters.containsKey("sort")) {
            ParameterValue order = filterParameters.get("sort");
            orderString = (String) order.getValue();
        }
        return orderString;
    }

    /**
     * Empty string when there is no zone filter. As with sort, the value is cast to String.
     */
    private String extractZone(SearchParametersContainer searchParameters) {
        String zone = "";

        Map<String, ParameterValue> filterParameters = searchParameters.getFilterParameters();
        if (filterParameters.containsKey("zone")) {
            zone = (String) filterParameters.get("zone").getValue();
        }

        return zone;
    }

    /**
     * Uses the company_ad filter's own toParameter list as is. The list is empty when that filter
     * is absent.
     */
    private List<String> extractSellersType(SearchParametersContainer searchParameters) {
        List<String> sellerType = new ArrayList<>();

        Map<String, ParameterValue> filterParameters = searchParameters.getFilterParameters();
        if (filterParameters.containsKey("company_ad")) {
            sellerType = filterParameters.get("company_ad").toParameter();
        }

        return sellerType;
    }

    /**
     * The suborder filter is cast to a two-valued parameter whose first value is reported as the
     * minimum price. extractMaxPrice reads its second value. The cast throws if suborder holds any
     * other ParameterValue type.
     */
    private String extractMinPrice(SearchParametersContainer searchParameters) {
        String minPrice = "";

        Map<String, ParameterValue> filterParameters = searchParameters.getFilterParameters();
        if (filterParameters.containsKey("suborder")) {
            DualParameterValue minMax = (DualParameterValue) filterParameters.get("suborder");
            minPrice = minMax.getValue().first;
        }
        return minPrice;
    }

    private String extractMaxPrice(SearchParametersContainer searchParameters) {
        String maxPrice = "";

        Map<String, ParameterValue> filterParameters = searchParameters.getFilterParameters();
        if (filterParameters.containsKey("suborder")) {
            DualParameterValue minMax = (DualParameterValue) filterParameters.get("suborder");
            maxPrice = minMax.getValue().second;
        }
        return maxPrice;
    }

    /**
     * Ids come out in list order. The loop bound comes from the argument, but each element is read
     * from mListManager.getList(), so the two must be the same list, as both callers ensure. Each
     * element's ad field must be non-null.
     */
    private List<String> extractListIds(List adsList) {
        List<String> listIds = new ArrayList<>();
        for (int i = 0; i < adsList.size(); i++) {
            AdDetailsApiModel adDetails = mListManager.getList().get(i);
            String listId = adDetails.ad.getCleanId();
            listIds.add(listId);
        }
        return listIds;
    }
}
