package in.glg.rummy.fragments;

import androidx.fragment.app.DialogFragment;

/**
 * The winner's dialog: the table closes it (its Dialog) when the next game is searched for.
 */
public class WinnerDialogFragment extends DialogFragment {
}
