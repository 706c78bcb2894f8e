/*
 * Holds one ad-form session and a SearchParameterManager built from it. Region, category and
 * parameter values live in the manager, while subject, body and photos live in the session object.
 * Each time the session is replaced (from storage, from a PrivateAd, or empty), setSession builds
 * a new manager. storeSession copies the manager's state back into the session before writing it.
 * setEditingAd and setPrivateAdId pick the storage file and whether submitAd gets an ad id, so
 * they must be called before loading, storing, clearing or submitting. buildRequest turns the
 * current state into an AdRequest only when the session is submitted.
 */
package com.oblera.scm.nextgenapp.admanagement;

import android.content.Context;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.messages.AdInsertionSubmissionMessage;
import com.oblera.scm.nextgenapp.backend.managers.AccountManager;
import com.oblera.scm.nextgenapp.backend.managers.SearchParameterManager;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.backend.network.resources.AdApi;
import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.models.FiltersApiModel;
import com.oblera.scm.nextgenapp.models.InsertAdReplyApiModel;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.AdInsertionSession;
import com.oblera.scm.nextgenapp.models.internal.MediaUploadState;
import com.oblera.scm.nextgenapp.models.requests.AdRequest;
import com.oblera.scm.nextgenapp.models.requests.GenericValue;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.models.submodels.AdDetailParameter;
import com.oblera.scm.nextgenapp.models.submodels.MediaData;
import com.oblera.scm.nextgenapp.models.submodels.PriceParameter;
import com.oblera.scm.nextgenapp.models.submodels.ParameterDefinition;
import com.oblera.scm.nextgenapp.models.submodels.PrivateAd;
import com.oblera.scm.nextgenapp.ui.views.FiltersListView;
import com.oblera.scm.nextgenapp.utils.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad form's session: the draft of a new ad, or of the edits of an ad, kept in local storage
 * (one file for each mode), its photos by URI, the category's parameters in a
 * SearchParameterManager, and its submission through the insert or edit endpoint, answered on the
 * bus as an AdInsertionSubmissionMessage.
 */
public class AdActionManager implements FiltersListView.OnParameterChangeListener {

    private static final String TAG = AdActionManager.class.getSimpleName();
    /**
     * getSessionFile picks one of these two names from isEditing at the time of each call, so a
     * new ad's draft and an edit's draft never overwrite each other.
     */
    private static final String INSERTION_SESSION_FILE = "ad_insertion_session";
    private static final String EDITION_SESSION_FILE = "ad_edition_session";
    /**
     * Name of the category tree used to turn a stored category code back into a DbCategoryNode.
     */
    private static final String CATEGORY_TREE = "insert_category_data";

    private final AccountManager mAccountManager;
    private final Context mContext;
    /**
     * submitSession passes this manager to submitAd, and cancelSession passes the same instance to
     * cancelSubmitAd.
     */
    private final AdApi mAdApi = new AdApi(M.getTrafficManager());
    /**
     * Field initializers run before the constructor body, so the getters of subject, body and
     * photos work before any loadSession.
     */
    private AdInsertionSession mSession = newSession();
    /**
     * setSession replaces this manager every time, so a reference taken earlier from
     * getSearchParameterManager keeps pointing at the old one.
     */
    private SearchParameterManager mSearchParameterManager;
    private Ad mEditingAd;
    private String mPrivateAdId;

    public AdActionManager(AccountManager accountManager, Context appContext) {
        mAccountManager = accountManager;
        mContext = appContext;
        // Starts with no region, category or values until a session is loaded.
        mSearchParameterManager = newSearchParameterManager(null, null, null);
    }

    public void setEditingAd(Ad editingAd) {
        mEditingAd = editingAd;
    }

    public void setPrivateAdId(String privateAdId) {
        mPrivateAdId = privateAdId;
    }

    public boolean isEditing() {
        // Either id switches to edit mode; only when both are null is the manager in insertion
        // mode.
        return mEditingAd != null || mPrivateAdId != null;
    }

    /**
     * The draft stored for this mode, or an empty one.
     */
    public void loadSession() {
        AdInsertionSession session = null;
        try {
            // A missing file and a file that cannot be read both end in an empty session.
            if (M.getStorageManager().inStorage(getSessionFile())) {
                session = M.getStorageManager().fromStorage(getSessionFile(), AdInsertionSession.class, mContext);
            }
        } catch (IOException | ClassNotFoundException e) {
            Logger.error(TAG, "The stored ad session could not be read", e);
        }
        setSession(session != null ? session : newSession());
    }

