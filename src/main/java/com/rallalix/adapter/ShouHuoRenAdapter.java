/*
 * Lists a user's delivery addresses, one row per ShouHuoRenInfo, and lets each row's right-hand
 * area start a delete. getView fills the row text and joins province, city, area and address into
 * one detail line. A tap on the right area opens a confirm dialog. On confirm, deleteInfo posts
 * the entry's id to the server, and after a success reply the registered onRightItemClickListener
 * gets the tapped view and position. The list is held by reference and set through the
 * constructor, refresh or setmList, and getCount needs it set first.
 */
package com.rallalix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.base.ShouHuoRenInfo;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.ToastUtil;
import com.rallalix.common.util.Xutil;
import com.laolang.rallalix.common.view.CustomDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ShouHuoRenAdapter extends BaseAdapter {

	Context mcontext;
	/**
	 * Swapped by refresh, which redraws, or by setmList, which does not call notifyDataSetChanged.
	 */
	public	List<ShouHuoRenInfo> mList = null;
	private  onRightItemClickListener mListener = null;
	/**
	 * Called only after the server reports a successful delete; the adapter itself never removes
	 * the entry from mList.
	 */
	public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }
	public ShouHuoRenAdapter(Context context) {
		this.mcontext = context;
	}

	public ShouHuoRenAdapter(Context context, List<ShouHuoRenInfo> manageList) {

		this.mcontext = context;
		mList = manageList;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void refresh(List<ShouHuoRenInfo> manageList) {
		mList = manageList;
		notifyDataSetChanged();
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A recycled row carries the ViewHolder stored as its tag at inflation, so the id lookups
		// run once per inflated row.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}
		else
		{
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.activity_mine_shouhuo_item, null);
			LinearLayout llLayout=(LinearLayout) convertView.findViewById(R.id.ll_item_root);
			// Runs only for newly inflated rows, before the holder captures the child views.
			SupportDisplay.resetAllChildViewParam(llLayout);
			initView(convertView, holder);
			convertView.setTag(holder);
		}
		holder.item_shouhuoren.setText("收货人："+mList.get(position).getName());
		holder.item_tel.setText("电话/手机："+mList.get(position).getPhone());
		holder.item_diqu.setText("地区："+mList.get(position).getArea());
		holder.item_youbian.setText("邮编："+mList.get(position).getPostalCode());
		
		// A province containing any of the listed names is cleared, so the detail line shows no
		// province and no 省 suffix for it.
		String Province = mList.get(position).getProvince();
		
		if(Province.contains("北京"))
		{
			Province ="";
		}
		
		if(Province.contains("天津"))
		{
			Province ="";
		}
		
		if(Province.contains("上海"))
		{
			Province ="";
		}
		
		if(Province.contains("重庆"))
		{
			Province ="";
		}
		
		if(Province.contains("澳门"))
		{
			Province ="";
		}
		
		if(Province.contains("钓鱼岛"))
		{
			Province ="";
		}
		
		if(Province.contains("香港"))
		{
			Province ="";
		}
		
		
		// Example: province 广东 becomes 广东省; a cleared province stays empty, so the line starts
		// with the city, which always gets 市 appended.
		if(!"".equals(Province))
		{
			Province = Province + "省";
		}
		else
		{
			Province = "";
		}
		holder.item_xiangxidz.setText("详细信息："+Province+mList.get(position).getCity()+"市"+mList.get(position).getArea()+mList.get(position).getAddress());
		holder.item_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(mcontext);
				builder.setTitle(R.string.prompt);
				builder.setMessage("确定要删除当前收货信息吗？");
				builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The delete runs only when a listener is registered; without one,
						// confirming just closes the dialog.
						if (mListener != null) {
							deleteInfo(v,position);
						}
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				
			}
		});
		return convertView;
	}

	class ViewHolder {
		RelativeLayout item_right;
		RelativeLayout item_left;
		TextView item_shouhuoren;
		TextView item_tel;
		TextView item_diqu;
		TextView item_youbian;
		TextView item_xiangxidz;
	}
	private void initView(View convertView, ViewHolder holder) {

		holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
		holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
		holder.item_shouhuoren = (TextView) convertView.findViewById(R.id.item_shouhuoren);
		holder.item_tel = (TextView) convertView.findViewById(R.id.item_tel);
		holder.item_diqu = (TextView) convertView.findViewById(R.id.item_diqu);
		holder.item_youbian = (TextView) convertView.findViewById(R.id.item_youbian);
		holder.item_xiangxidz = (TextView) convertView.findViewById(R.id.item_xiangxidz);
	}
	public List<ShouHuoRenInfo> getmList() {
		return mList;
	}
	public View getView(int position) {
		return null;
	}
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}
	public void setmList(List<ShouHuoRenInfo> mList) {
		this.mList = mList;
	}
	private void deleteInfo(final View v,final int position){
		// Sends the entry's id as a POST body parameter to the disable path under URLs.WX_HOST.
		RequestParams rp = new RequestParams(URLs.WX_HOST + "user/receivingInfo/disable.html");
		rp.addBodyParameter("id", mList.get(position).getId());
		Xutil.request(HttpMethod.POST, rp, new Xutil.CallResultBack() {
			
			@Override
			public void finish(int code, String msg, String result) {
				CCLog.i(code+":"+msg+":"+result);
				// Only code 1 counts as success: its JSON msg is toasted and the listener is told
				// the position. Other codes are only logged, and a JSON parse failure prints the
				// trace and skips the listener.
				if(code==1){
					try {
						JSONObject jo=new JSONObject(result);
						ToastUtil.show(jo.optString("msg"));
						mListener.onRightItemClick(v, position);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
