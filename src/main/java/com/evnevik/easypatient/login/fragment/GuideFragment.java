package com.evnevik.easypatient.login.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.fragment.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_guide)
public class GuideFragment extends BaseFragment {

    @ViewInject(R.id.login_guide_img)
    private ImageView guideImage;

    private int imageId;

    /**
     * Caching in memory and on disk avoids decoding the drawable again when the page's view is
     * recreated.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

    public static GuideFragment newInstance(int imgId) {
        Bundle bundle = new Bundle();
        // Arguments survive fragment recreation, unlike constructor fields, so initView can read
        // the id back later.
        bundle.putInt("imgId", imgId);
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        imageId = getArguments().getInt("imgId");
        ImageLoader.getInstance().displayImage("drawable://" + imageId, guideImage, displayOptions);
    }

    @Override
    protected void initListener() {

    }
}
