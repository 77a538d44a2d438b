/*
 * The builder that creates a request stores itself in requestDelegate.
 */
package in.glg.rummy.packagedev.android.api.base.requests;

/**
 * A request and the delegate that carries it out.
 */
public abstract class AbstractDataRequest {
    public RequestDelegate requestDelegate;
}
