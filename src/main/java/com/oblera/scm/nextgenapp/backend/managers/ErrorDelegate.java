package com.oblera.scm.nextgenapp.backend.managers;

import android.content.Context;

import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.models.ErrorDescription;
import com.oblera.scm.nextgenapp.models.ErrorResponseApiModel;
import com.oblera.scm.nextgenapp.models.submodels.ErrorCause;
import com.oblera.scm.nextgenapp.models.submodels.ErrorCode;
import com.oblera.scm.nextgenapp.ui.views.ErrorView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Spreads an API error over the screen: each cause goes to the observer or the error view
 * registered for its field (a view shows the cause's label), causes of other fields go to the
 * unhandled-cause observer, and the error as a whole goes to the error observers. Registering again
 * for the same field, or again an observer, replaces the earlier one.
 */
public class ErrorDelegate {

    public interface ErrorObserver {
        void handleError(ErrorDescription error);
    }

    public interface CauseObserver {
        void handleCause(ErrorCause cause);
    }

    public interface ErrorViewObserver {
        void onErrorViews(Map<String, ErrorView> errorViews);
    }

    private final Map<String, CauseObserver> mCauseObservers = new HashMap<>();
    private final Map<String, ErrorView> mErrorViews = new HashMap<>();
    private CauseObserver mUnhandledCauseObserver;
    private ErrorObserver mErrorObserver;
    private ErrorObserver mErrorWithCauseObserver;
    private ErrorViewObserver mErrorViewObserver;

    /**
     * The context is that of the screen whose views show the errors.
     */
    public ErrorDelegate(Context context) {
    }

    public ErrorDelegate onCause(String field, CauseObserver observer) {
        mErrorViews.remove(field);
        mCauseObservers.put(field, observer);
        return this;
    }

    public ErrorDelegate onCause(String field, ErrorView errorView) {
        mCauseObservers.remove(field);
        mErrorViews.put(field, errorView);
        return this;
    }

    public ErrorDelegate onUnhandledCause(CauseObserver observer) {
        mUnhandledCauseObserver = observer;
        return this;
    }

    /**
     * Hears every error, with or without causes.
     */
    public ErrorDelegate onError(ErrorObserver observer) {
        mErrorObserver = observer;
        return this;
    }

    /**
     * Hears errors that carry causes, before the causes are handed out.
     */
    public ErrorDelegate onErrorWithCause(ErrorObserver observer) {
        mErrorWithCauseObserver = observer;
        return this;
    }

    /**
     * Hears, for every error that carries causes, which registered error views got a message, by
     * field (none when every cause went elsewhere).
     */
    public ErrorDelegate onViewsWithErrors(ErrorViewObserver observer) {
        mErrorViewObserver = observer;
        return this;
    }

    public void delegate(ApiErrorResponse response) {
        ErrorResponseApiModel model = response != null ? response.getErrorModel() : null;
        ErrorDescription error = model != null ? model.error : null;
        if (error == null) {
            // No error body could be read: the server was not reached or answered nonsense.
            error = new ErrorDescription();
            error.code = ErrorCode.COMMUNICATION_ERROR;
        }

        for (ErrorView view : mErrorViews.values()) {
            if (view != null) {
                view.clearErrorMessage();
            }
        }

        if (error.causes != null && !error.causes.isEmpty()) {
            if (mErrorWithCauseObserver != null) {
                mErrorWithCauseObserver.handleError(error);
            }
            Map<String, ErrorView> viewsWithErrors = new LinkedHashMap<>();
            for (ErrorCause cause : error.causes) {
                CauseObserver observer = mCauseObservers.get(cause.field);
                ErrorView view = mErrorViews.get(cause.field);
                if (observer != null) {
                    observer.handleCause(cause);
                } else if (view != null) {
                    view.setErrorMessage(cause.label != null ? cause.label : cause.code);
                    viewsWithErrors.put(cause.field, view);
                } else if (mUnhandledCauseObserver != null) {
                    mUnhandledCauseObserver.handleCause(cause);
                }
            }
            if (mErrorViewObserver != null) {
                mErrorViewObserver.onErrorViews(viewsWithErrors);
            }
        }

        if (mErrorObserver != null) {
            mErrorObserver.handleError(error);
        }
    }
}
