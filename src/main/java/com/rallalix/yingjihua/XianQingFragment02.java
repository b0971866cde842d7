/*
 * Shows a detail item's picture paths as a grid and opens a full-screen image pager at the tapped
 * picture. The host activity calls onMainAction with the detail object; the picPaths list is kept
 * and message 1 is posted to the handler. The handler then either shows the no-data text or builds
 * a new adapter and click listener for the grid. The grid and text views are looked up in
 * onActivityCreated, so they must exist before that message is handled.
 */
package com.rallalix.yingjihua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.adapter.XianqingAdapter02;
import com.rallalix.base.LiCaiXiangQing;
import com.rallalix.common.base.SupportDisplay;
import com.laolang.rallalix.common.imagepager.ImagePagerActivity;

import java.util.List;

public class XianQingFragment02 extends Fragment implements XianQingActivity.OnMainListener{
	
	private Context context;
	private TextView tv_noData;
	private GridView gridView;
	private List<String> list;
	/**
	 * Intent extra keys for the tapped grid position and for the array of all paths handed to
	 * ImagePagerActivity.
	 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	
	/**
	 * A Handler made with no Looper argument runs its messages on the thread that created the
	 * fragment, so the view changes in case 1 happen there whatever thread calls onMainAction.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			switch (msg.what)
			{
			case 1:
				if(list.isEmpty()){
					gridView.setVisibility(View.GONE);
					tv_noData.setVisibility(View.VISIBLE);
				}else {
					tv_noData.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					// Each message builds a fresh adapter and replaces the grid's click listener,
					// so a second onMainAction call fully replaces the first set of pictures.
					XianqingAdapter02 adapter = new XianqingAdapter02(context, list);
					gridView.setAdapter(adapter);
					// The paths are copied into an array now, so a click sends the list as it was
					// when this message ran. position is the grid position and indexes into this
					// array.
					final String[] arr = list.toArray(new String[list.size()]);
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
				            intent.putExtra(EXTRA_IMAGE_INDEX, position);
				            intent.putExtra(EXTRA_IMAGE_URLS, arr);
				            startActivity(intent);
						}
						
					});
				}
				
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.xiangqing02, container, false);
		SupportDisplay.resetAllChildViewParam((ViewGroup)view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		context = getView().getContext();
		gridView = (GridView) getView().findViewById(R.id.gr_xqs);
		gridView.setHorizontalSpacing(SupportDisplay.calculateActualControlerSize(25));
		gridView.setVerticalSpacing(SupportDisplay.calculateActualControlerSize(30));
		tv_noData = (TextView) getView().findViewById(R.id.tv_noData);
		
	}
	@Override
	public void onMainAction(LiCaiXiangQing mLiCaiXiangQing) {
		// Only the reference is stored here; the grid is rebuilt from it once message 1 runs.
		list = mLiCaiXiangQing.picPaths;
		handler.sendEmptyMessage(1);
	}

}