    /**
     * A session filled from the ad being edited: its texts, category, region, parameters and photos.
     */
    public void loadSession(PrivateAd privateAd) {
        // privateAd.getAd() must not be null; the ad's category may be null.
        Ad ad = privateAd.getAd();
        AdInsertionSession session = newSession();
        session.subject = ad.subject;
        session.body = ad.body;
        session.region = ad.getRegion();
        session.categoryId = ad.category != null ? ad.category.code : null;
        session.parameterValues = privateAd.extractParamValues();
        session.cleanPrivateId = ad.getCleanPrivateId();
        if (ad.mediaList != null) {
            for (MediaData media : ad.mediaList) {
                // Each photo's index is the map size before it is put, so the ad's photos get 0,
                // 1, 2 in list order; buildRequest sorts by this index.
                MediaUploadState state = new MediaUploadState(session.imageList.size());
                state.setMediaData(media);
                // Marked as uploaded with its MediaData, so buildRequest sends these photos as
                // they are.
                state.setStatus(MediaUploadState.IMAGE_STATUS_UPLOADED);
                state.setProgress(MediaUploadState.IMAGE_PROGRESS_UPLOADED);
                state.setGeneratedUri(media.getLargestResourceURL());
                // The largest resource URL is the map key, so two media with the same URL leave
                // only the later one.
                session.imageList.put(state.getGeneratedUri(), state);
            }
        }
        setSession(session);
    }

    public void storeSession() {
        // The form edits region, category and values in the manager, so they are copied into the
        // session here; without this the file would hold the values from when the session was
        // loaded.
        mSession.region = getRegion();
        mSession.categoryId = getCategory() != null ? getCategory().getCode() : null;
        mSession.parameterValues = mSearchParameterManager.getUpdatedParameterValues();
        try {
            M.getStorageManager().toStorage(mSession, getSessionFile(), mContext);
        } catch (IOException e) {
            Logger.error(TAG, "The ad session could not be stored", e);
        }
    }

    /**
     * Stops a submission on its way; its answer is then never posted.
     */
    public void cancelSession() {
        // Leaves the draft in memory and in storage as it is.
        mAdApi.cancelSubmitAd(this);
    }

    public void clearSession() {
        // The in-memory draft is emptied first, so it is empty even when removing the file fails.
        setSession(newSession());
        try {
            if (M.getStorageManager().inStorage(getSessionFile())) {
                M.getStorageManager().removeFromStorage(getSessionFile());
            }
        } catch (IOException e) {
            Logger.error(TAG, "The stored ad session could not be removed", e);
        }
    }

    /**
     * Sends the session as a new ad, or as the edits of the ad being edited.
     */
    public void submitSession() {
        // Parameters are read from the manager at this moment, not from mSession.parameterValues.
        // Both the reply and the error go to the bus as an AdInsertionSubmissionMessage.
        mAdApi.submitAd(this, mAccountManager.getAccountId(), isEditing() ? getPrivateAdId() : null, buildRequest(),
                new OnNetworkResponseListener<InsertAdReplyApiModel>() {
                    @Override
                    public void onResponse(InsertAdReplyApiModel reply) {
                        M.getMessageBus().post(new AdInsertionSubmissionMessage(reply));
                    }

                    @Override
                    public void onErrorResponse(ApiErrorResponse error) {
                        M.getMessageBus().post(new AdInsertionSubmissionMessage(error));
                    }
                });
    }

    public void destroy() {
        cancelSession();
    }

    public DbCategoryNode getCategory() {
        // Category and region come from the manager, which holds the form's latest choice.
        return mSearchParameterManager.getCategory();
    }

    public RegionPathApiModel getRegion() {
        return mSearchParameterManager.getRegion();
    }

    public String getSubject() {
        return mSession.subject;
    }

    public void setSubject(String subject) {
        mSession.subject = subject;
    }

    public String getBody() {
        return mSession.body;
    }

    public void setBody(String body) {
        mSession.body = body;
    }

    /**
     * The session's photos by URI, in the order they were added.
     */
    public Map<String, MediaUploadState> getImageList() {
        // The live map of the session: changes made through it change the draft itself.
        return mSession.imageList;
    }

