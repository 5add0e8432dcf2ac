/*
 * Builds the reports menu by inflating report_fragment and wiring each of its eight image buttons
 * to open a report screen. The two history buttons both open RechargeHistoryActivity and differ
 * only in the "status" extra. Three buttons share ResellerReportActivity, told apart by the
 * "activity" extra: "reseller", "service" or "profit". The tariff, payment history and pending
 * buttons open their own activities without extras.
 */
package com.bravavel.cis.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ReportFragment extends Fragment {

    ImageView btn_allrecharge, btn_mBanking, btn_terrif, btn_paymenthistory, btn_resellerreport, btn_service, btn_pending, btn_profitandcost;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.report_fragment, container, false);

        btn_allrecharge = (ImageView) rootView.findViewById(R.id.img_allrecharge);
        btn_mBanking = (ImageView) rootView.findViewById(R.id.img_mbanking);
        btn_terrif = (ImageView) rootView.findViewById(R.id.img_terrif);
        btn_paymenthistory = (ImageView) rootView.findViewById(R.id.img_paymenthistory);
        btn_resellerreport = (ImageView) rootView.findViewById(R.id.img_resellerreport);
        btn_service = (ImageView) rootView.findViewById(R.id.img_servicereport);
        btn_profitandcost = (ImageView) rootView.findViewById(R.id.img_profitandcostreport);
        btn_pending = (ImageView) rootView.findViewById(R.id.img_pending);

        btn_allrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status value must be one that RechargeHistoryActivity checks, "recharge" or
                // "mbanking". Any other value leaves that screen with its default title and no
                // request.
                startActivity(new Intent(getActivity(), RechargeHistoryActivity.class).putExtra("status", "recharge"));
            }
        });

        btn_mBanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RechargeHistoryActivity.class).putExtra("status", "mbanking"));
            }
        });

        btn_terrif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RatePlanListActivity.class));
            }
        });

        btn_paymenthistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PaymentHistoryActivity.class));
            }
        });

        btn_resellerreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button builds the intent in two steps, but the result has the same shape as
                // the service and profit buttons below, differing only in the extra's value.
                Intent intent = new Intent(getActivity(), ResellerReportActivity.class);
                intent.putExtra("activity", "reseller");
                startActivity(intent);
            }
        });

        btn_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ResellerReportActivity.class).putExtra("activity", "service"));
            }
        });

        btn_profitandcost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ResellerReportActivity.class).putExtra("activity", "profit"));
            }
        });

        btn_pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending screen is opened with no extras, so it gets no mode value from this
                // menu.
                startActivity(new Intent(getActivity(), PendingActivity.class));
            }
        });

        // The view is returned with all listeners attached, and the host then adds it to the
        // container.
        return rootView;
    }
}
