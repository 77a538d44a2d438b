package in.glg.rummy;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

import in.glg.rummy.api.response.LoginResponse;

/**
 * The app: starts the SDKs from the settings in resources and the manifest, and keeps the user
 * the game engine logged in.
 */
public class RummyApplication extends Application {

    private static RummyApplication mInstance;
    private LoginResponse mUserData;

    public static RummyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Library manifests are not merged, so their start-up providers don't run: start them here.
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
    }

    // The logged-in user; null before the engine login.
    public LoginResponse getUserData() {
        return mUserData;
    }

    public void setUserData(LoginResponse userData) {
        mUserData = userData;
    }
}
