/*
 * Checks what DataApiAsyncTask does with a request whose delegate only records calls. Connected,
 * the request goes to the delegate's execute; offline, it goes to the listener's onRequestFail
 * with the no-connection string. Either way the submit button ends up enabled.
 */
package in.glg.rummy.packagedev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import in.glg.rummy.R;
import in.glg.rummy.packagedev.android.api.base.async.DataApiAsyncTask;
import in.glg.rummy.packagedev.android.api.base.builders.BaseBuilder;
import in.glg.rummy.packagedev.android.api.base.builders.OnRequestListener;
import in.glg.rummy.packagedev.android.api.base.requests.AbstractDataRequest;
import in.glg.rummy.packagedev.android.api.base.result.DataResult;

@RunWith(RobolectricTestRunner.class)
public class DataApiAsyncTaskTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Records, in order, what the delegate and the listener receive. JUnit makes a new instance
     * for each test, so the list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * The delegate records "execute" instead of running the request. Only the string form of
     * onRequestFail records anything, so the other callbacks never show up in calls.
     */
    private AbstractDataRequest request() {
        AbstractDataRequest request = new AbstractDataRequest() { };
        request.requestDelegate = new BaseBuilder(new OnRequestListener() {
            public <T> void onRequestStart() { }
            public <T> void onRequestResult(DataResult<T> result) { }
            public <T> void onRequestFail(DataResult<T> result) { }
            public <T> void onRequestFail(String strError) { calls.add("fail:" + strError); }
        }) {
            @Override
            public void execute(AbstractDataRequest r) { calls.add("execute"); }
        };
        return request;
    }

    private Button run(boolean connected) throws Exception {
        Button submit = new Button(context);
        // The button starts disabled, so isEnabled being true afterwards shows that the task
        // re-enabled it.
        submit.setEnabled(false);
        // get() blocks until the background part is done; idling the main looper next runs
        // whatever was posted to the main thread before the asserts read calls.
        new DataApiAsyncTask(connected, context, null, submit).execute(request()).get();
        ShadowLooper.idleMainLooper();
        return submit;
    }

    @Test
    public void connectedRequestRunsThroughItsDelegate() throws Exception {
        Button submit = run(true);
        assertEquals(List.of("execute"), calls);
        assertTrue(submit.isEnabled());
    }

    @Test
    public void offlineFailureReachesTheListener() throws Exception {
        Button submit = run(false);
        // Exactly one entry is expected, the failure carrying the app's no-connection string,
        // which also shows that execute was never reached.
        assertEquals(List.of("fail:" + context.getString(R.string.no_internet_connection)), calls);
        assertTrue(submit.isEnabled());
    }
}
