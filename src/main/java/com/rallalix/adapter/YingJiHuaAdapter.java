/*
 * Binds a list of LiCaiInfo items to list rows, showing the progress ring, name, rate, term,
 * available amount, category label and either a countdown or the no-time panel. setmList, which
 * both the list constructor and refresh go through, starts a one-second CountDownTimer for every
 * item whose haveTime is positive. Each tick writes the remaining milliseconds back into that item
 * and calls notifyDataSetChanged, so getView re-renders the countdown from the item itself. The
 * timers list is the state shared by setmList and cancelTimers.
 */
package com.rallalix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.base.LiCaiInfo;
import com.rallalix.common.base.SupportDisplay;
import com.laolang.rallalix.common.view.circleprogress.DonutProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: YingJiHuaAdapter 
 * @Description: 赢计划
 *
 */
public class YingJiHuaAdapter extends BaseAdapter{
	
	/**
	 * Caches a row's child views so they are looked up once per inflated row; it is stored as that
	 * row view's tag.
	 */
	class ViewHolder{ 
		DonutProgress cirpress01;
		TextView  tv_item_apr,tv_item_name,tv_item_timeLimitTip,tv_item_borrowTimeType,tv_item_account, tv_item_name_info;
		RelativeLayout rl_Havetime, rl_noHavetime;
		
		TextView tv_item_redbit;
		
		TextView tv_time;
	}
	
	Context mcontext;
	/**
	 * Stays null until setmList or refresh runs, so the one-argument constructor needs one of them
	 * before the list asks for a count.
	 */
	List<LiCaiInfo> mList=null;
	/** The running timers of mList's rows, cancelled when the list is replaced or the screen ends. */
	List<CountDownTimer> timers=new ArrayList<CountDownTimer>();
	
	public YingJiHuaAdapter(Context mcontext){
		this.mcontext=mcontext;
	}
	
	public YingJiHuaAdapter(Context mcontext ,List<LiCaiInfo> list){
		this.mcontext=mcontext;
		setmList(list);
	}
	
	/**
	 * Stops every row's timer; the screen calls it when it ends or replaces this adapter.
	 */
	public void cancelTimers(){
		for (CountDownTimer timer : timers){
			timer.cancel();
		}
		timers.clear();
	}
	/**
	 * Holds a position, not the item, so each tick writes to whatever entry sits at that index in
	 * mList; the timers are cancelled whenever mList is replaced.
	 */
	class TimeCount extends CountDownTimer {
	    
		int postion=0;
		
	    public TimeCount(long millisInFuture, long countDownInterval,int postion) {
	        super(millisInFuture, countDownInterval);
	        this.postion=postion;
	    }

	    @Override
	    public void onFinish() {

	    	// -1 rather than 0 marks a finished countdown; getView shows the timer panel only
	    	// while haveTime is above zero.
	    	mList.get(postion).haveTime=-1;
	    	
			notifyDataSetChanged();
	    }

	    @Override
	    public void onTick(long millisUntilFinished) {
	    		// Remaining milliseconds; each tick of any row's timer redraws the whole list
	    		// through notifyDataSetChanged.
	    		mList.get(postion).haveTime=millisUntilFinished;
	    		
	    		notifyDataSetChanged();
	    }
	}
	
	/**
	 * Takes whole seconds, and each part uses long integer division before the double conversion,
	 * e.g. 90061 gives 1天1时1分1秒 (90061/3600=25, 25/24=1 day, 25%24=1 hour, 90061/60%60=1 minute,
	 * 90061%60=1 second).
	 */
	private String Totime(long time){
		double day1 =time / 3600 / 24;
        double hour1 =   time / 3600 % 24;
        double minute1 =   time / 60 % 60;
        double second1 = time % 60;
        
        return (int)day1+"天"+(int)hour1+"时"+(int)minute1+"分"+(int)second1+"秒";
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

	
	public void refresh(List<LiCaiInfo> list){
		setmList(list);
		
		notifyDataSetChanged();
	}
	
	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = new ViewHolder ();
		
		// A recycled row already carries its ViewHolder as tag; only a new row is inflated and has
		// its views looked up.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.activity_yingjihua_fragment_item,null);
			
			LinearLayout llLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_root);
			SupportDisplay.resetAllChildViewParam(llLayout);
			
