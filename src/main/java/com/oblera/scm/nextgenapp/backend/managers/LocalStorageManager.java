/*
 * Persists DataModel objects as JSON in app-private files whose names carry a "persist_" prefix,
 * and keeps an in-memory list of those prefixed names so existence checks need no disk access. The
 * constructor seeds that list from the context's file list, writes add to it, and removals and
 * failed reads take names out of it. Reads and removals consult the list first and throw
 * FileNotFoundException when a name is absent, even if a file with that name was created on disk
 * after construction. Each Async method runs its synchronous counterpart on a new thread and calls
 * its listener on that thread, not on the caller's.
 */
package com.oblera.scm.nextgenapp.backend.managers;

import android.content.Context;

import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.JsonMapper;
import com.oblera.scm.nextgenapp.utils.logger.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public class LocalStorageManager {

    /**
     * Prefixed names known to exist; replaced once in the constructor, then read and changed only
     * through the synchronized helpers below.
     */
    private ArrayList<String> mCachedFilenameList = new ArrayList<String>();
    private Context mContext;

    /**
     * Called on the worker thread started by fromStorageAsync; at most one of the two methods runs
     * per load.
     */
    public interface OnResourceLoadedListener<T> {
        void resourceLoaded(T loadedResource);

        void resourceNotLoaded(Exception e);
    }

    public interface OnResourceSavedListener<T> {
        void resourceSaved(T obj);

        void resourceNotSaved(Exception e);
    }

    public interface OnResourceRemovedListener {
        void resourceRemoved();

        void resourceNotRemoved(Exception e);
    }

    /**
     * Example: a file list of "persist_ads" and "cache.db" leaves only "persist_ads" in the cache;
     * the contains check drops repeated names.
     */
    public LocalStorageManager(Context context) {
        mContext = context;
        synchronized (mCachedFilenameList) {
            String[] fileNames = context.fileList();
            ArrayList<String> files = new ArrayList<String>();
            for (String file : fileNames) {
                if (file.startsWith("persist_") && !files.contains(file)) {
                    files.add(file);
                }
            }
            mCachedFilenameList = files;
        }
    }

    private synchronized void addToFilenameCache(String filename) {
        if (!mCachedFilenameList.contains(filename)) {
            mCachedFilenameList.add(filename);
        }
    }

    private synchronized boolean inFilenameCache(String filename) {
        return mCachedFilenameList.contains(filename);
    }

    /**
     * Example: "favorites" becomes "persist_favorites"; every public method maps caller names
     * through here, so callers never handle the prefix.
     */
    private String getPersistentFileName(String file_name) {
        String persistFileName = "persist_" + file_name;
        return persistFileName;
    }

    /**
     * The name is removed from the cache whether or not deleteFile succeeds, since its result is
     * not checked.
     */
    private synchronized void dropFromStorage(String persistFileName) {
        mContext.deleteFile(persistFileName);
        mCachedFilenameList.remove(persistFileName);
    }

    /**
     * Answers from the cache alone, without touching the file system.
     */
    public boolean inStorage(String external_file_name) {
        return inFilenameCache(getPersistentFileName(external_file_name));
    }

    public <T extends DataModel> void fromStorageAsync(final String external_file_name,
                                          final Class<T> model,
                                          final Context context,
                                          final OnResourceLoadedListener<T> listener) {

        // Computed up front so the failure branches can drop the file by its prefixed name.
        final String persistFileName = getPersistentFileName(external_file_name);
        new Thread() {
            @Override
            public void run() {
                try {
                    T fromStorage = fromStorage(external_file_name, model, context);
                    listener.resourceLoaded(fromStorage);
                } catch (FileNotFoundException e) {
                    // The name was not cached, so there is nothing to clean up.
                    listener.resourceNotLoaded(e);
                } catch (StreamCorruptedException e) {
                    // The stored content cannot be read, so the file is deleted and forgotten; the
                    // next load then reports not found instead of failing the same way.
                    dropFromStorage(persistFileName);
                    listener.resourceNotLoaded(e);
                } catch (IOException e) {
                    dropFromStorage(persistFileName);
                    listener.resourceNotLoaded(e);
                } catch (ClassNotFoundException e) {
                    // The file is kept here, unlike the I/O failure branches above.
                    listener.resourceNotLoaded(e);
                }
            }
        }.start();
    }

    public <T extends DataModel> T fromStorage(String external_file_name,
                                          Class<T> model,
                                          Context context) throws IOException, ClassNotFoundException {
        String persistFileName = getPersistentFileName(external_file_name);
        // The cache, not the disk, decides whether the resource exists; a miss reports the
        // prefixed name.
        if (!inFilenameCache(persistFileName)) {
            throw new FileNotFoundException(persistFileName);
        }
        // The stream is closed in the finally block even when readValue throws.
        FileInputStream inputStream = context.openFileInput(persistFileName);
        T object;
        try {
            object = JsonMapper.getInstance().readValue(inputStream, model);
        } finally {
            inputStream.close();
        }
        return object;
    }

    public void removeFromStorageAsync(final String external_file_name
                                        , final OnResourceRemovedListener listener) {
        // Captured for the I/O failure branch, which drops the name even though removal failed.
        final String persistFileName = getPersistentFileName(external_file_name);
        new Thread() {
            @Override
            public void run() {
                try {
                    removeFromStorage(external_file_name);
                    listener.resourceRemoved();
                } catch (FileNotFoundException e) {
                    // the file is not in the cached file list
                    listener.resourceNotRemoved(e);
                } catch (IOException e) {
                    dropFromStorage(persistFileName);
                    listener.resourceNotRemoved(e);
                }
            }
        }.start();
    }

    /**
     * Removing a name that is not cached fails with FileNotFoundException instead of silently
     * succeeding.
     */
    public void removeFromStorage(String external_file_name) throws IOException {
        String persistFileName = getPersistentFileName(external_file_name);
        if (!inFilenameCache(persistFileName)) {
            throw new FileNotFoundException(persistFileName);
        }
        dropFromStorage(persistFileName);
    }

    public <T extends DataModel> void toStorageAsync(final T persistent, 
    									final String file,
                                        final Context context,
                                        final OnResourceSavedListener<T> listener) {

        // Unlike loading and removal, a failed save leaves the file and cache as they were and is
        // logged before the listener hears of it.
        new Thread() {
            @Override
            public void run() {
                try {
                    toStorage(persistent, file, context);
                    listener.resourceSaved(persistent);
                } catch (FileNotFoundException e) {
                    Logger.error("LocalStorageManager", "Cannot open file: " + file, e);
                    listener.resourceNotSaved(e);
                } catch (IOException e) {
                    Logger.error("LocalStorageManager", "Error writing object to file: " + file, e);
                    listener.resourceNotSaved(e);
                }
            }
        }.start();
    }

    public <T extends DataModel> void toStorage(T persistent, String file, Context context)
                                                                    throws IOException, NullPointerException {

        String persistFileName = getPersistentFileName(file);
        // MODE_PRIVATE creates the file or truncates an existing one before writing.
        FileOutputStream fileOutput = context.openFileOutput(persistFileName, Context.MODE_PRIVATE);
		
        if (null != fileOutput) {
            try {
                JsonMapper.getInstance().writeValue(fileOutput, persistent);
                fileOutput.close();
                // A name is added only after writeValue returns without throwing; a name cached by
                // an earlier save stays cached either way.
                addToFilenameCache(persistFileName);
            } finally {
                fileOutput.close();
            }
        }
    }
}
