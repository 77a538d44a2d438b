/*
 * Carries the message text into EmailUsBuilder, which sends it as the "message" form field.
 */
package in.glg.rummy.packagedev.android.api.requests;

import in.glg.rummy.packagedev.android.api.base.requests.AbstractDataRequest;

/**
 * The user's message to support.
 */
public class EmailUsRequest extends AbstractDataRequest {
    public String message;
}
