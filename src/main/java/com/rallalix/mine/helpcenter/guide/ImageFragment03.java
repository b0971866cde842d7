/*
 * Gives GuideImageFragment the guide_img03 drawable as guide page three.
 */
package com.rallalix.mine.helpcenter.guide;

import com.rallalix.R;

/**
 * 引导页 3
 */
public class ImageFragment03 extends GuideImageFragment {

  public ImageFragment03() {
    super(R.drawable.guide_img03);
  }
}
