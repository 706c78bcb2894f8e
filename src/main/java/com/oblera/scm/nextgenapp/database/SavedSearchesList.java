/*
 * Loads the saved searches from preferences once, at construction, and rewrites the whole list
 * after each change. The list is stored as a JSON array of strings, each being one search's own
 * storage JSON.
 */
package com.oblera.scm.nextgenapp.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.type.TypeReference;
import com.oblera.scm.nextgenapp.backend.containers.SearchParametersContainer;
import com.oblera.scm.nextgenapp.utils.JsonMapper;
import com.oblera.scm.nextgenapp.utils.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The searches the user saved, kept on this device.
 */
public class SavedSearchesList {

    private static final String TAG = SavedSearchesList.class.getSimpleName();
    private static final String PREFERENCES_NAME = "saved_searches";
    private static final String KEY_SEARCHES = "searches";

    private final SharedPreferences mPreferences;
    private final List<SearchParametersContainer> mSearches = new ArrayList<>();

    public SavedSearchesList(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        try {
            List<String> stored = JsonMapper.getInstance().readValue(
                    mPreferences.getString(KEY_SEARCHES, "[]"), new TypeReference<List<String>>() {});
            for (String json : stored) {
                SearchParametersContainer search = SearchParametersContainer.fromStorageJson(json);
                // Entries that fromStorageJson cannot rebuild are dropped, and the next save
                // removes them from storage.
                if (search != null) {
                    mSearches.add(search);
                }
            }
        } catch (IOException e) {
            // An unreadable list leaves this one empty, and the next add or remove overwrites what
            // was stored.
            Logger.error(TAG, "Unable to read the saved searches", e);
        }
    }

    public int size() {
        return mSearches.size();
    }

    public boolean contains(Object search) {
        // Membership relies on SearchParametersContainer's equals.
        return mSearches.contains(search);
    }

    public boolean add(SearchParametersContainer search) {
        // Returns false for a search already present. The list keeps what comes back from a round
        // trip through storage JSON, not the caller's object. A failed save still leaves the item
        // in memory while returning false.
        return !contains(search) && mSearches.add(SearchParametersContainer.fromStorageJson(search.toStorageJson())) && save();
    }

    public boolean remove(SearchParametersContainer search) {
        return mSearches.remove(search) && save();
    }

    private boolean save() {
        List<String> stored = new ArrayList<>();
        for (SearchParametersContainer search : mSearches) {
            stored.add(search.toStorageJson());
        }
        try {
            // apply writes in the background, so true means the write was queued, not that it
            // reached disk.
            mPreferences.edit().putString(KEY_SEARCHES, JsonMapper.getInstance().writeValueAsString(stored)).apply();
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "Unable to save the searches", e);
            return false;
        }
    }
}
