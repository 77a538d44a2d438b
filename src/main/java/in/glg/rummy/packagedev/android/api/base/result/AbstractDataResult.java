package in.glg.rummy.packagedev.android.api.base.result;

/**
 * Base of the results a request hands back.
 */
public abstract class AbstractDataResult {
}
