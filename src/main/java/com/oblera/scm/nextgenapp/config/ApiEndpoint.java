/*
 * Each constant describes one backend call, and its getters supply the parts NetworkRequest is
 * built from: the model to read a success into, the shared mapper, and the error model. Paths are
 * relative and are joined to the server chosen in SiteConfig. The same path may appear under
 * several methods, so an endpoint is identified by path and method together.
 */
package com.oblera.scm.nextgenapp.config;

import com.android.volley.Request.Method;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.oblera.scm.nextgenapp.models.AccountApiModel;
import com.oblera.scm.nextgenapp.models.AccountUpdateReply;
import com.oblera.scm.nextgenapp.models.AdPhoneNumbersApiModel;
import com.oblera.scm.nextgenapp.models.ConfigApiModel;
import com.oblera.scm.nextgenapp.models.EmptyResponseApiModel;
import com.oblera.scm.nextgenapp.models.ErrorResponseApiModel;
import com.oblera.scm.nextgenapp.models.FiltersApiModel;
import com.oblera.scm.nextgenapp.models.FiltersDatabaseApiModel;
import com.oblera.scm.nextgenapp.models.InsertAdReplyApiModel;
import com.oblera.scm.nextgenapp.models.MyAdsApiModel;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.RegionTreeApiModel;
import com.oblera.scm.nextgenapp.models.RequirementResponseApiModel;
import com.oblera.scm.nextgenapp.models.SearchResultApiModel;
import com.oblera.scm.nextgenapp.models.SignInApiModel;
import com.oblera.scm.nextgenapp.models.submodels.Category;
import com.oblera.scm.nextgenapp.models.submodels.DeleteReason;
import com.oblera.scm.nextgenapp.models.submodels.MediaData;
import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.olxchat.model.Message;
import com.oblera.scm.nextgenapp.olxchat.network.dto.ChatListDTO;
import com.oblera.scm.nextgenapp.utils.JsonMapper;

/**
 * The backend's endpoints: path (a {name} part is filled from the request parameter of that name),
 * HTTP method, whether the session's Authorization goes with it, and the model of its answer.
 */
