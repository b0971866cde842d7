/*
 * Shows and edits a member's automatic-bidding settings against a remote service. onCreate wires
 * the master switch and four collapsible panels. init binds the option rows, edit fields and month
 * spinners. getdetailInfo then loads the saved settings into those views, so it must run after
 * init. The on/off switch goes through openORclose, which changes the checkbox only after the
 * server answers; the save button runs setdetailInfo, which validates the checked options, builds
 * the form body and closes the screen on success.
 */
package com.rallalix.mine.selfmotion;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.adapter.MonthAdapter;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.StringUtils;
import com.rallalix.common.util.UIHelper;
import com.rallalix.common.util.Xutil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 自动投标
 */
public class SelfMotionActivity extends CommonActivity implements View.OnClickListener {

	/**
	 * Master switch state; its listener shows se_layout only while checked, and code sets it from
	 * the server's enable flag and from the openORclose callback.
	 */
	private CheckBox se_rad_che = null;
	private RelativeLayout se_layout = null;

	/**
	 * Each of the four section checkboxes drives one panel's visibility through its listener, and
	 * closeall and openall flip all four together.
	 */
	private CheckBox se_invest_check = null;
	private CheckBox se_chek_widge_invest = null;
	private LinearLayout re_invest_linlayout = null;
	private LinearLayout se_invest_time_linlayout = null;
	private LinearLayout se_year_interest_linlayout = null;
	private CheckBox se_year_interest_check = null;
    private LinearLayout self_lin_layout;
    private CheckBox se_refund_mode_check=null;
	
    /**
     * Option buttons in groups: 01 to 03 choose the amount rule, 04 and 05 the month limit, 06 and
     * 07 the yield floor, and 08 to 10 the repayment styles, where more than one may be checked.
     */
    private RadioButton radio_bt01,radio_bt02,radio_bt03,radio_bt04,radio_bt05,radio_bt06,radio_bt07,radio_bt08,radio_bt09,radio_bt10;
    
    private Spinner Spinner_01 ,Spinner_02;
    private EditText edit_02,edit_03_1,edit_03_2,edit_07;
    /**
     * Values behind Spinner_01 (lower month bound, 0 to 12); position equals value, so
     * setSelection(timelimitDown) picks the stored month directly.
     */
    Integer[] numlist1 = new Integer[]{0 ,1 ,2 ,3 ,4 ,5 ,6 ,7 ,8 ,9 ,10 ,11 ,12};
    /**
     * Values behind Spinner_02 (upper bound, 1 to 12); position is value minus one, e.g. a stored
     * timelimitUp of 6 is shown with setSelection(5).
     */
    Integer[] numlist2 = new Integer[]{1 ,2 ,3 ,4 ,5 ,6 ,7 ,8 ,9 ,10 ,11 ,12};
    private MonthAdapter mMonthAdapter1;    
    private MonthAdapter mMonthAdapter2;    
    
