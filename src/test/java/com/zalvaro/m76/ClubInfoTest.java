/*
 * Each test signs in member 1 and opens one club screen with classlevel 0. It then waits on served
 * for the request that screen sends to the test server, and reads the rendered rows back through
 * the list's adapter. The rows helper flattens a grouped list into strings, so the food menu and
 * the partner discounts can be checked by position relative to their header rows. The last test
 * edits the server's stored lists before opening screens, to drive the empty, unreadable and
 * failing answers.
 */
package com.zalvaro.m76;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvaro.m76.api.models.CityPromotionsItemJSON;
import com.zalvaro.m76.classes.ChartLine;
import com.zalvaro.m76.views.PoolChartView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pool, food menu, promotions and partner discounts, from the replacement server's data.
 */
public class ClubInfoTest extends AppTest {

    /**
     * Sign-in comes before start so the screen finds a member when it starts. served is called
     * only after start, because the awaited request is sent by the started screen.
     */
    private <T extends android.app.Activity> T open(Class<T> type, String request) throws Exception {
        signIn(1);
        T screen = start(type, new Intent(app, type).putExtra("classlevel", 0));
        served(request);
        return screen;
    }


    /** Each row's text under this id, or "# header" for a header row. */
    private List<String> rows(RecyclerView list, int id) {
        // Header rows are told apart by holding a libraryHeaderTitle view, not by adapter view
        // type; any other row reports the text under the given id. A SNACKS header followed by
        // Protein Bar comes back as "# SNACKS", "Protein Bar", in adapter order.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            rows.add(row.findViewById(R.id.libraryHeaderTitle) != null ? "# " + text(row, R.id.libraryHeaderTitle) : text(row, id));
        }
        return rows;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void poolRowsAndTodaysChart() throws Exception {
        PoolActivity pool = open(PoolActivity.class, "GET /hdn_day_temperature/m76gym");
        RecyclerView list = pool.findViewById(R.id.poolRecyclerList);
        assertEquals(2, list.getAdapter().getItemCount());

        // The two pools may come back in either order, so the lap pool's row is picked by its name
        // rather than by position.
        View lap = row(list, 0).findViewById(R.id.poolName) != null && text(row(list, 0), R.id.poolName).equals("Lap Pool") ? row(list, 0) : row(list, 1);
        // The newest reading: 26.5 degrees, humidity 0.061.
        assertEquals("26.50\u00ba", text(lap, R.id.poolTemp));
        assertEquals("Humidity 61%", text(lap, R.id.poolHumidity));
        // The chart keeps its bars in a private lines field, read here by reflection.
        Field lines = PoolChartView.class.getDeclaredField("lines");
        lines.setAccessible(true);
        // Only lines with a value above zero count as bars, and the count must equal the hour
        // since midnight plus one: at 14:30, hours 0 through 14 give 15 bars.
        int bars = 0;
        for (ChartLine line : (ArrayList<ChartLine>) lines.get(lap.findViewById(R.id.poolHistory))) {
            bars += line.getValue() > 0 ? 1 : 0;
        }
        // One bar for each hour of today up to now.
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1, bars);
    }

    @Test
    public void foodMenuGrouped() throws Exception {
        FoodActivity food = open(FoodActivity.class, "GET /hdn_food/m76gym");
        List<String> rows = rows((RecyclerView) food.findViewById(R.id.foodMenuListView), R.id.foodMenuItemName);

        assertEquals(7, rows.size());
        // The order inside a group is not fixed, so the two rows after the SMOOTHIES header are
        // checked as a set. SNACKS only needs its first row.
        int smoothies = rows.indexOf("# SMOOTHIES");
        assertTrue(rows.subList(smoothies + 1, smoothies + 3).containsAll(java.util.Arrays.asList("Green Power", "Berry Blast")));
        assertEquals("Protein Bar", rows.get(rows.indexOf("# SNACKS") + 1));
    }

    @Test
    public void promotionsWithTheirImages() throws Exception {
        PromotionsActivity promotions = open(PromotionsActivity.class, "GET /hdn_promotions/m76gym");
        RecyclerView list = promotions.findViewById(R.id.promotionsRecyclerList);
        assertEquals(2, list.getAdapter().getItemCount());

        // Glide fetches the banner shown from the image host.
        served("GET /images/promo-january.png");
        // The banner is read from the first attached child, and waitFor polls until the image load
        // completes and sets a drawable.
        ImageView banner = list.getChildAt(0).findViewById(R.id.promotionImage);
        waitFor(() -> banner.getDrawable() != null);
    }

    @Test
    public void partnerDiscountsGroupedAndOneRedeemed() throws Exception {
        CityPromotionsActivity discounts = open(CityPromotionsActivity.class, "GET /hdn_city_promotions/1");
        // The discount screen reuses the food menu's list id and row name id, so the same rows
        // helper applies.
        RecyclerView list = discounts.findViewById(R.id.foodMenuListView);
        List<String> rows = rows(list, R.id.foodMenuItemName);
        assertEquals(5, rows.size());
        assertEquals("Runner Shop", rows.get(rows.indexOf("# SPORTS") + 1));

        // rows was built in adapter order, so the index of a name is also its adapter position for
        // the click.
        row(list, rows.indexOf("Runner Shop")).performClick();
        // Clicking a discount starts the redeem screen with the whole discount as a serializable
        // extra. The test then starts that screen with the same intent to check the barcode
        // number, the description and the barcode bitmap.
        Intent redeem = shadowOf(discounts).getNextStartedActivity();
        assertEquals("RUN20", ((CityPromotionsItemJSON) redeem.getSerializableExtra("promotions")).getBarcode());
        CityPromotionsRedeemActivity barcode = start(CityPromotionsRedeemActivity.class, redeem);
        assertEquals("RUN20", ((TextView) barcode.findViewById(R.id.barcodeNumber)).getText().toString());
        assertEquals("Runner Shop Shoes", ((TextView) barcode.findViewById(R.id.description)).getText().toString());
        assertTrue(((ImageView) barcode.findViewById(R.id.imageBarcode)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void emptyListErrorAndNoAnswer() throws Exception {
        // Every food item is moved to another application id, so none belongs to this gym and the
        // screen must show its no-data container instead of rows.
        server.list("food").getAsJsonArray().forEach(e -> e.getAsJsonObject().addProperty("applicationID", "elsewhere"));
        FoodActivity empty = open(FoodActivity.class, "GET /hdn_food/m76gym");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noDataContainer).getVisibility());

        // reset restores the stored lists. The first discount then loses its group and gets a text
        // id, and the screen is expected to show its internet-error view for that answer.
        server.reset();
        server.list("cityPromotions").get(0).getAsJsonObject().remove("group");
        server.list("cityPromotions").get(0).getAsJsonObject().add("id", new com.google.gson.JsonPrimitive("first"));
        CityPromotionsActivity noAnswer = open(CityPromotionsActivity.class, "GET /hdn_city_promotions/1");
        assertEquals(View.VISIBLE, noAnswer.findViewById(R.id.internetError).getVisibility());

        // A pool reading without hoursAgo must end in the general system error message shown
        // somewhere in the window.
        server.list("poolReadings").get(0).getAsJsonObject().remove("hoursAgo");
        PoolActivity error = open(PoolActivity.class, "GET /hdn_day_temperature/m76gym");
        assertTrue(showsText(error.getWindow().getDecorView(), error.getString(R.string.system_error_message)));
    }
}
