/*
 * Builds the page list from the intent's URL array. Each page is inflated when the pager asks for
 * it, and its picture is bound asynchronously by xUtils. The loading view of each page is hidden
 * when its load ends, and a toast reports a failure. The indicator is set once for the start index
 * and again on every page selection.
 */
package com.laolang.rallalix.common.imagepager;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallalix.R;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * A full-screen pager of the pictures whose URLs come in the String[] extra "image_urls",
 * starting at the int extra "image_index", with an "n/m" indicator. Pictures load through xUtils.
 */
public class ImagePagerActivity extends Activity {

    /**
     * Intent extra keys that a caller sets when launching this activity.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    private String[] urls;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        indicator = (TextView) findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // attachToRoot is false because the page is added to the container explicitly
                // below, then returned as the adapter's key object.
                View page = getLayoutInflater().inflate(R.layout.image_detail_fragment, container, false);
                // Final so the asynchronous callback can still reach this page's own loading view
                // when the load ends.
                final View loading = page.findViewById(R.id.loading);
                x.image().bind((ImageView) page.findViewById(R.id.image), urls[position],
                        new Callback.CommonCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable result) {
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                Toast.makeText(ImagePagerActivity.this, R.string.msg_load_image_fail, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {
                            }

                            @Override
                            public void onFinished() {
                                // Hides the spinner once the load ends, whatever the outcome. A
                                // failure also gets the toast from onError.
                                loading.setVisibility(View.GONE);
                            }
                        });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Index 0 is already the current item, so onPageSelected may not fire. Calling
        // showIndicator directly sets the text either way.
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        pager.setCurrentItem(index);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // Positions are one-based for display: position 2 with 5 URLs passes 3 and 5 to the format
        // string.
        indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.length));
    }
}
