/*
 * Drives the rewards screens from end to end: connecting an account, the dashboard's points and
 * lists, redeeming a perk, claiming a voucher, referring a friend and disconnecting. perkToken
 * signs in member 1 and connects through the registration form. It leaves that activity in the
 * connect field and the token in Settings. dashboard then opens the dashboard and waits for its
 * three loads in a fixed order. Each served call follows the action that should send that request,
 * and rows turns the dashboard list into strings so the tests can assert on its contents.
 */
package com.zalvaro.m76;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rewards screens against the replacement of the rewards service.
 */
public class PerkvilleTest extends AppTest {

    /**
     * Set by perkToken so a test can inspect what the registration screen did after the token
     * request; it stays null until perkToken runs.
     */
    private PerkvilleRegistrationActivity connect;

    /**
     * Connects with credentials the server accepts and returns the token that Settings holds
     * afterwards, or null if the connection failed. The credentials GET is awaited before the form
     * is filled, and the save menu item is what leads to the token POST.
     */
    private String perkToken() throws Exception {
        signIn(1);
        connect = start(PerkvilleRegistrationActivity.class, new Intent(app, PerkvilleRegistrationActivity.class));
        served("GET /hdn_provider_credentials/m76gym");
        ((TextView) connect.findViewById(R.id.perkvilleUserName)).setText("ana.perks");
        ((TextView) connect.findViewById(R.id.perkvillePwd)).setText("sunny-7");
        shadowOf(connect).clickMenuItem(R.id.action_menu_reimburs_save);
        served("POST /api/token");
        return Settings.getInstance(app).getPerkvilleToken();
    }

