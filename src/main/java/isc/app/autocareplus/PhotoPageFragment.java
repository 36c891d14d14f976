package isc.app.autocareplus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A page of the photo viewer: the grid of the claim's pictures for one tab, filled the way the
 * activity's settabValue fills it, from the extras of the activity's intent.
 */
public class PhotoPageFragment extends Fragment {

    private static final String TAB = "tab";

    public static PhotoPageFragment newInstance(int tab) {
        Bundle args = new Bundle();
        args.putInt(TAB, tab);
        PhotoPageFragment fragment = new PhotoPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        ImageAdapter imageAdapter = new ImageAdapter(getActivity());
        imageAdapter.refId = intent.getStringExtra("refId");
        imageAdapter.userId = intent.getStringExtra("userId");
        imageAdapter.comp_id = intent.getStringExtra("comp_id");
        imageAdapter.tab = getArguments().getInt(TAB);
        imageAdapter.initialize();

        GridView imagegrid = (GridView) inflater.inflate(R.layout.fragment_photo_page, container, false);
        imagegrid.setAdapter(imageAdapter);
        return imagegrid;
    }
}
