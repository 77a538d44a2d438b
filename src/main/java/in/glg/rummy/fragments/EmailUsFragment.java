/*
 * Sends the user's typed message to the server and shows the reply in the result view.
 * onCreateView wires the submit button to sendMessage. sendMessage refuses an empty message,
 * disables the button and runs a DataApiAsyncTask with the request built from the message text.
 * The listener then writes either the server's message or the error text into the result view.
 */
package in.glg.rummy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.glg.rummy.R;
import in.glg.rummy.models.EmailUsResult;
import in.glg.rummy.packagedev.android.api.base.async.DataApiAsyncTask;
import in.glg.rummy.packagedev.android.api.base.builders.OnRequestListener;
import in.glg.rummy.packagedev.android.api.base.result.DataResult;
import in.glg.rummy.packagedev.android.api.builders.EmailUsBuilder;
import in.glg.rummy.utils.Utils;

/**
 * E-mail us: the user's message goes to support and the server's answer is shown.
 */
public class EmailUsFragment extends Fragment {

    /**
     * These fields are set only in onCreateView, so sendMessage and the listener must not run
     * before the view exists.
     */
    private EditText mMessage;
    private Button mSubmit;
    private TextView mResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_us, container, false);
        mMessage = (EditText) view.findViewById(R.id.message_et);
        mSubmit = (Button) view.findViewById(R.id.submit_btn);
        mResult = (TextView) view.findViewById(R.id.result_tv);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        return view;
    }

    private void sendMessage() {
        // Because the text is trimmed, a message of only spaces counts as empty: the field error
        // is shown and no request is sent.
        String message = mMessage.getText().toString().trim();
        if (message.isEmpty()) {
            mMessage.setError(getString(R.string.error_field_required));
            return;
        }
        // The button is disabled before the request starts, so a second tap cannot start another
        // request; the button is also handed to the task below.
        mSubmit.setEnabled(false);
        EmailUsBuilder builder = new EmailUsBuilder(getActivity(), new OnRequestListener() {
            @Override
            public <T> void onRequestStart() {
            }

            @Override
            public <T> void onRequestResult(DataResult<T> result) {
                // The cast relies on this builder's results carrying an EmailUsResult. The box is
                // cleared after a success, so tapping again at once only shows the required-field
                // error.
                mResult.setText(((EmailUsResult) result.data).message);
                mMessage.setText("");
            }

            @Override
            public <T> void onRequestFail(DataResult<T> result) {
            }

            @Override
            public <T> void onRequestFail(String strError) {
                mResult.setText(strError);
            }
        });
        new DataApiAsyncTask(Utils.isNetworkAvailable(getActivity()), getActivity(), null, mSubmit).execute(builder.build(message));
    }
}
