package in.glg.rummy.fragments;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.glg.rummy.R;
import in.glg.rummy.activities.BaseActivity;

/**
 * Base of the app's screens: moving between the lobby's screens, and the host activity's helpers.
 */
public class BaseFragment extends Fragment {

    // Closes the screen added under this tag, and any opened after it.
    public void popFragment(String tag) {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    // Opens a screen in the lobby's content frame.
    public void launchFragment(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.home_content_frame, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    public String getDeviceType() {
        return ((BaseActivity) getActivity()).getDeviceType();
    }

    public void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    public void showGenericDialog(Context context, String message) {
        ((BaseActivity) getActivity()).showGenericDialog(context, message);
    }

    // Opens the deposit screen.
    public void checkPlayerDeposit(Context context) {
        launchFragment(new DepositFragment(), true, DepositFragment.class.getName());
    }
}