    /**
     * Reads every adapter position as a string. A row with a header title becomes "# " plus that
     * title; any other row becomes its description, a space and its points text, for example "Free
     * smoothie 500pts".
     */
    private List<String> rows(PerkvilleDashboardActivity dashboard) {
        RecyclerView list = dashboard.findViewById(R.id.perkListActivePoints);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView header = row.findViewById(R.id.libraryHeaderTitle);
            rows.add(header != null ? "# " + header.getText() : ((TextView) row.findViewById(R.id.itemPerkDesc)).getText() + " "
                    + ((TextView) row.findViewById(R.id.itemPerkPoints)).getText());
        }
        return rows;
    }

    private PerkvilleDashboardActivity dashboard() throws Exception {
        // Clearing the request log first keeps requests from the connect step out of the checks
        // that follow.
        server.log.clear();
        PerkvilleDashboardActivity dashboard = start(PerkvilleDashboardActivity.class, new Intent(app, PerkvilleDashboardActivity.class));
        // The dashboard's three loads are awaited in this order: transactions, perks/2, then the
        // perks list.
        served("GET /v2/transactions");
        served("GET /v2/perks/2");
        served("GET /v2/perks");
        return dashboard;
    }

    @Test
    public void connectOpensTheDashboard() throws Exception {
        signIn(1);
        // Two connection attempts with bad input come before the working connection made by
        // perkToken.
        PerkvilleRegistrationActivity wrong = start(PerkvilleRegistrationActivity.class, new Intent(app, PerkvilleRegistrationActivity.class));
        served("GET /hdn_provider_credentials/m76gym");
        ((TextView) wrong.findViewById(R.id.perkvilleUserName)).setText("ana.perks");
        ((TextView) wrong.findViewById(R.id.perkvillePwd)).setText("no");
        shadowOf(wrong).clickMenuItem(R.id.action_menu_reimburs_save);
        // A password of "no" is stopped by the form itself and shown as the password field's
        // error.
        assertEquals(wrong.getString(R.string.perk_validation_password),
                ((android.support.design.widget.TextInputLayout) wrong.findViewById(R.id.perkvilleInputLayoutPwd)).getError());
        ((TextView) wrong.findViewById(R.id.perkvillePwd)).setText("rainy-8");
        shadowOf(wrong).clickMenuItem(R.id.action_menu_reimburs_save);
        served("POST /api/token");
        // The second password passes the form, but the token request fails: the user-name error
        // text shows and no token is stored.
        assertTrue(showsText(wrong.getWindow().getDecorView(), wrong.getString(R.string.perk_error_user_name)));
        assertNull(Settings.getInstance(app).getPerkvilleToken());

        assertTrue(perkToken() != null);
        // After a good connection the registration screen opens the dashboard and finishes itself.
        assertEquals(PerkvilleDashboardActivity.class.getName(), shadowOf(connect).getNextStartedActivity().getComponent().getClassName());
        assertTrue(connect.isFinishing());
    }

    @Test
    public void dashboardShowsPointsPerksCatalogueAndVouchers() throws Exception {
        perkToken();
        PerkvilleDashboardActivity dashboard = dashboard();

        // This balance of 1200 is the figure the redeem test below counts down from.
        assertEquals("1200", ((TextView) dashboard.findViewById(R.id.perkPoints)).getText().toString());
        assertEquals("Zalvaro Rewards", ((TextView) dashboard.findViewById(R.id.perkLocation)).getText().toString());
        List<String> rows = rows(dashboard);
        // The member's perks, the catalogue under its two headers (no point adjustment), the vouchers.
        assertTrue(rows.toString(), rows.contains("# " + dashboard.getString(R.string.perk_header_perks)));
        assertTrue(rows.contains("# " + dashboard.getString(R.string.perk_header_earn)));
        assertTrue(rows.contains("# " + dashboard.getString(R.string.perk_header_redeem)));
        assertTrue(rows.contains("# " + dashboard.getString(R.string.perk_header_voucher)));
        // The same perk row must appear exactly four times, so the count less one must be 3.
        assertEquals(3, rows.stream().filter(r -> r.equals("Free smoothie 500pts")).count() - 1);
        assertFalse(rows.contains("Adjustment 1pts"));
    }

    @Test
    public void redeemPerkTakesPointsAndMakesAVoucher() throws Exception {
        perkToken();
        PerkvilleDashboardActivity dashboard = dashboard();
        RecyclerView list = dashboard.findViewById(R.id.perkListActivePoints);
        List<String> rows = rows(dashboard);
        // One position past the redeem header is the first perk under it.
        int redeem = rows.indexOf("# " + dashboard.getString(R.string.perk_header_redeem)) + 1;
        row(list, redeem).performClick();
        served("POST /v2/transactions");

        JsonObject connection = server.first("pvResources", "resource_uri", "/v2/connections/1/");
        // 700 equals the 1200 shown on the dashboard less 500, read from the connection record the
        // server keeps.
        assertEquals(700, connection.get("point_balance").getAsInt());
        // The redemption adds one transaction, which brings the server's list to three.
        assertEquals(3, server.list("pvTransactions").size());
        // An earn perk's tap redeems nothing.
        row(list, rows.indexOf("# " + dashboard.getString(R.string.perk_header_earn)) + 1).performClick();
        // A fixed pause gives any request from the earn tap time to reach the server before the
        // count is taken again.
        Thread.sleep(200);
        assertEquals(3, server.list("pvTransactions").size());
    }

    @Test
    public void claimVoucherOnceOnly() throws Exception {
        perkToken();
        // The voucher is opened by its URI, but the claim that follows is sent by its voucher id,
        // 1001, which is also the barcode number shown.
        PerkvilleRedeemActivity claim = start(PerkvilleRedeemActivity.class, new Intent(app, PerkvilleRedeemActivity.class).putExtra("voucher_uri", "/v2/vouchers/1/"));
        served("GET /v2/vouchers/1");
        assertEquals("1001", ((TextView) claim.findViewById(R.id.barcodeNumber)).getText().toString());
        claim.findViewById(R.id.perkClaimBtn).performClick();
        served("PATCH /v2/vouchers/1001");
        assertEquals(claim.getString(R.string.perk_redeem_thank),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("USED", server.first("pvResources", "voucher_id", "1001").get("status").getAsString());

        // Opens the same voucher a second time, after the claim.
        PerkvilleRedeemActivity used = start(PerkvilleRedeemActivity.class, new Intent(app, PerkvilleRedeemActivity.class).putExtra("voucher_uri", "/v2/vouchers/1/"));
        served("GET /v2/vouchers/1");
        // waitFor allows for the voucher load finishing later; once the loaded voucher is used,
        // the claim button is disabled and the trophy shows the used image.
        waitFor(() -> !used.findViewById(R.id.perkClaimBtn).isEnabled());
        assertEquals(R.drawable.used_trophy, shadowOf(((android.widget.ImageView) used.findViewById(R.id.trophy)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void referAFriend() throws Exception {
        perkToken();
        Intent intent = new Intent(app, PerkvilleReferActivity.class).putExtra("business", "/v2/businesses/1/")
                .putExtra("location", "/v2/locations/1/").putExtra("referral_from_user", "/v2/users/7/");
        PerkvilleReferActivity refer = start(PerkvilleReferActivity.class, intent);
        TextView email = refer.findViewById(R.id.perkFriendEmail);
        email.setText("not-an-email");
        refer.findViewById(R.id.perkFriendSendBtn).performClick();
        assertEquals(refer.getString(R.string.perk_referr_invalid_email),
                ((android.support.design.widget.TextInputLayout) refer.findViewById(R.id.emailInputLayoutFriend)).getError());

        email.setText("friend@mail.example");
        refer.findViewById(R.id.perkFriendSendBtn).performClick();
        served("POST /v2/referrals");
        assertEquals(refer.getString(R.string.perk_referr_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Clearing the log means the next served check concerns only the resend.
        server.log.clear();
        refer.findViewById(R.id.perkFriendSendBtn).performClick();
        served("POST /v2/referrals");
        // The server's own refusal text is shown as the dialog message, and the server still holds
        // just one referral.
        assertEquals("This email has already been referred.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, server.list("pvReferrals").size());
    }

    @Test
    public void disconnectClearsTheToken() throws Exception {
        perkToken();
        PerkvilleDashboardActivity dashboard = dashboard();
        // Logging out removes the stored token and closes the dashboard.
        dashboard.findViewById(R.id.perkLogoutBtn).performClick();

        assertNull(Settings.getInstance(app).getPerkvilleToken());
        assertTrue(dashboard.isFinishing());
    }
}
