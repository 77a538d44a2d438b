package in.glg.rummy.fragments;

import androidx.fragment.app.Fragment;

/**
 * The payment page's former screen. Only its name is used: DepositFragment pops the back stack
 * up to this tag after a UPI app returns; no screen is opened under it, so that pop leaves the
 * back stack as it is.
 */
public class PaymentWebView extends Fragment {
}
