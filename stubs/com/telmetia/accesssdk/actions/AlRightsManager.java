// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.listeners.IAlListener;
import com.telmetia.accesssdk.models.AlPullPayloadsRequest;
import com.telmetia.accesssdk.models.AlPullPayloadsResponse;
import com.telmetia.accesssdk.models.AlPullRightsRequest;
import com.telmetia.accesssdk.models.AlPullRightsResponse;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Pulls the user's rights and the payloads of a right. Listeners are called on the main thread.
 */
public class AlRightsManager {

    private IAlListener<AlPullRightsResponse> mPullAccessRightsListener;
    private IAlListener<AlPullPayloadsResponse> mPullAccessPayloadsListener;

    public void setPullAccessRightsListener(IAlListener<AlPullRightsResponse> listener) {
        mPullAccessRightsListener = listener;
    }

    public void setPullAccessPayloadsListener(IAlListener<AlPullPayloadsResponse> listener) {
        mPullAccessPayloadsListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void pullAccessRights(AlPullRightsRequest request) {
        final IAlListener<AlPullRightsResponse> listener = mPullAccessRightsListener;
        Single<AlPullRightsResponse> single;
        try {
            single = (Single<AlPullRightsResponse>) AlSdkConfiguration.getActionProvider().rightsPullAction()
                    .run(AlImmutableRightsPullRequest.copyOf(request));
        } catch (RuntimeException e) {
            single = Single.error(e);
        }
        deliver(single, listener);
    }

    @SuppressWarnings("unchecked")
    public void pullAccessPayloads(AlPullPayloadsRequest request) {
        final IAlListener<AlPullPayloadsResponse> listener = mPullAccessPayloadsListener;
        Single<AlPullPayloadsResponse> single;
        try {
            single = (Single<AlPullPayloadsResponse>) AlSdkConfiguration.getActionProvider().payloadsPullAction()
                    .run(AlImmutablePayloadsPullRequest.copyOf(request));
        } catch (RuntimeException e) {
            single = Single.error(e);
        }
        deliver(single, listener);
    }

    private static <T> void deliver(Single<T> single, final IAlListener<T> listener) {
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (listener != null) listener.onSuccess(response);
                }, error -> {
                    if (listener != null) listener.onError(error);
                });
    }
}
