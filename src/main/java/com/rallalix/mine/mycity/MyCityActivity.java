/*
 * Lets the user pick a province, then a city, then a district from a JSON raw resource, shown one
 * level at a time in a single ListView with a letter sidebar. setProvince, setCity and setArea
 * each set level at once, parse the cached JSON text on a worker thread, sort the beans by first
 * letter and post the new adapter to the UI thread through handler. Item taps move one level down
 * and the top cancel button moves one level up. A district tap returns the three names with result
 * code 1002.
 */
package com.rallalix.mine.mycity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.CharacterParser;
import com.rallalix.common.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择省市区
 */
public class MyCityActivity extends CommonActivity implements View.OnClickListener{

	/**
	 * Created on the thread that builds the activity, so the runnables that the worker threads
	 * post run on the UI thread, where the ListView may be touched.
	 */
	private Handler handler = new Handler();
	ProvinceAdapter provinceadapter = null;
	CityAdapter cityadapter = null;
	AreaAdapter areaadapter = null;
	private ListView listview;
	private Sidebar sidebar;
	/**
	 * Guards the one-time read of the raw resource. setCity and setArea never read it themselves
	 * and rely on cityJson already being filled by the first setProvince run.
	 */
	private boolean isFristRead =true;
	private String Province_str;
	private String City_str;
	private String Area_str;
	/**
	 * Current list level: 0 for provinces, 1 for cities and 2 for districts. It changes as soon as
	 * a set method is called, before that level's list is shown.
	 */
	private int level=0;
	List<ProvinceBean> provinlist=new ArrayList<ProvinceBean>();
	List<CityBean> citylist=new ArrayList<CityBean>();
	List<AreaBean> arealist=new ArrayList<AreaBean>();
	private String cityJson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_mine_mycity);
		this.setTitle("所在地区(省/直辖市)");
		super.onCreate(savedInstanceState);
		this.mTopDefineCancel = true;
		
		listview=(ListView)findViewById(R.id.list);
		sidebar = (Sidebar) findViewById(R.id.sidebar);	
		
		// Starts at the province level. The item listener below is added right away, while the
		// list is still loading in the background.
		setProvince();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the list of the current level, so that list must be the one
				// behind the shown adapter.
				// A tap on the list of the level before, while the next one loads, does not count.
				if (parent.getAdapter() != (level == 0 ? provinceadapter : level == 1 ? cityadapter : areaadapter)) {
					return;
				}
				switch (level) {
					case 0:
						Province_str=provinlist.get(position).getName();
						setCity(Province_str);
						CCLog.e("【选择的省份为】"+Province_str);
						break;
					case 1:
						City_str=citylist.get(position).getName();
						setArea(Province_str,City_str);
						CCLog.e("【选择的市为】"+City_str);
						break;
					case 2:
						Area_str=arealist.get(position).getName();
						CCLog.e("【选择的区为】"+Area_str);
						Intent intent=new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("Province_str",Province_str );
						bundle.putString("City_str",City_str);
						bundle.putString("Area_str",Area_str);
						intent.putExtras(bundle);
						// The caller reads the names under the keys Province_str, City_str and
						// Area_str, with result code 1002.
						setResult(1002,intent);
						finish();
						break;
				}
			}
		});
	}
	
	@Override
	protected void topDefineCancel() {
		// Steps back one level. At the top level it finishes with the same result code as a full
		// pick, but with all three names set to "".
		switch (level) {
			case 0:
				Intent intent=new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("Province_str","" );
				bundle.putString("City_str","");
				bundle.putString("Area_str","");
				intent.putExtras(bundle);
				setResult(1002,intent);
				finish();
				break;
			case 1:
				setProvince();
				break;
			case 2:
				// A city list with fewer than two entries was skipped on the way down, so going
				// back from the districts skips it too and lands on the provinces.
				if(citylist.size()<2){
					setProvince();
				}else{
					setCity(Province_str);
				}
				break;
		}
	}
	
	private void setProvince() {
		level=0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(isFristRead){
					//获取本地json文件中城市、省份信息
					InputStream in = getResources().openRawResource(R.raw.city);
					cityJson=Utils.replaceBlank(readStream(in));
					isFristRead=false;
				}
				
				try {
					JSONArray jsArray = new JSONArray(cityJson);
					// The list is replaced rather than appended to, so rebuilding it after going
					// back does not duplicate provinces.
					provinlist=new  ArrayList<ProvinceBean>();
					for (int i = 0; i < jsArray.length(); i++) 
					{
						JSONObject ProvinceOBJ = jsArray.getJSONObject(i);
						ProvinceBean mProvinceBean=new ProvinceBean();
						mProvinceBean.setName(ProvinceOBJ.optString("name"));
						// Only the first character of the converted spelling is kept, and it
						// serves both as the sort key and as the sidebar section.
						mProvinceBean.setSortLetter(CharacterParser.converterToFirstSpell(mProvinceBean.getName()).substring(0, 1));
						provinlist.add(mProvinceBean);
		            }
					// Collections.sort is stable, so names with the same first letter keep their
					// order from the JSON file.
					Collections.sort(provinlist,new CollatorComparator());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				//选择省和直辖市适配器
				handler.post(new Runnable() {
					@Override
					public void run() {
						MyCityActivity.this.setTitle("所在地区(省/直辖市)");
						// The adapter wraps the list that the worker has just finished filling.
						provinceadapter=new ProvinceAdapter(MyCityActivity.this, provinlist);
						listview.setAdapter(provinceadapter);
					}
				});
			}
			}).start();
		
		//拼音转换
		sidebar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置  
				int position = provinceadapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listview.setSelection(position);
				}
			}
		});
		
		TextView tv = (TextView) findViewById(R.id.floating_header);
		sidebar.setTextView(tv);
	}
	
	//选择市区
	private void setCity(String Province){
		level=1;
		new Thread(new Runnable() {
			@Override
			public void run() {	
				try {
					JSONArray jsArray = new JSONArray(cityJson);
					for (int i = 0; i < jsArray.length(); i++){	
						JSONObject ProvinceOBJ = jsArray.getJSONObject(i);
						String name=ProvinceOBJ.optString("name");

						// Only the province whose name matches the tapped one rebuilds citylist.
						// If none matches, the earlier list stays.
						if(Province.equals(name)){
							JSONArray cityArray = ProvinceOBJ.optJSONArray("city");
							citylist=new  ArrayList<CityBean>();
							for (int j = 0; j < cityArray.length(); j++){
			                   String cityname=cityArray.getJSONObject(j).optString("name");
			                   if(!cityname.equals("其他")){
			                	   CityBean mCityBean=new CityBean();
								   mCityBean.setName(cityname);
								   mCityBean.setSortLetter(CharacterParser.converterToFirstSpell(mCityBean.getName()).substring(0, 1));
			                	   citylist.add(mCityBean);
							   }
							}
						}
		            }
					Collections.sort(citylist, new CollatorComparator1());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				handler.post(new Runnable() {
						@Override
						public void run() {
							// With one city there is nothing to choose, so it is taken directly
							// and the district level is loaded instead. topDefineCancel mirrors
							// this skip when going back.
							if(citylist.size()<2){
								City_str=citylist.get(0).getName();
								setArea(Province_str,City_str);
							}else{
								MyCityActivity.this.setTitle("所在地区(市区)");
								cityadapter=new CityAdapter(MyCityActivity.this, citylist);
								listview.setAdapter(cityadapter);
							}
						}
					});
			}
			}).start();
			
			//拼音转换
		    sidebar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				    int position = cityadapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						listview.setSelection(position);
					}
				}
			});
			
			TextView tv = (TextView) findViewById(R.id.floating_header);
			sidebar.setTextView(tv);
	}
	
	//选择县区
	private void setArea(String Province,String City){
		level=2;
		new Thread(new Runnable() {
			@Override
			public void run() {	
				try {
					JSONArray jsArray = new JSONArray(cityJson);
					for (int i = 0; i < jsArray.length(); i++){	
						JSONObject ProvinceOBJ = jsArray.getJSONObject(i);
						String name=ProvinceOBJ.optString("name");

						// Unlike cities, each district is a plain string in the area array, not an
						// object with a name.
						if(Province.equals(name)){
							JSONArray cityArray = ProvinceOBJ.optJSONArray("city");
							for (int j = 0; j < cityArray.length(); j++){
								JSONObject CityOBJ = cityArray.getJSONObject(j);
								String cityname=CityOBJ.optString("name");
								
								if(City.equals(cityname)){
									// Rebuilt only when both the province and the city names
									// match. Otherwise arealist keeps the districts from the
									// earlier pick.
									arealist=new  ArrayList<AreaBean>();
									JSONArray areaArray = CityOBJ.getJSONArray("area");
									for (int k = 0; k < areaArray.length(); k++) {
						                String areaname=areaArray.getString(k);
										AreaBean mAreaBean=new AreaBean();
										mAreaBean.setName(areaname);
										mAreaBean.setSortLetter(CharacterParser.converterToFirstSpell(areaname).substring(0, 1));
						                arealist.add(mAreaBean);
									}
								}
							}
						}
		            }
					Collections.sort(arealist,new CollatorComparator2());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				handler.post(new Runnable() {
						@Override
						public void run() {
							//选择县和区适配器
							MyCityActivity.this.setTitle("所在地区(县/区)");
							areaadapter=new AreaAdapter(MyCityActivity.this, arealist);
							listview.setAdapter(areaadapter);
						}
					});
			}
			}).start();
			
			//拼音转换
		    sidebar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				    int position = areaadapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						listview.setSelection(position);
					}
				}
			});
			
			TextView tv = (TextView) findViewById(R.id.floating_header);
			sidebar.setTextView(tv);
			
	}
	
	@Override
	protected void resetLayout(){
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_mycity_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);	
	}
	
	//读取json
	private String readStream(InputStream inputStream) {
		// On an IOException this initial value is returned as it is.
		String jsonStr = "";
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int temp = -1;
			// Copies one byte at a time. toString then decodes the bytes with the platform default
			// charset.
			while ((temp = inputStream.read()) != -1) {
				out.write(temp);
			}
			jsonStr = out.toString();
			inputStream.close();
		} catch (IOException e) {
		}
		return jsonStr;
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * 按省拼音升序
	 */
	public class CollatorComparator implements Comparator<Object> {
		/**
		 * Uses the collator for the default locale and compares only sortLetter, so two names with
		 * the same first letter compare equal.
		 */
		Collator collator = Collator.getInstance();  
		@Override
		public int compare(Object object1, Object object2) {
			CollationKey key1 = collator.getCollationKey(((ProvinceBean)object1).getSortLetter());  
			CollationKey key2 = collator.getCollationKey(((ProvinceBean)object2).getSortLetter());  
			return key1.compareTo(key2);
		}
	}

	/**
	 * 按市拼音升序
	 */
	public class CollatorComparator1 implements Comparator<Object> {
		/**
		 * Same ordering as CollatorComparator, but for CityBean. Any other element type fails the
		 * cast.
		 */
		Collator collator = Collator.getInstance();  
			@Override
			public int compare(Object object1, Object object2) {
				CollationKey key1 = collator.getCollationKey(((CityBean)object1).getSortLetter());  
				CollationKey key2 = collator.getCollationKey(((CityBean)object2).getSortLetter());  
				return key1.compareTo(key2);
			}
		}
	
	/**
	 * 按区拼音升序
	 */
	public class CollatorComparator2 implements Comparator<Object> {
		/**
		 * Same ordering as CollatorComparator, but for AreaBean.
		 */
		Collator collator = Collator.getInstance();  
		@Override
		public int compare(Object object1, Object object2) {
			CollationKey key1 = collator.getCollationKey(((AreaBean)object1).getSortLetter());  
			CollationKey key2 = collator.getCollationKey(((AreaBean)object2).getSortLetter());  
			return key1.compareTo(key2);
		}
	}

}
