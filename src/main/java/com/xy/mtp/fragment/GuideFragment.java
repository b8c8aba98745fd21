/*
 * Builds one guide page per banner: newInstance stores the chosen BannerRowListBean as a
 * serializable argument, and onCreateView reads it back and loads its image into the page's
 * ImageView.
 */
package com.xy.mtp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xy.mtp.R;
import com.xy.mtp.bean.banner.BannerRowListBean;
import com.xy.mtp.image.ImageLoader;

import java.util.List;

public class GuideFragment extends Fragment {

    public static final String ARGS_KEY = "args";

    public static GuideFragment newInstance(List<BannerRowListBean> banners, int position) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        // Only the banner at position is stored; the index has to be within banners or List.get
        // throws.
        args.putSerializable(ARGS_KEY, banners.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_guide_item_layout, container, false);
        ImageView guide = (ImageView) view.findViewById(R.id.activity_guide_item_image_view);
        // Prefixing "" turns a null image value into the text "null" instead of passing null.
        ImageLoader.loadImage(getActivity(), "" + ((BannerRowListBean) getArguments().getSerializable(ARGS_KEY)).getImage(), guide);
        return view;
    }
}
