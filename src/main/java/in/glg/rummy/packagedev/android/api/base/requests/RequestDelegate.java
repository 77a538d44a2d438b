/*
 * Implementations cast the request to their own type, as EmailUsBuilder does.
 */
package in.glg.rummy.packagedev.android.api.base.requests;

/**
 * Carries out a request; a request's builder is its delegate.
 */
public interface RequestDelegate {
    void execute(AbstractDataRequest request);
}
