/*
 * Generic holder whose public data field may be null or replaced.
 */
package in.glg.rummy.packagedev.android.api.base.result;

/**
 * A request's result: the data it read.
 */
public class DataResult<T> {
    public T data;

    public DataResult(T data) {
        this.data = data;
    }
}
