package com.rallalix.mine.helpcenter.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A guide page: its picture centred on no background, so the colour GuideActivity blends behind
 * the pager shows around it.
 */
class GuideImageFragment extends Fragment {
  private final int imageId;

  GuideImageFragment(int imageId) {
    this.imageId = imageId;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ImageView image = new ImageView(getActivity());
    image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    image.setImageResource(imageId);
    return image;
  }
}
