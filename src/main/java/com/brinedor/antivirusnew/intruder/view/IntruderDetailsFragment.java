/*
 * One page of the intruder pager. The model's date and photo path travel in the fragment's
 * argument Bundle, and onCreateView fills the layout from them. Keeping the data in arguments lets
 * a fragment that the system recreates build its view again.
 */
package com.brinedor.antivirusnew.intruder.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.antivirusnew.applock.utils.BitmapLoader;
import com.brinedor.antivirusnew.intruder.model.IntruderModel;
import com.brinedor.security.R;

/**
 * One page of the intruder pager: the photo and its date.
 */
public class IntruderDetailsFragment extends Fragment {

    private static final String ARG_DATE = "date";
    private static final String ARG_PHOTO_PATH = "photoPath";

    /**
     * The context is unused. The model's two fields are copied into the arguments and the model
     * object itself is not kept.
     */
    public static IntruderDetailsFragment newInstance(Context context, IntruderModel model) {
        IntruderDetailsFragment fragment = new IntruderDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATE, model.date);
        args.putString(ARG_PHOTO_PATH, model.photoPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_intruder_details, container, false);
        ((TextView) root.findViewById(R.id.txt_intruder_date)).setText(getArguments().getString(ARG_DATE));
        ((ImageView) root.findViewById(R.id.img_intruder_photo))
                .setImageBitmap(BitmapLoader.loadBitmap(getArguments().getString(ARG_PHOTO_PATH)));
        return root;
    }
}
