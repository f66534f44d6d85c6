package com.velvevel.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.velvevel.im.bean.EventMessage;
import com.velvevel.im.until.RxBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the verification code from an incoming SMS and hands it to the open code screen. The text
 * tells the purpose: 注册 is registration, 密码 a password reset, anything else a login.
 */
public class SmsReceiver extends BroadcastReceiver {

    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        StringBuilder text = new StringBuilder();
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages != null) {
            for (SmsMessage m : messages) {
                if (m != null && m.getMessageBody() != null) {
                    text.append(m.getMessageBody());
                }
            }
        }
        String body = text.toString();
        Matcher matcher = CODE.matcher(body);
        if (!matcher.find()) {
            return;
        }
        String key;
        if (body.contains("注册")) {
            key = "sms_regist";
        } else if (body.contains("密码")) {
            key = "sms_update_password";
        } else {
            key = "sms_login";
        }
        RxBus.getDefault().post(new EventMessage(key, matcher.group()));
    }
}
