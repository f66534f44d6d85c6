/*
 * Shows a renewal reminder for a group's paid period. onCreate formats the bean's expiration date
 * as a Chinese year-month-day string and inserts it into the message. Cancel only closes the
 * dialog; pay closes it and hands the same GroupChargeBean to the listener if one is set. The bean
 * must be supplied at construction because onCreate reads it. A static helper turns a date string
 * in a given pattern into epoch milliseconds.
 */
package com.velvevel.im.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvevel.im.R;
import com.velvevel.im.bean.GroupChargeBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//充值提醒
public class PayDialog extends Dialog {
    private TextView tv_cancle;
    private TextView tv_content;
    private TextView tv_pay;
    private OnPayClickListener onPayClickListener;

    public void setOnPayClickListener(OnPayClickListener onPayClickListener) {
        this.onPayClickListener = onPayClickListener;
    }

    private GroupChargeBean groupChargeBean;
    public PayDialog(Context context,GroupChargeBean chargeBean) {
        super(context, R.style.shieldDialog);
        groupChargeBean = chargeBean;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_charge);
        tv_cancle = (TextView)findViewById(R.id.tv_cancle);
        tv_content = (TextView)findViewById(R.id.tv_content) ;
        tv_pay = (TextView)findViewById(R.id.tv_pay);
        // The raw expiration string is the fallback: if parsing fails, the message shows it
        // unchanged.
        String content = groupChargeBean.getExpirationDate();
            try {
                // SimpleDateFormat.parse reads only from the start of the text, so anything after
                // the yyyy-MM-dd part is ignored.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = simpleDateFormat.parse(groupChargeBean.getExpirationDate());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar.MONTH is zero-based, hence the +1. Month and day are not zero-padded,
                // so a parsed month of 03 appears as 3.
                content = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tv_content.setText("\t\t\t\t您在本群的付费权益将于" + content+"过期,为保证本群正常使用请及时续费。");

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before the callback, and passes the bean given at construction.
                dismiss();
                if (onPayClickListener != null){
                    onPayClickListener.payClick(groupChargeBean);
                }
            }
        });
    }

    public interface OnPayClickListener{
        void payClick(GroupChargeBean groupChargeBean);
    }

    /**
     * Parses time with pattern and returns epoch milliseconds in the default time zone. Any
     * failure returns 0, including an invalid pattern, unparsable text or a null argument.
     */
    public static Long getTimeLong(String pattern, String time)
    {
        try
        {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            Date date = simpleDateFormat.parse(time);
            return date.getTime();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0L;
    }
}
