/*
 * Shows one fixed feature description as a page of the carousel.
 */
package in.glg.rummy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.glg.rummy.R;

/**
 * Page 1 of the unique features carousel.
 */
public class UniqueFeaturesFragment1 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the root of fragment_info_page to be a TextView; if that layout's root
        // changes, this line throws ClassCastException.
        TextView page = (TextView) inflater.inflate(R.layout.fragment_info_page, container, false);
        page.setText(R.string.unique_feature_1);
        return page;
    }
}
