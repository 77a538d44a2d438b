package in.glg.rummy;

import android.app.Application;

import in.glg.rummy.api.response.LoginResponse;

/**
 * The application: keeps the logged-in user (the engine login's reply), null before login.
 */
public class RummyApplication extends Application {

    private LoginResponse mUserData;

    public LoginResponse getUserData() {
        return mUserData;
    }

    public void setUserData(LoginResponse userData) {
        mUserData = userData;
    }
}
