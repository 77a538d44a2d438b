/*
 * GameEngine reads a reply into responseType and calls onResponse once for it, on the main thread.
 */
package in.glg.rummy.api;

/**
 * Receives the game engine's reply to one request, read into the class given here.
 */
public abstract class OnResponseListener {

    public final Class<?> responseType;

    public OnResponseListener(Class<?> responseType) {
        this.responseType = responseType;
    }

    public abstract void onResponse(Object response);
}
