/*
 * Tests session buckets on the ASF club system. It covers member 1's remaining sessions and
 * expiry, and the club's packages with and without a desc filter. It also covers buying a package
 * as member 1 and as member 2, whose card is declined, and a paid class that sends the member to
 * the packages. packages opens the package list for a desc, and purchase buys its second row, so
 * both purchase tests share one path and differ only in the member signed in.
 */
package com.zalvaro.m76;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvaro.m76.api.models.POSBucketsJSON;
import com.zalvaro.m76.classes.MainListItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member's session buckets, the club's packages and buying one, on the ASF club system.
 */
public class SessionsTest extends AppTest {

    @Test
    public void mySessionsWithRemainingAndExpiry() throws Exception {
        signIn(1);
        MemberSessionActivity sessions = start(MemberSessionActivity.class, new Intent(app, MemberSessionActivity.class)
                .putExtra("id", MainListItem.ID_ITEM.SESSION).putExtra("classlevel", 0));
        served("GET /Rest/ASFPAYREST/np/buckets/7010/100101/buckets");
        RecyclerView list = sessions.findViewById(R.id.list);

        assertEquals(2, list.getAdapter().getItemCount());
        // Each row joins the bucket's name with its remaining count, and the expiry sits in a
        // separate view.
        assertEquals("Personal Training: 8 remaining", text(row(list, 0), R.id.sessionName));
        assertEquals("Expires 12/31/2027", text(row(list, 0), R.id.sessionExp));
        // A bucket opens the club's packages of its kind.
        row(list, 0).performClick();
        // The bucket's kind is passed on in upper case as desc, though the row shows it in mixed
        // case.
        assertEquals("PERSONAL TRAINING", shadowOf(sessions).getNextStartedActivity().getStringExtra("desc"));
    }

    private ClubSessionActivity packages(String desc) throws Exception {
        // Clearing the log means only this screen's package GET is seen.
        server.log.clear();
        ClubSessionActivity packages = start(ClubSessionActivity.class, new Intent(app, ClubSessionActivity.class).putExtra("desc", desc));
        served("GET /Rest/ASFPAYREST/np/buckets/7010");
        return packages;
    }

    @Test
    public void packagesListedAndFilteredByDesc() throws Exception {
        signIn(1);
        // A null desc applies no filter, so all three packages are listed.
        ClubSessionActivity packages = packages(null);
        RecyclerView all = packages.findViewById(R.id.sessionRecyclerList);
        assertEquals(3, all.getAdapter().getItemCount());

        // A pull that finds no packages any more empties the list under the no-data text.
        JsonArray sold = server.list("posBuckets");
        // The server's package list is emptied in place, one entry at a time, so the next pull
        // receives nothing.
        while (sold.size() > 0) {
            sold.remove(0);
        }
        server.log.clear();
        pull(packages.findViewById(R.id.sessionSwipe));
        served("GET /Rest/ASFPAYREST/np/buckets/7010");
        assertEquals(0, all.getAdapter().getItemCount());
        assertEquals(packages.getString(R.string.no_data), ((TextView) packages.findViewById(R.id.noData)).getText().toString());
        // Restores the server's data for the later packages calls.
        server.reset();

        RecyclerView training = packages("Personal Training").findViewById(R.id.sessionRecyclerList);
        // The mixed-case desc still matches the upper-case package names, which gives two of the
        // three packages.
        assertEquals(2, training.getAdapter().getItemCount());
        assertEquals("PERSONAL TRAINING 5 PACK", text(row(training, 0), R.id.sessionName));

        ClubSessionActivity none = packages("Yoga");
        assertEquals(none.getString(R.string.no_data), ((TextView) none.findViewById(R.id.noData)).getText().toString());
    }

    private ClubSessionPurchaseActivity purchase(int memberId) throws Exception {
        signIn(memberId);
        // With an empty desc, the second row must be the 10-pack, P10.
        ClubSessionActivity packages = packages("");
        row((RecyclerView) packages.findViewById(R.id.sessionRecyclerList), 1).performClick();
        Intent intent = shadowOf(packages).getNextStartedActivity();
        // The tapped package is passed on as a serialized POSBucketsJSON extra.
        assertEquals("P10", ((POSBucketsJSON) intent.getSerializableExtra("bucket")).getId());
        ClubSessionPurchaseActivity pay = start(ClubSessionPurchaseActivity.class, intent);
        pay.findViewById(R.id.sessionPayBtn).performClick();
        served("POST /Rest/ASFPAYREST/np/buckets/7010/");
        return pay;
    }

    @Test
    public void purchaseAddsTheBucket() throws Exception {
        ClubSessionPurchaseActivity pay = purchase(1);

        assertEquals(pay.getString(R.string.club_ses_purchase_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Member 1 already had two buckets, so the one just bought is at index 2.
        JsonObject bought = server.where("memberBuckets", "memid", "100101").get(2).getAsJsonObject();
        assertEquals("PERSONAL TRAINING 10 PACK", bought.get("description").getAsString());
        // The new bucket starts with all ten sessions available.
        assertEquals(10, bought.get("available").getAsInt());
    }

    @Test
    public void declinedCardBuysNothing() throws Exception {
        ClubSessionPurchaseActivity pay = purchase(2);

        assertTrue(showsText(pay.getWindow().getDecorView(), pay.getString(R.string.club_ses_failure_processing_credit_card)));
        // Member 2 has no buckets at all afterwards, so the declined payment added nothing.
        assertEquals(0, server.where("memberBuckets", "memid", "100201").size());
    }

    @Test
    public void paidClassWithoutSessionsLeadsToThePackages() throws Exception {
        useProvider("5");
        signIn(2);
        NewClassesActivity classes = start(NewClassesActivity.class, new Intent(app, NewClassesActivity.class).putExtra("classlevel", 2));
        served("GET /Rest/ASFPAYREST/np/club/7010/schedules");
        // Row 1 is the paid class, which this member has no sessions for.
        row((RecyclerView) classes.findViewById(R.id.listViewClasses), 1).performClick();
        ClassesRemindActivity detail = start(ClassesRemindActivity.class, shadowOf(classes).getNextStartedActivity());
        served("GET /Rest/ASFPAYREST/np/club/7010/schedule/3003");

        TextView button = detail.findViewById(R.id.reserveBtn);
        // With no sessions left for this class, the reserve button offers a purchase instead.
        assertEquals(detail.getString(R.string.purchase_session), button.getText().toString());
        button.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ClubSessionActivity.class.getName(), next.getComponent().getClassName());
        // The purchase opens the packages filtered to the class's kind.
        assertEquals("PERSONAL TRAINING", next.getStringExtra("desc"));
    }
}
