/*
 * Exercises the group pay screen: a member of a group that charges a fee opens GroupPayActivity,
 * picks Alipay or WeChat, and the screen switches to its cancel or success view according to what
 * the payment SDK reports. Alipay's PayTask is replaced by a Robolectric shadow only in the test
 * that needs a completed payment. The WeChat answer is built as a PayResp and sent over the WeChat
 * SDK's own message channel to WXPayEntryActivity, after which the pay screen must react. Every
 * test starts from openPay, which sets up the users, the group, its fee and the local charge
 * tables.
 */
package com.velvevel.im.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velvevel.im.Harness;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupChargeBean;
import com.velvevel.im.database.GroupChargeDao;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying the group fee with Alipay or WeChat. */
@RunWith(RobolectricTestRunner.class)
public class GroupPayJobsTest extends Harness {
    /**
     * Context used for the DAO writes and for sending the WeChat message.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Test-only: an Alipay that completes the payment. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    /** A member of a group with a 30 yuan monthly fee opens the pay screen as GroupInfo's rl_pay_status does. */
    private GroupPayActivity openPay() {
        // The fee is set with the owner's token before the member signs in, so every later call
        // runs as the member.
        BackendServer.Account owner = server.addUser(newPhone(), null, "abc123", "群主");
        BackendServer.Account member = server.addUser(newPhone(), null, "abc123", "成员");
        int gid = server.addGroup(owner.id, "收费群", member.id);
        ApiClient.getApi().setGroupCharge("bearer " + owner.accessToken, 0, "30", gid).blockingFirst();
        signIn(member);
        String bearer = "bearer " + member.accessToken;
        // Both local tables are filled from the member's own server data; the charge bean is then
        // read back from the charge table and passed to the pay screen as the GROUP_CHARGE extra.
        GroupInfoDao.notifyGroupInfoList(app, ApiClient.getApi().requestGroupInfo(bearer).blockingFirst().getData());
        GroupChargeDao.notifyGroupInfoList(app, ApiClient.getApi().getGroupPayState(bearer).blockingFirst().getData());
        GroupChargeBean charge = GroupChargeDao.getGroupChargeStatusByGroupId(app, gid);
        GroupPayActivity a = Robolectric.buildActivity(GroupPayActivity.class,
                new Intent(app, GroupPayActivity.class).putExtra(GroupPayActivity.GROUP_CHARGE, charge)).setup().get();
        assertEquals("收费群", text(a, R.id.tv_group_name));
        // tv_money shows the current month's renewal fee in its plain string form.
        assertEquals("" + charge.getCurMonthRenewFee(), text(a, R.id.tv_money));
        return a;
    }

    private static String text(GroupPayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks, then runs the posted work so the screen's reaction is visible at once.
     */
    private static void click(View v) {
        v.performClick();
        idle();
    }

    @Test
    public void alipayAnswersUnpaidSoTheCancelViewShows() {
        // Without the shadow, the real PayTask does not report a completed payment, so the screen
        // shows the cancel view, relabels its button and closes on the next press.
        GroupPayActivity a = openPay();
        // neither way chosen: the server asks for one
        click(a.findViewById(R.id.cb_alipay));
        click(a.findViewById(R.id.tv_next));
        waitUntil(() -> "请选择支付方式".equals(lastToast()));

        click(a.findViewById(R.id.cb_alipay));
        click(a.findViewById(R.id.cb_next_pay));
        click(a.findViewById(R.id.tv_next));
        waitUntil(() -> a.findViewById(R.id.ll_pay_cancle).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.rl_pay_content).getVisibility());
        assertEquals("确定", text(a, R.id.tv_next));
        click(a.findViewById(R.id.tv_next));
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void aCompletedAlipayShowsSuccessAndRefreshesTheChargeStatus() {
        List<String> events = new ArrayList<>();
        // Subscribes before the screen opens so the refresh event is not missed, and is disposed
        // at the end so it does not outlive the test.
        Disposable bus = RxBus.getDefault().toFlowable(String.class).subscribe(events::add);
        GroupPayActivity a = openPay();
        // Alipay is already chosen, so tv_next alone pays with it.
        click(a.findViewById(R.id.tv_next));
        waitUntil(() -> a.findViewById(R.id.ll_pay_success).getVisibility() == View.VISIBLE);
        assertEquals("进入群聊", text(a, R.id.tv_next));
        assertTrue(events.contains("refresh_group_charge_status"));
        bus.dispose();
    }

    @Test
    public void weChatPayCancelledInWeChatShowsTheCancelView() {
        GroupPayActivity a = openPay();
        click(a.findViewById(R.id.cb_wxpay));
        // Choosing WeChat must uncheck Alipay.
        assertFalse(((CheckBox) a.findViewById(R.id.cb_alipay)).isChecked());
        click(a.findViewById(R.id.tv_next));
        // the trade comes back and goes to WeChat, which is not on this device
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // WeChat answers through the app's WXPayEntryActivity, over its SDK's own channel
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The message is addressed to the app's own WXPayEntryActivity; send starts it through the
        // application, so its Intent is taken from the shadow's started list.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = b;
        MMessageActV2.send(app, args);
        Intent fromWeChat = shadowOf(app).getNextStartedActivity();
        // Only created, and it finishes at once; the pay screen must then show the cancel view.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).create().get();
        assertTrue(entry.isFinishing());
        waitUntil(() -> a.findViewById(R.id.ll_pay_cancle).getVisibility() == View.VISIBLE);
    }
}
