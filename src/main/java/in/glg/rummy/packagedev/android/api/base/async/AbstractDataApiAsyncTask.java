/*
 * Gives data-request tasks a context and a connection flag for subclasses to read; the lifecycle
 * hooks here only pass on to AsyncTask, and the background step returns null as its Void result.
 */
package in.glg.rummy.packagedev.android.api.base.async;

import android.content.Context;
import android.os.AsyncTask;

import in.glg.rummy.packagedev.android.api.base.requests.AbstractDataRequest;

/**
 * Background task that runs data requests; subclasses add the UI around it.
 */
public abstract class AbstractDataApiAsyncTask extends AsyncTask<AbstractDataRequest, Void, Void> {

    protected Context context;
    /**
     * Fixed when the task is constructed; it is not refreshed if connectivity changes while the
     * task runs.
     */
    protected boolean isConnected;

    public AbstractDataApiAsyncTask(Context context, boolean isConnected) {
        this.context = context;
        this.isConnected = isConnected;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(AbstractDataRequest... params) {
        return null;
    }
}
