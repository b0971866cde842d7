/*
 * Turns a list of bank entries into rows of the bank_item layout, each showing the bank name and
 * an icon chosen by keywords found in that name. Rows are recycled through a holder object stored
 * as the view's tag, so the view lookups and SupportDisplay rescaling run only when a new row is
 * inflated.
 */
package com.rallalix.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.Bank_util;

import java.util.List;

public class Bank_Apapter extends BaseAdapter {
    private Context context;
    private List<Bank_util> list;

    public Bank_Apapter(Context context, List<Bank_util> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The row count follows the list passed in by the caller, which is held as given.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bank entry; callers read entries from their own
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is created on every call, and it is replaced by the tag when a recycled
        // view is passed in.
        Uitl uitl=new Uitl();
        if (convertView!=null){
            uitl= (Uitl) convertView.getTag();
        }else{
           convertView=LayoutInflater.from(context).inflate(R.layout.bank_item,null);
            RelativeLayout layout= (RelativeLayout) convertView.findViewById(R.id.bank_item_layout);
            SupportDisplay.resetAllChildViewParam(layout);
            // The tag is set before initView fills in the same holder object, so the views
            // assigned afterwards still reach it.
            convertView.setTag(uitl);
            initView(convertView,uitl);
        }
        Bank_util utils=list.get(position);
        uitl.bank_name.setText(utils.getBankname());
        setBankICON(list.get(position).getBankname(),uitl.bank_img);
        return convertView;
    }
    private void initView(View view,Uitl uitl){
        uitl.bank_name= (TextView) view.findViewById(R.id.bank_name);
        uitl.bank_img= (ImageView) view.findViewById(R.id.bank_img);
    }
    /**
     * The checks run in order and the first matching substring wins, so "中国建设银行" gets the icon of
     * the "中国" branch, not the "建设" one. A name that matches none of the keywords leaves the
     * current image unchanged, which on a recycled row is the icon of the bank shown there before.
     */
    private void setBankICON(String bankname, ImageView imgView) {
        if (bankname.contains("工商")) {
            imgView.setImageResource(R.drawable.boc);
        } else if (bankname.contains("农业")) {
            imgView.setImageResource(R.drawable.abc);
        } else if (bankname.contains("中国")) {
            imgView.setImageResource(R.drawable.icbc);
        } else if (bankname.contains("建设")) {
            imgView.setImageResource(R.drawable.ccb);
        } else if (bankname.contains("交通")) {
            imgView.setImageResource(R.drawable.comm);
        } else if (bankname.contains("招商")) {
            imgView.setImageResource(R.drawable.cmb);
        } else if (bankname.contains("兴业")) {
            imgView.setImageResource(R.drawable.cib);
        } else if (bankname.contains("光大")) {
            imgView.setImageResource(R.drawable.ceb);
        } else if (bankname.contains("民生")) {
            imgView.setImageResource(R.drawable.cmbc);
        } else if (bankname.contains("中信")) {
            imgView.setImageResource(R.drawable.citic);
        } else if (bankname.contains("华夏")) {
            imgView.setImageResource(R.drawable.hxb);
        } else if (bankname.contains("平安")) {
            imgView.setImageResource(R.drawable.szpab);
        } else if (bankname.contains("广发")) {
            imgView.setImageResource(R.drawable.gdb);
        } else if (bankname.contains("邮政")) {
            imgView.setImageResource(R.drawable.psbc);
        } else if (bankname.contains("北京")) {
            imgView.setImageResource(R.drawable.bccb);
        } else if (bankname.contains("浦东")) {
            imgView.setImageResource(R.drawable.spdb);
        } else if (bankname.contains("上海")) {
            imgView.setImageResource(R.drawable.bos);
        }
    }
    /**
     * Holds the two views of a row, so recycled rows skip findViewById.
     */
    private class Uitl {
        TextView bank_name;
        ImageView bank_img;
    }
}