public enum ApiEndpoint {
    CONFIG("/config", Method.GET, false, ConfigApiModel.class),
    /**
     * This and INSERT_CATEGORIES differ only in path, and both read a single Category, the root of
     * a tree.
     */
    SEARCH_CATEGORIES("/categories/search", Method.GET, false, Category.class),
    INSERT_CATEGORIES("/categories/insert", Method.GET, false, Category.class),
    FILTERS("/filters", Method.GET, false, FiltersApiModel.class),
    /**
     * Shares its path with UPDATE_ACCOUNT; only the HTTP method tells the two apart.
     */
    GET_ACCOUNT("/accounts/{account_id}", Method.GET, true, AccountApiModel.class),
    UPDATE_ACCOUNT("/accounts/{account_id}", Method.PUT, true, AccountUpdateReply.class),
    /**
     * Account creation and sign in run before there is a session, so they send no session
     * Authorization.
     */
    CREATE_ACCOUNT("/accounts", Method.POST, false, SignInApiModel.class),
    SIGN_IN("/login", Method.POST, false, SignInApiModel.class),
    ONE_TIME_PASSWORD("/one_time_password", Method.POST, false, EmptyResponseApiModel.class),
    GET_AD_PHONE_NUMBER("/ads/{ad_id}/phones", Method.GET, false, AdPhoneNumbersApiModel.class),
    LIST_ADS("/ads", Method.GET, false, SearchResultApiModel.class),
    AD_IMAGE_UPLOAD("/media", Method.POST, true, MediaData.class),
    INSERT_AD("/accounts/{account_id}/ads", Method.POST, true, InsertAdReplyApiModel.class),
    EDIT_AD("/accounts/{account_id}/ads/{ad_id}", Method.PUT, true, InsertAdReplyApiModel.class),
    REGISTER_EVENT("/ads/{ad_id}/events", Method.POST, false, EmptyResponseApiModel.class),
    /**
     * Unlike the other ad paths, this one takes {list_id}, so the request must supply a list_id
     * parameter rather than ad_id.
     */
    POST_AD_REPLY("/ads/{list_id}/messages", Method.POST, false, EmptyResponseApiModel.class),
    DELETION_REASONS("/delete_reasons", Method.GET, false, DeleteReason.class),
    /**
     * Same path as INSERT_AD, read with GET to list the account's ads.
     */
    USER_ADS("/accounts/{account_id}/ads", Method.GET, true, MyAdsApiModel.class),
    DELETE_AD("/accounts/{account_id}/ads/{ad_id}", Method.DELETE, true, EmptyResponseApiModel.class),
    FILTER_DATABASE("/filter_databases/{code}", Method.GET, false, FiltersDatabaseApiModel.class),
    REGIONS_SUB_TREE("/regions", Method.GET, false, RegionTreeApiModel.class),
    ZIP_CODE_TO_REGION("/zip_codes/{zip_code}", Method.GET, false, RegionPathApiModel.class),
    SAVED_ADS("/accounts/{account_id}/saved_ads", Method.GET, true, SearchResultApiModel.class),
    /**
     * SAVE_AD and UNSAVE_AD share a path and differ only in PUT versus DELETE.
     */
    SAVE_AD("/accounts/{account_id}/saved_ads/{list_id}", Method.PUT, true, EmptyResponseApiModel.class),
    UNSAVE_AD("/accounts/{account_id}/saved_ads/{list_id}", Method.DELETE, true, EmptyResponseApiModel.class),
    ACCOUNT_VALIDATION_REQUEST_CODE("/phone_validation/request_code", Method.POST, true, EmptyResponseApiModel.class),
    ACCOUNT_VALIDATION_VALIDATE_CODE("/phone_validation/validate_code", Method.POST, true, EmptyResponseApiModel.class),
    // The chat server: each call carries the chat's own Authorization header.
    CHAT_REGISTER_DEVICE("/chat/devices", Method.POST, false, EmptyResponseApiModel.class),
    /**
     * Read as an untyped JsonNode tree, not a model class.
     */
    CHAT_SOCKET("/chat/socket", Method.GET, false, JsonNode.class),
    CHAT_CREATE("/chat/chats", Method.POST, false, Chat.class),
    CHAT_LIST("/chat/chats", Method.GET, false, ChatListDTO.class),
    CHAT_GET("/chat/chats/{chat_id}", Method.GET, false, Chat.class),
    CHAT_DELETE("/chat/chats/{chat_id}", Method.DELETE, false, EmptyResponseApiModel.class),
    /**
     * The answer is a JSON array, read straight into Message[].
     */
    CHAT_MESSAGES("/chat/chats/{chat_id}/messages", Method.GET, false, Message[].class),
    CHAT_SEND_MESSAGE("/chat/chats/{chat_id}/messages", Method.POST, false, Message.class),
    CHAT_REPORT_USER("/chat/chats/{chat_id}/reports", Method.POST, false, EmptyResponseApiModel.class);

    private final String mPath;
    /**
     * One of Volley's Request.Method constants.
     */
    private final int mMethod;
    private final boolean mRequiresAuthentication;
    private final Class<?> mModel;

    ApiEndpoint(String path, int method, boolean requiresAuthentication, Class<?> model) {
        mPath = path;
        mMethod = method;
        mRequiresAuthentication = requiresAuthentication;
        mModel = model;
    }

    public String getPath() {
        return mPath;
    }

    public int getMethod() {
        return mMethod;
    }

    public boolean requiresAuthentication() {
        return mRequiresAuthentication;
    }

    public Class<?> getModel() {
        return mModel;
    }

    /**
     * Reads the answer's JSON.
     */
    public ObjectMapper getParser() {
        // Every endpoint returns the same shared mapper.
        return JsonMapper.getInstance();
    }

    /**
     * The model of an error body: a sign in may answer with a requirement, such as a password.
     */
    public Class<? extends ErrorResponseApiModel> getResponseParser() {
        // Only SIGN_IN reads errors into RequirementResponseApiModel; NetworkRequest turns one
        // without a requirement_type back into a plain ErrorResponseApiModel.
        return this == SIGN_IN ? RequirementResponseApiModel.class : ErrorResponseApiModel.class;
    }
}
