/*
 * Callbacks for a request's lifecycle: its start, a typed result, and a failure given as either a
 * typed result or an error string.
 */
package in.glg.rummy.packagedev.android.api.base.builders;

import in.glg.rummy.packagedev.android.api.base.result.DataResult;

public interface OnRequestListener {
    <T> void onRequestStart();

    <T> void onRequestResult(DataResult<T> result);

    <T> void onRequestFail(DataResult<T> result);

    <T> void onRequestFail(String strError);

}
