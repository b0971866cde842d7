/*
 * Gives GuideImageFragment the guide_img02 drawable as guide page two.
 */
package com.rallalix.mine.helpcenter.guide;

import com.rallalix.R;

/**
 * 引导页 2
 */
public class ImageFragment02 extends GuideImageFragment {

  public ImageFragment02() {
    super(R.drawable.guide_img02);
  }
}