			initView(convertView, holder);
			convertView.setTag(holder);
		}
		LiCaiInfo item = mList.get(position);
		
		holder.cirpress01.setProgress(item.percentum);
		holder.tv_item_name.setText(item.name+"");
		
		holder.tv_item_apr.setText(item.apr+"");
		holder.tv_item_timeLimitTip.setText(item.timeLimit+"");
		// 0 shows months and 1 shows days as the unit after timeLimit.
		if(item.borrowTimeType==0){
			holder.tv_item_borrowTimeType.setText("个月");
		}else if(item.borrowTimeType==1){
			holder.tv_item_borrowTimeType.setText(" 天");
		}
		
		
		
		
		if(item.haveTime>0){
			
			holder.rl_Havetime.setVisibility(View.VISIBLE);
			holder.rl_noHavetime.setVisibility(View.GONE);
			
			// haveTime is in milliseconds, so it is cut to whole seconds first; 5500 becomes 5 and
			// shows 0天0时0分5秒.
			holder.tv_time.setText(Totime(item.haveTime/1000));
			
			
		}else{
			holder.rl_Havetime.setVisibility(View.GONE);
			holder.rl_noHavetime.setVisibility(View.VISIBLE);
		}
		
		
		
		
		holder.tv_item_account.setText(item.account+"");
		
		// Category 0 labels a newcomer item, 1 an ordinary item with neither extra label, and 2 a
		// trial-money item that also shows tv_item_name_info.
		switch (item.category) {
		case 0:
			holder.tv_item_name_info.setVisibility(View.GONE);
			holder.tv_item_redbit.setVisibility(View.VISIBLE);
			holder.tv_item_redbit.setText("新手专享标");
			break;
			
		case 1:
			holder.tv_item_name_info.setVisibility(View.GONE);
			holder.tv_item_redbit.setVisibility(View.GONE);
			break;
			
		case 2:
			holder.tv_item_name_info.setVisibility(View.VISIBLE);
			holder.tv_item_redbit.setVisibility(View.VISIBLE);
			holder.tv_item_redbit.setText("体验金专享标");
			break;
			
		default:
			break;
		}
		
		
		
		return convertView;
	}
	
	
	private void initView(View parentView, ViewHolder holder) {
		holder.cirpress01 = (DonutProgress) parentView.findViewById(R.id.cirpress01);
		holder.tv_item_apr = (TextView)parentView.findViewById(R.id.tv_item_apr);
		holder.tv_item_name=(TextView)parentView.findViewById(R.id.tv_item_name);
		holder.tv_item_timeLimitTip=(TextView)parentView.findViewById(R.id.tv_item_timeLimitTip);
		holder.tv_item_borrowTimeType=(TextView)parentView.findViewById(R.id.tv_item_borrowTimeType);
		holder.tv_item_account=(TextView)parentView.findViewById(R.id.tv_item_account);
		
		holder.tv_item_name_info =(TextView)parentView.findViewById(R.id.tv_item_name_info);
		holder.tv_item_redbit=(TextView)parentView.findViewById(R.id.tv_item_redbit);
	
		holder.rl_Havetime=(RelativeLayout)parentView.findViewById(R.id.rl_Havetime);
		holder.rl_noHavetime=(RelativeLayout)parentView.findViewById(R.id.rl_noHavetime);
		
		holder.tv_time=(TextView)parentView.findViewById(R.id.tv_time);
	}
	
	public List<LiCaiInfo> getmList() {
		return mList;
	}
	/**
	 * Unlike refresh, this does not call notifyDataSetChanged; the caller must. The old rows'
	 * timers stop and the new rows with time left get theirs.
	 */
	public void setmList(List<LiCaiInfo> mList) {
		// The list must not be null, since its size is read; entries with zero or negative
		// haveTime get no timer.
		cancelTimers();
		this.mList = mList;
		for (int i=0;i<mList.size();i++){
			if(mList.get(i).haveTime >0){
				// Ticks every 1000 ms; index i ties the timer to that row, and start() returns the
				// timer so it is kept for cancelTimers.
				timers.add(new TimeCount(mList.get(i).haveTime, 1000, i).start());
			}
		}
	}
}