    /**
     * Values read from the server's auto object; only id is sent back on save, the rest just seed
     * the views.
     */
    String style;
    boolean enable;
    int tenderStyle;
    String id;
    int money;
    int min;
    int max;
    private TextView tv_useMoney;
    double useMoney;
    /**
     * Month bounds sent on save; written both from the loaded settings and by the spinner
     * selection listeners.
     */
    int timelimitDown,timelimitUp;
    private LinearLayout ll_radio_01,ll_radio_02,ll_radio_03,ll_radio_04,ll_radio_05,ll_radio_06,ll_radio_07,ll_radio_08,ll_radio_09,ll_radio_10;
    double aprDown;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_self_motion);
        setTitle("自动投标");
        super.onCreate(savedInstanceState);
        findViewById(R.id.self_motion_tv).setOnClickListener(this);
        se_layout = (RelativeLayout) findViewById(R.id.se_layout);
        se_rad_che = (CheckBox) findViewById(R.id.se_rad_che);

        findViewById(R.id.se_re_invest_tv).setOnClickListener(this);
        se_chek_widge_invest = (CheckBox) findViewById(R.id.se_chek_widge_invest);
        
        findViewById(R.id.se_invest_time).setOnClickListener(this);
        se_invest_check = (CheckBox) findViewById(R.id.se_invest_check);

        findViewById(R.id.se_year_interest).setOnClickListener(this);
        se_year_interest_check = (CheckBox) findViewById(R.id.se_year_interest_check);

        findViewById(R.id.se_refund_mode_layout).setOnClickListener(this);
        se_refund_mode_check = (CheckBox) findViewById(R.id.se_refund_mode_check);

        self_lin_layout = (LinearLayout) findViewById(R.id.self_lin_layout);
        re_invest_linlayout = (LinearLayout) findViewById(R.id.re_invest_linlayout);
        se_invest_time_linlayout = (LinearLayout) findViewById(R.id.se_invest_time_linlayout);
        se_year_interest_linlayout = (LinearLayout) findViewById(R.id.se_year_interest_linlayout);
        

        // Each listener below shows its panel when checked and sets it GONE when not; setChecked
        // calls made in code fire these too, so closeall, openall and the load callback also
        // change visibility.
        se_rad_che
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            se_layout.setVisibility(View.VISIBLE);
                        } else {
                            se_layout.setVisibility(View.GONE);
                        }

                    }
                });
        se_chek_widge_invest
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            re_invest_linlayout.setVisibility(View.VISIBLE);
                        } else {
                            re_invest_linlayout.setVisibility(View.GONE);
                        }

                    }
                });
        se_invest_check
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            se_invest_time_linlayout.setVisibility(View.VISIBLE);
                        } else {
                            se_invest_time_linlayout.setVisibility(View.GONE);
                        }

                    }
                });

        se_year_interest_check
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            se_year_interest_linlayout
                                    .setVisibility(View.VISIBLE);
                        } else {
                            se_year_interest_linlayout.setVisibility(View.GONE);
                        }

                    }
                });

        se_refund_mode_check
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            self_lin_layout.setVisibility(View.VISIBLE);
                        } else {
                            self_lin_layout.setVisibility(View.GONE);
                        }

                    }
                });
        // init must come first, since the load callback writes into the views that init looks up.
        init();
        getdetailInfo();
    }

	@Override
	protected void resetLayout() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_activity_selfMotion);
		SupportDisplay.resetAllChildViewParam(layout);
	}
	/**
	 * 初始化
	 */
	private void init() {
		tv_useMoney = (TextView) findViewById(R.id.tv_useMoney);
		
		// Only the first amount row is bound through its label; the other rows use their whole
		// LinearLayout as the click target.
		findViewById(R.id.tv_radio_01).setOnClickListener(this);
		
		ll_radio_02 = (LinearLayout) findViewById(R.id.ll_radio_02);
		ll_radio_02.setOnClickListener(this);
		ll_radio_03 = (LinearLayout) findViewById(R.id.ll_radio_03);
		ll_radio_03.setOnClickListener(this);
		
		ll_radio_04 = (LinearLayout) findViewById(R.id.ll_radio_04);
		ll_radio_04.setOnClickListener(this);
		ll_radio_05 = (LinearLayout) findViewById(R.id.ll_radio_05);
		ll_radio_05.setOnClickListener(this);
		
		ll_radio_06 = (LinearLayout) findViewById(R.id.ll_radio_06);
		ll_radio_06.setOnClickListener(this);
		ll_radio_07 = (LinearLayout) findViewById(R.id.ll_radio_07);
		ll_radio_07.setOnClickListener(this);
		ll_radio_08 = (LinearLayout) findViewById(R.id.ll_radio_08);
		ll_radio_08.setOnClickListener(this);
		ll_radio_09 = (LinearLayout) findViewById(R.id.ll_radio_09);
		ll_radio_09.setOnClickListener(this);
		ll_radio_10 = (LinearLayout) findViewById(R.id.ll_radio_10);
		ll_radio_10.setOnClickListener(this);
		radio_bt01 = (RadioButton) findViewById(R.id.radio_bt01);
		radio_bt02 = (RadioButton) findViewById(R.id.radio_bt02);
		radio_bt03 = (RadioButton) findViewById(R.id.radio_bt03);
		radio_bt04 = (RadioButton) findViewById(R.id.radio_bt04);
		radio_bt05 = (RadioButton) findViewById(R.id.radio_bt05);
		radio_bt06 = (RadioButton) findViewById(R.id.radio_bt06);
		radio_bt07 = (RadioButton) findViewById(R.id.radio_bt07);
		radio_bt08 = (RadioButton) findViewById(R.id.radio_bt08);
		radio_bt09 = (RadioButton) findViewById(R.id.radio_bt09);
		radio_bt10 = (RadioButton) findViewById(R.id.radio_bt10);
		
		edit_02 = (EditText) findViewById(R.id.edit_02);
		edit_03_1 = (EditText) findViewById(R.id.edit_03_1);
		edit_03_2 = (EditText) findViewById(R.id.edit_03_2);
		edit_07 = (EditText) findViewById(R.id.edit_07);
		// The yield field gets UIHelper.setPricePoint; its text is later parsed with
		// Double.parseDouble on save.
		UIHelper.setPricePoint(edit_07);
		// Each listener below ties an input to its option: checking enables it, unchecking
		// disables and clears it, so deselecting an option drops whatever was typed.
		radio_bt02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				edit_02.setEnabled(isChecked);
				if (!isChecked) {
					edit_02.setText("");
				}
			}
		});
		radio_bt03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				edit_03_1.setEnabled(isChecked);
				edit_03_2.setEnabled(isChecked);
				if (!isChecked) {
					edit_03_1.setText("");
					edit_03_2.setText("");
				}
			}
		});
		// This listener reads Spinner_01 and Spinner_02, which are assigned further down; it runs
		// only on a later check change, after both exist. Unchecking resets both to position 0,
		// i.e. months 0 and 1.
		radio_bt05.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Spinner_01.setEnabled(isChecked);
				Spinner_02.setEnabled(isChecked);
				if (!isChecked) {
					Spinner_01.setSelection(0);
					Spinner_02.setSelection(0);
				}
			}
		});

		radio_bt07.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				edit_07.setEnabled(isChecked);
				if (!isChecked) {
					edit_07.setText("");
				}
			}
		});
		Spinner_01 = (Spinner) findViewById(R.id.Spinner_01);
		Spinner_02 = (Spinner) findViewById(R.id.Spinner_02);
		mMonthAdapter1 = new MonthAdapter(getList(numlist1), this);
		mMonthAdapter2 = new MonthAdapter(getList(numlist2), this);
		Spinner_01.setAdapter(mMonthAdapter1);
		Spinner_02.setAdapter(mMonthAdapter2);
		// Selecting an item hides the month text and shows the right-hand view inside the
		// displayed row, then maps the position through numlist1, e.g. position 3 gives
		// timelimitDown = 3.
		Spinner_01.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {

		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view,
		            int pos, long id) {
				TextView tv = (TextView) view.findViewById(R.id.tv_month_item);
				tv.setVisibility(View.GONE);
				RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_rightview);
				rl.setVisibility(View.VISIBLE);
				timelimitDown = numlist1[pos];
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		        // Nothing
		    }

		});
		// Same as above for the upper bound, but numlist2 is offset by one: position 3 gives
		// timelimitUp = 4.
		Spinner_02.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {

		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view,
		            int pos, long id) {
				TextView tv = (TextView) view.findViewById(R.id.tv_month_item);
				tv.setVisibility(View.GONE);
				RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_rightview);
				rl.setVisibility(View.VISIBLE);
				timelimitUp = numlist2[pos];
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		        // Nothing
		    }

		});
		findViewById(R.id.btn_save).setOnClickListener(this);
	}
	/**
	 * Turns the Integer array into strings in the same order, so adapter positions match array
	 * indices; {0, 1, 2} becomes "0", "1", "2".
	 */
	private List<String> getList(Integer[] numlist){
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < numlist.length; i++) {
			list.add("" + numlist[i]);
		}
		return list;
	}
	
	 /**自动投标详细资料
     */
    private void getdetailInfo() {
    	
    	ApiAccess.showCustomProgress(this,"请稍后...",false);
		
        RequestParams params = new RequestParams(URLs.WX_HOST + "member/auto/detail.html");
        
        Xutil.request(HttpMethod.GET, params, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {
                // Code 0 reports the server message, code 1 carries the JSON body, and other codes
                // are ignored.
                if (code==0) {
                    showToast(msg);
                }else if (code==1) {
                    try {
                        // The body holds an account object, whose useMoney is shown as the
                        // available balance, and an auto object with the saved rules.
                        JSONObject obj = new JSONObject(result);
                        JSONObject account = obj.optJSONObject("account");
                        useMoney = account.optDouble("useMoney");
                        tv_useMoney.setText(useMoney+"");
                        
                        JSONObject auto = obj.optJSONObject("auto");
                        
                        id = auto.optString("id");
                        // optDouble gives NaN when aprDown is missing; NaN fails the > 0 test
                        // below, which then selects radio_bt06.
                        aprDown = auto.optDouble("aprDown");
                        
                        enable = auto.optBoolean("enable");
                        // optInt yields 0 for missing keys, so an absent amount or limit reads as
                        // 0.
                        max = auto.optInt("max");
                        min = auto.optInt("min");
                        money = auto.optInt("money");
                        style = auto.optString("style");
                        tenderStyle = auto.optInt("tenderStyle");
                        
                        switch (tenderStyle) {//1表示全部投资，2表示固定资金投资，3表示按资金区间投资
                        case 1:
                            radio_bt01.setChecked(true);
                            radio_bt02.setChecked(false);
                            radio_bt03.setChecked(false);
                            break;
                        case 2:
                            radio_bt01.setChecked(false);
                            radio_bt02.setChecked(true);
                            radio_bt03.setChecked(false);
                            // The field is filled after radio_bt02 is checked; its listener has
                            // already enabled it and clears text only on uncheck, so this value
                            // stays.
                            edit_02.setText(money+"");
                            break;
                        case 3:
                            radio_bt01.setChecked(false);
                            radio_bt02.setChecked(false);
                            radio_bt03.setChecked(true);
                            edit_03_1.setText(min+"");
                            edit_03_2.setText(max+"");
                            break;

                        // Any other tenderStyle leaves the three amount buttons as they were.
                        default:
                            break;
                        }
                        timelimitDown = auto.optInt("timelimitDown");
                        timelimitUp = auto.optInt("timelimitUp");
                        // A positive upper bound means a month range is set. setSelection with
                        // true fires onItemSelected, which rewrites timelimitDown/Up from the same
                        // positions, e.g. down 2 and up 6 select positions 2 and 5.
                        if (timelimitUp>0) {
                        	radio_bt04.setChecked(false);
                        	radio_bt05.setChecked(true);
                        	Spinner_01.setSelection(timelimitDown, true);
                        	Spinner_02.setSelection(timelimitUp-1, true);
        				}else{
        					// No range: if radio_bt05 was checked, its listener now disables both
        					// spinners and resets them to position 0.
        					radio_bt04.setChecked(true);
                        	radio_bt05.setChecked(false);
        				}
                        if (aprDown>0) {
                        	radio_bt06.setChecked(false);
                        	radio_bt07.setChecked(true);
                        	edit_07.setText(aprDown+"");
        				}else{
        					radio_bt06.setChecked(true);
                        	radio_bt07.setChecked(false);
        				}
                        
						// Repayment style is a string of codes matched by character: 2 maps to
						// radio_bt08, 1 to radio_bt09 and 3 to radio_bt10, the same mapping save
						// writes back.
						if (style.contains("2")) {
							radio_bt08.setChecked(true);
						}else{
							radio_bt08.setChecked(false);
						}
						if (style.contains("1")) {
							radio_bt09.setChecked(true);
						}else{
							radio_bt09.setChecked(false);
						}
						if (style.contains("3")) {
							radio_bt10.setChecked(true);
						}else{
							radio_bt10.setChecked(false);
						}
						// An empty style is treated as all three styles selected, overriding the
						// checks above.
						if (StringUtils.isEmpty(style)) {
							radio_bt08.setChecked(true);
							radio_bt09.setChecked(true);
							radio_bt10.setChecked(true);
						}
                        
                        // Setting se_rad_che also shows or hides se_layout through its listener.
                        if (enable) {
                            se_rad_che.setChecked(true);
                        }else{
                            se_rad_che.setChecked(false);
                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged; views already set before the failure keep
                        // their new values.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
	
	/**自动投标开关
	 * @param isOpen
	 */
	private void openORclose(final boolean isOpen) {
		
		ApiAccess.showCustomProgress(this,"请稍后...",false);
		
		RequestParams params = new RequestParams(URLs.WX_HOST + "member/auto/modifyStatus.html");

		// The requested state is sent as the text "true" or "false".
		params.addBodyParameter("enable", isOpen+"");
		Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {
			@Override
			public void finish(int code, String msg, String result) {
				if (code==0) {
					showToast(msg);
				}else if (code==1) {
					// The checkbox follows the requested state only after code 1, so a code 0
					// reply leaves the switch unchanged; on success a message is shown only when
					// turning off.
					se_rad_che.setChecked(isOpen);
					if (!isOpen) {
						showToast(msg);
					}
				}
			}
		});
	}
	
	/**自动投标详细保存
	 */
	private void setdetailInfo() {
		 // Validation runs while params are built; any failed check shows a toast and returns
		 // before the progress dialog and the request, so nothing is sent.
		 RequestParams params = new RequestParams(URLs.WX_HOST + "member/auto/modify.html");
		 // Saving always sends enable as true, together with the id loaded by getdetailInfo.
		 params.addBodyParameter("enable", "true");
		 params.addBodyParameter("id", id);
		 if (radio_bt01.isChecked()) {
			 params.addBodyParameter("tenderStyle", "1");
		 }
		 if (radio_bt02.isChecked()) {
			 params.addBodyParameter("tenderStyle", "2");
			 if (edit_02.getText().toString().length()<=0) {
					showToast("请输入投资金额");
					return;
				}
			 // A fixed amount must be at least 100, e.g. 50 is rejected and 100 passes.
			 if (Integer.parseInt(edit_02.getText().toString())<100) {
				showToast("输入投资金额至少100元");
				return;
			}
			 params.addBodyParameter("money", edit_02.getText().toString());
		 }
		 if (radio_bt03.isChecked()) {
			 params.addBodyParameter("tenderStyle", "3");
			 if (edit_03_1.getText().toString().length()<=0 || edit_03_2.getText().toString().length()<=0) {
				showToast("请补全投资资金区间");
				return;
			}
			 // Both range ends must be at least 100 and min must not exceed max, e.g. 500 to 200
			 // is rejected while 300 to 300 passes.
			 if (Integer.parseInt(edit_03_1.getText().toString())<100 ||Integer.parseInt(edit_03_2.getText().toString())<100) {
				showToast("投资资金区间不能小于100");
				return;
			}
			 if (Integer.parseInt(edit_03_1.getText().toString())>Integer.parseInt(edit_03_2.getText().toString())) {
				showToast("投资资金区间输入有误");
				return;
			}
			 params.addBodyParameter("min", edit_03_1.getText().toString());
			 params.addBodyParameter("max", edit_03_2.getText().toString());
		 }
		 // With radio_bt04 or radio_bt06 checked, no month or yield parameter is added at all.
		 if (radio_bt04.isChecked()) {
			 
		 }
		 if (radio_bt05.isChecked()) {
			 // The spinner-derived months are compared, e.g. down 6 and up 3 is rejected; equal
			 // months pass.
			 if (timelimitUp<timelimitDown) {
				showToast("月范围输入不正确");
				return;
			}
			 params.addBodyParameter("timelimitUp", timelimitUp+"");
			 params.addBodyParameter("timelimitDown", timelimitDown+"");
		 }
		 if (radio_bt06.isChecked()) {
			 
		 }
		 if (radio_bt07.isChecked()) {
			 if (edit_07.getText().toString().length()<=0) {
				showToast("请输入年化收益的范围");
				return;
			}
			 // A yield floor above 24 is rejected; 24 itself passes.
			 if (Double.parseDouble(edit_07.getText().toString())>24) {
				showToast("年化收益不能超过24");
				return;
			}
			 params.addBodyParameter("aprDown", edit_07.getText().toString());
		 }
		 // Repayment codes are joined with " ," and the last two characters are cut: checking 08
		 // and 10 builds "2 ,3 ," and sends "2 ,3".
		 StringBuffer style = new StringBuffer();
		 
		 if (radio_bt08.isChecked()) {
			 style.append("2 ,");
		 }
		 if (radio_bt09.isChecked()) {
			 style.append("1 ,");
		 }
		 if (radio_bt10.isChecked()) {
			 style.append("3 ,");
		 }

		 params.addBodyParameter("style", style.substring(0, style.length()-2));
		 
		 ApiAccess.showCustomProgress(this,"设置保存中，请稍后...",false);
		 
	        Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {
	            @Override
	            public void finish(int code, String msg, String result) {
	                // Any code other than 0 counts as success, showing a confirmation and closing
	                // the screen.
	                if (code==0) {
	                    showToast(msg);
	                }else{
	                	showToast("自动投标设置成功");
	                	SelfMotionActivity.this.finish();
	                }
	            }
	        });
	}

    @Override
    public void onClick(View v) {
        // Dispatches every click listener registered in onCreate and init.
        switch (v.getId()) {
            case R.id.self_motion_tv:
                // Requests the opposite of the current switch state; the checkbox itself changes
                // only in the openORclose callback.
                openORclose(!(se_rad_che.isChecked()));
                break;
            case R.id.se_re_invest_tv://复投
            	// Each section header acts as a global toggle: if its own panel is open all four
            	// collapse, otherwise all four expand.
            	if (se_chek_widge_invest.isChecked()) {
            		closeall();
				}else{
					openall();
				}
                break;
            case R.id.tv_radio_01://全部投资
            	// The amount buttons are kept mutually exclusive by hand, and clicking the row
            	// already selected does nothing. Checking one fires its listener, which enables
            	// its field, while unchecking the others clears theirs.
            	if (!radio_bt01.isChecked()) {
            		radio_bt01.setChecked(true);
            		radio_bt02.setChecked(false);
            		radio_bt03.setChecked(false);
				}
            	break;
            case R.id.ll_radio_02://固定资金投资
            	if (!radio_bt02.isChecked()) {
            		radio_bt01.setChecked(false);
            		radio_bt02.setChecked(true);
            		radio_bt03.setChecked(false);
            	}
            	break;
            case R.id.ll_radio_03:
            	if (!radio_bt03.isChecked()) {
            		radio_bt01.setChecked(false);
            		radio_bt02.setChecked(false);
            		radio_bt03.setChecked(true);
            	}
            	break;
            case R.id.se_invest_time:
            	if (se_invest_check.isChecked()) {
            		closeall();
            	}else{
            		openall();
            	}
            	break;
            	
            case R.id.ll_radio_04:
            	// Same exclusive handling for the month-limit pair; picking radio_bt04 unchecks
            	// radio_bt05, whose listener resets both spinners.
            	if (!radio_bt04.isChecked()) {
            		radio_bt04.setChecked(true);
            		radio_bt05.setChecked(false);
            	}
            	break;
            case R.id.ll_radio_05:
            	if (!radio_bt05.isChecked()) {
            		radio_bt04.setChecked(false);
            		radio_bt05.setChecked(true);
            	}
            	break;
            	
            
            case R.id.se_year_interest:
            	if (se_year_interest_check.isChecked()) {
            		closeall();
            	}else{
            		openall();
            	}
            	break;
            case R.id.ll_radio_06://年化利率
            	// Exclusive pair for the yield floor; leaving radio_bt07 clears edit_07 through
            	// its listener.
            	if (!radio_bt06.isChecked()) {
            		radio_bt06.setChecked(true);
            		radio_bt07.setChecked(false);
            	}
            	break;
            case R.id.ll_radio_07:
            	if (!radio_bt07.isChecked()) {
            		radio_bt06.setChecked(false);
            		radio_bt07.setChecked(true);
            	}
            	break;
            	
            case R.id.se_refund_mode_layout:
            	if (se_refund_mode_check.isChecked()) {
            		closeall();
            	}else{
            		openall();
            	}
            	break;
            case R.id.ll_radio_08://还款方式
            	// Repayment rows toggle independently, but unchecking the last checked one is
            	// undone with a toast, so clicks here cannot leave all three unchecked.
            	if (!radio_bt08.isChecked()) {
            		radio_bt08.setChecked(true);
				}else{
					radio_bt08.setChecked(false);
					if (!radio_bt08.isChecked() && !radio_bt09.isChecked() && !radio_bt10.isChecked()) {
						showToast("至少选择一种还款方式");
						radio_bt08.setChecked(true);
					}
				}
            	break;
            case R.id.ll_radio_09://还款方式
            	if (!radio_bt09.isChecked()) {
            		radio_bt09.setChecked(true);
				}else{
					radio_bt09.setChecked(false);
					if (!radio_bt08.isChecked() && !radio_bt09.isChecked() && !radio_bt10.isChecked()) {
						showToast("至少选择一种还款方式");
						radio_bt09.setChecked(true);
					}
				}
            	break;
            case R.id.ll_radio_10://还款方式
            	if (!radio_bt10.isChecked()) {
            		radio_bt10.setChecked(true);
				}else{
					radio_bt10.setChecked(false);
					if (!radio_bt08.isChecked() && !radio_bt09.isChecked() && !radio_bt10.isChecked()) {
						showToast("至少选择一种还款方式");
						radio_bt10.setChecked(true);
					}
				}
            	break;
            case R.id.btn_save://保存
            	setdetailInfo();
            	break;

            default:
              break;
        }

    }
	/**
	 * Unchecking all four section checkboxes hides every panel through their listeners; openall
	 * below does the reverse.
	 */
	private void closeall(){
		se_chek_widge_invest.setChecked(false);
		se_invest_check.setChecked(false);
		se_year_interest_check.setChecked(false);
		se_refund_mode_check.setChecked(false);
	}
	private void openall(){
		se_chek_widge_invest.setChecked(true);
		se_invest_check.setChecked(true);
		se_year_interest_check.setChecked(true);
		se_refund_mode_check.setChecked(true);
	}
}
