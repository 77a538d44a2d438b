/*
 * Shows two buttons that set the static socialNetwork and finish the hosting activity, so the
 * asking screen reads the choice from that field rather than from a result intent. The field stays
 * 0 until a button is pressed and keeps its last value afterwards.
 */
package in.glg.rummy.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import in.glg.rummy.R;

/**
 * The user picks Facebook (1) or Google (2) and is back on the screen that asked, which goes
 * on with the choice in socialNetwork.
 */
public class SocialFragment extends Fragment {

    public static int socialNetwork = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social, container, false);
        view.findViewById(R.id.social_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socialNetwork = 1;
                getActivity().finish();
            }
        });
        view.findViewById(R.id.social_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socialNetwork = 2;
                getActivity().finish();
            }
        });
        return view;
    }
}