    public void addImage(String uri) {
        // The new index is the map size, so after a removal indexes can repeat. For example,
        // adding a, b, c gives 0, 1, 2; removing a and adding d gives d the index 2, like c. The
        // stable sort in buildRequest then keeps map order for that tie. Adding a URI already
        // present puts a fresh state in its old position.
        mSession.imageList.put(uri, new MediaUploadState(mSession.imageList.size()));
    }

    /**
     * An upload still under way goes on; its messages no longer match a photo of the session.
     */
    public void removeImage(String uri) {
        mSession.imageList.remove(uri);
    }

    /**
     * The form's parameter views have put a value into the SearchParameterManager: the session
     * keeps the values that apply.
     */
    @Override
    public void onParameterChange(ParameterDefinition definition, ParameterValue newValue, ParameterValue oldValue) {
        // The arguments are not used; all current values are copied on every change.
        mSession.parameterValues = mSearchParameterManager.getUpdatedParameterValues();
    }

    public SearchParameterManager getSearchParameterManager() {
        return mSearchParameterManager;
    }

    private String getSessionFile() {
        return isEditing() ? EDITION_SESSION_FILE : INSERTION_SESSION_FILE;
    }

    private String getPrivateAdId() {
        if (mPrivateAdId != null) {
            return mPrivateAdId;
        }
        // When mPrivateAdId is null, isEditing can only be true because mEditingAd is set, so the
        // last fallback has an ad to read.
        return mSession.cleanPrivateId != null ? mSession.cleanPrivateId : mEditingAd.getCleanPrivateId();
    }

    private static AdInsertionSession newSession() {
        // Empty maps rather than null, so put works at once; the LinkedHashMap keeps photos in the
        // order they were added.
        return new AdInsertionSession(null, null, null, null, null, new HashMap<String, ParameterValue>(),
                new LinkedHashMap<String, MediaUploadState>(), null, false);
    }

    private void setSession(AdInsertionSession session) {
        // A session read from storage may hold no photo map; one is made so that the photo methods
        // can use it.
        if (session.imageList == null) {
            session.imageList = new LinkedHashMap<>();
        }
        mSession = session;
        DbCategoryNode category = session.categoryId == null ? null
                : M.getDaoManager().getCategoryTree(CATEGORY_TREE).getByCode(session.categoryId);
        // The manager receives the session's own values map.
        mSearchParameterManager = newSearchParameterManager(session.region, category, session.parameterValues);
    }

    private static SearchParameterManager newSearchParameterManager(RegionPathApiModel region, DbCategoryNode category,
                                                                    Map<String, ParameterValue> values) {
        FiltersApiModel filters = M.getConfigManager().getFilters();
        // When the config holds no filters, the manager gets null definitions.
        return new SearchParameterManager(filters != null ? filters.newAdFilters : null, region, category, values);
    }

    /**
     * The AdRequest of the session: the ad type and the price go in their own fields, the other
     * parameters as ad details, the uploaded photos in their order.
     */
    private AdRequest buildRequest() {
        AdRequest request = new AdRequest();
        request.subject = mSession.subject;
        request.body = mSession.body;
        request.region = getRegion();
        if (getCategory() != null) {
            request.category = new GenericValue(getCategory().getCode(), getCategory().getLabel());
        }
        request.adDetails = new HashMap<>();
        for (Map.Entry<String, ParameterValue> entry : mSearchParameterManager.getUpdatedParameterValues().entrySet()) {
            // Only the first element of each value is used, and it is cast to String.
            String value = (String) entry.getValue().toParameter().get(0);
            // The ad type is sent as a code with no label.
            if ("type".equals(entry.getKey())) {
                request.type = new GenericValue(value, null);
            } else if ("price".equals(entry.getKey()) && value.matches("\\d{1,9}")) {
                request.price = new PriceParameter();
                request.price.priceValue = Integer.parseInt(value);
            } else {
                request.adDetails.put(entry.getKey(), new AdDetailParameter(entry.getValue()));
            }
        }
        List<MediaUploadState> images = new ArrayList<>(mSession.imageList.values());
        Collections.sort(images, new Comparator<MediaUploadState>() {
            @Override
            public int compare(MediaUploadState first, MediaUploadState second) {
                // Indexes are sizes of the map and so are never negative; the subtraction cannot
                // overflow.
                return first.getIndex() - second.getIndex();
            }
        });
        request.images = new ArrayList<>();
        for (MediaUploadState image : images) {
            // Photos with no MediaData yet, such as ones still uploading, are left out of the
            // request.
            if (image.getMediaData() != null) {
                request.images.add(image.getMediaData());
            }
        }
        return request;
    }
}
