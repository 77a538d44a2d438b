/*
 * Runs a data request on a background thread, showing an optional progress dialog while it works,
 * then hides the dialog and re-enables the submit button. When connected, the request's delegate
 * executes it. Otherwise the delegate, cast to BaseBuilder, is sent the no-internet string as a
 * failure message.
 */
package in.glg.rummy.packagedev.android.api.base.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Button;

import in.glg.rummy.R;
import in.glg.rummy.packagedev.android.api.base.builders.BaseBuilder;
import in.glg.rummy.packagedev.android.api.base.requests.AbstractDataRequest;

public class DataApiAsyncTask extends AbstractDataApiAsyncTask {

    private ProgressDialog progressDialog;
    private Button mSubmit;

    public DataApiAsyncTask(boolean isConnected, Context context, ProgressDialog progressDialog, Button submit) {
        super(context, isConnected);
        this.progressDialog = progressDialog;
        this.mSubmit = submit;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // mSubmit has no null check, so callers must pass a button.
        mSubmit.setEnabled(true);
    }

    /**
     * Executes the request through its delegate, or reports a failure when offline.
     */
    @Override
    protected Void doInBackground(AbstractDataRequest... params) {
        super.doInBackground(params);

        if (params != null && params[0] != null && isConnected) {
            params[0].requestDelegate.execute(params[0]);
        }else {
            if (context != null) {
            	// This branch reads params[0] without the checks above, so it expects a request to
            	// be present, and the delegate must be a BaseBuilder or the cast throws.
            	BaseBuilder dataBuilder = (BaseBuilder) params[0].requestDelegate;
				dataBuilder.sendOnFailMessage(context.getString(R.string.no_internet_connection));
            }

        }

        // Outcomes reach callers through the delegate, not through this Void result.
        return null;
    }
}
