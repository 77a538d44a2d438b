/*
 * Gives request builders one listener and a main-looper Handler: a builder runs its request on any
 * thread, then calls sendOnResultMessage or sendOnFailMessage, which post the listener call to the
 * main thread.
 */
package in.glg.rummy.packagedev.android.api.base.builders;

import android.os.Handler;
import android.os.Looper;

import in.glg.rummy.packagedev.android.api.base.requests.RequestDelegate;
import in.glg.rummy.packagedev.android.api.base.result.DataResult;

/**
 * Builds and runs a request, reporting to its listener on the main thread.
 */
public abstract class BaseBuilder implements RequestDelegate {

    protected OnRequestListener listener;
    /**
     * Bound to the main looper when the builder is constructed, so posts land on the UI thread
     * whichever thread created the builder.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BaseBuilder(OnRequestListener listener) {
        this.listener = listener;
    }

    public void sendOnResultMessage(final DataResult<?> result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestResult(result);
            }
        });
    }

    public void sendOnFailMessage(final String error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFail(error);
            }
        });
    }
}
