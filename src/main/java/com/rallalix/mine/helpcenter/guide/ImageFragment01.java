/*
 * Gives GuideImageFragment the guide_img01 drawable as guide page one.
 */
package com.rallalix.mine.helpcenter.guide;

import com.rallalix.R;

/**
 * 引导页 1
 */
public class ImageFragment01 extends GuideImageFragment {

  public ImageFragment01() {
    super(R.drawable.guide_img01);
  }
}
