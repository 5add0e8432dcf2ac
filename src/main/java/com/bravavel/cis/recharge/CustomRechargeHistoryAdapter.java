/*
 * Lists recharge history rows, showing each record's fields along with a status label and an
 * operator logo. The status comes from a separate list of code strings matched by index, and the
 * logo is picked from the number's leading three digits. Both choices are made again in every
 * getView call, so recycled rows are redrawn from the record now at that position.
 */
package com.bravavel.cis.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomRechargeHistoryAdapter extends BaseAdapter {
    Context context;
    List<RechargeListResponse> rechargeListResponseArrayList;

    /**
     * Must run parallel to rechargeListResponseArrayList: entry i gives the status code for record
     * i. getCount uses only the record list, so a shorter status list throws
     * IndexOutOfBoundsException in getView.
     */
    List<String> statuslist;

    public CustomRechargeHistoryAdapter(Context context, List<RechargeListResponse> rechargeListResponseArrayList,List<String> statuslist){
        this.context = context;
        this.rechargeListResponseArrayList = rechargeListResponseArrayList;
        this.statuslist = statuslist;
    }
    @Override
    public int getCount() {
        return rechargeListResponseArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return rechargeListResponseArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.custom_recharge_history,viewGroup, false);
        }

        TextView tv_number = view.findViewById(R.id.tv_numberrechargelist);
        tv_number.setText(rechargeListResponseArrayList.get(i).getNumber());

        TextView tv_type = view.findViewById(R.id.tv_typerechargelist);
        tv_type.setText(rechargeListResponseArrayList.get(i).getType());

        TextView tv_amount = view.findViewById(R.id.tv_amountrechargelist);
        tv_amount.setText(rechargeListResponseArrayList.get(i).getAmount());

        TextView tv_deducted = view.findViewById(R.id.tv_deductedrechargelist);
        tv_deducted.setText(rechargeListResponseArrayList.get(i).getDeducted());

        TextView tv_balance = view.findViewById(R.id.tv_balancerechargelist);
        tv_balance.setText(rechargeListResponseArrayList.get(i).getBalance());

        TextView tv_trxid = view.findViewById(R.id.tv_trxidrechargelist);
        tv_trxid.setText(rechargeListResponseArrayList.get(i).getTrxid());

        TextView tv_senttime = view.findViewById(R.id.tv_senttimerechargelist);
        tv_senttime.setText(rechargeListResponseArrayList.get(i).getSenttime());

        ImageView img_logo = view.findViewById(R.id.img_rechargelogo);

        TextView tv_status = view.findViewById(R.id.tv_completehistory);

        // Maps code strings "0" to "5" to labels and colours. For example, "3" gives "Waiting" in
        // blue. Pending and Failed share red, Waiting and Processing share blue. Any other code
        // sets neither text nor colour.
        if (statuslist.get(i).equals("0")){
            tv_status.setText("Pending");
            tv_status.setTextColor(context.getResources().getColor(R.color.red));
        }
        else if (statuslist.get(i).equals("1")){
            tv_status.setText("Sent");
            tv_status.setTextColor(context.getResources().getColor(R.color.green));
        }
        else if (statuslist.get(i).equals("2")){
            tv_status.setText("Failed");
            tv_status.setTextColor(context.getResources().getColor(R.color.red));
        }
        else if (statuslist.get(i).equals("3")){
            tv_status.setText("Waiting");
            tv_status.setTextColor(context.getResources().getColor(R.color.blue));
        }
        else if (statuslist.get(i).equals("4")){
            tv_status.setText("Processing");
            tv_status.setTextColor(context.getResources().getColor(R.color.blue));
        }
        else if (statuslist.get(i).equals("5")){
            tv_status.setText("Refunded");
            tv_status.setTextColor(context.getResources().getColor(R.color.black));
        }

        // The first matching prefix wins. A number beginning "013" or "017" takes the first logo,
        // "018" the second, "014" or "019" the third, "016" the fourth and "015" the fifth. The
        // match is on the raw string, so a number stored with a country code or a plus sign falls
        // through to the last branch.
        if (rechargeListResponseArrayList.get(i).getNumber().startsWith("017") || rechargeListResponseArrayList.get(i).getNumber().startsWith("013")){
            img_logo.setImageResource(R.drawable.gp);
        }
        else if (rechargeListResponseArrayList.get(i).getNumber().startsWith("018")){
            img_logo.setImageResource(R.drawable.robi);
        }
        else if (rechargeListResponseArrayList.get(i).getNumber().startsWith("019") || rechargeListResponseArrayList.get(i).getNumber().startsWith("014")){
            img_logo.setImageResource(R.drawable.banglalink);
        }
        else if (rechargeListResponseArrayList.get(i).getNumber().startsWith("016")){
            img_logo.setImageResource(R.drawable.airtel);
        }
        else if (rechargeListResponseArrayList.get(i).getNumber().startsWith("015")){
            img_logo.setImageResource(R.drawable.teletalk);
        }
        else {
            // The image is cleared so a recycled row does not keep the logo of the record it
            // showed before.
            img_logo.setImageDrawable(null);
        }
        return view;
    }
}
