/*
 * Tests MainFragment, the page for one category. Once shown, the page loads offers into
 * recyclerview, with a banner row first and offer cards after it, showing rlProgress during the
 * first load and rlRetry if that load fails. Pulling up on refreshLayout at the end of the list
 * appends the next page, and pulling down at the top replaces the list with the first page; the
 * private page counter is read by reflection. Pages come from a started MainActivity or are added
 * alone to a plain host through shown, and since answers arrive asynchronously most checks poll
 * with Looping.until.
 */
package com.nortatra.business.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import com.alibaba.fastjson.JSONObject;
import com.nortatra.business.Backend;
import com.nortatra.business.Looping;
import com.nortatra.business.R;
import com.nortatra.business.view.activity.MainActivity;
import com.nortatra.business.view.activity.WebViewActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Rule
    public final Backend backend = new Backend();

    private static int count(MainFragment page) {
        // Item count of the list's adapter, banner row included.
        return page.recyclerview.getAdapter().getItemCount();
    }

    /** The first category's page of a started MainActivity, once it is made and shown. */
    private static MainFragment firstPage(MainActivity main) {
        final ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        Looping.until("categories", () -> pager.getAdapter() != null);
        final MainFragment page = (MainFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        // Waits until the page has its view and is marked visible.
        Looping.until("page view", () -> page.recyclerview != null && page.userVisible);
        return page;
    }

    private static void waitForCount(final MainFragment page, final int items) {
        // Also requires a laid-out child, so row assertions don't run before the list has been
        // drawn.
        Looping.until(items + " items", () -> count(page) == items && page.recyclerview.getChildCount() > 0);
    }

    /** A vertical drag over the refresh layout from y0 to y1. */
    private static void drag(View view, float y0, float y1) {
        // Four events 20 ms apart at x = 100: down at y0, a move halfway, a move to y1, then up.
        // From 400 to 0 is a pull up; from 0 to 400 is a pull down.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y0, (y0 + y1) / 2, y1, y1};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        // Idling runs what the refresh layout posted in response to the drag.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int pageNumber(MainFragment page) throws Exception {
        // "page" is private, so it is read by reflection.
        Field field = MainFragment.class.getDeclaredField("page");
        field.setAccessible(true);
        return field.getInt(page);
    }

    @Test
    public void firstVisibleLoadShowsBannerThenFirstPageOfCards() {
        // Every offer image points at a missing file, so the cards keep their placeholder images.
        for (Object offer : backend.server.data().getJSONArray("offers")) {
            ((JSONObject) offer).put("imgurl", "missing.png");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final MainFragment page = firstPage(main);

        waitForCount(page, 5);
        Looping.until("card", () -> page.recyclerview.getChildCount() > 1);
        // Once loaded, the progress view is gone, row 0 holds the banner and row 1 the first card.
        assertEquals(View.GONE, page.rlProgress.getVisibility());
        assertTrue(page.recyclerview.getChildAt(0).findViewById(R.id.banner) != null);
        View card = page.recyclerview.getChildAt(1);
        assertEquals("      连衣裙", text(card, R.id.tv_title));
        assertEquals("券后：35.00", text(card, R.id.tv_price));
        assertEquals("40.00", text(card, R.id.tv_price_line));
        // The original price is drawn struck through.
        assertTrue((((TextView) card.findViewById(R.id.tv_price_line)).getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("销量：1137", text(card, R.id.tv_sale));
        assertEquals("5 元", text(card, R.id.tv_coupon_price));
        ImageView thumb = (ImageView) card.findViewById(R.id.iv_thumb);
        ImageView little = (ImageView) card.findViewById(R.id.iv_little_thumb);
        // Comparing constant states checks that both image views show the placeholder drawables.
        assertEquals(main.getResources().getDrawable(R.drawable.ic_default_car).getConstantState(), thumb.getDrawable().getConstantState());
        assertEquals(main.getResources().getDrawable(R.drawable.ic_image).getConstantState(), little.getDrawable().getConstantState());
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void pullUpAppendsNextPagesAndPullDownReplacesWithFirst() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment page = firstPage(main);
        waitForCount(page, 5);
        // Two pull-ups at the end grow the list from 5 to 9, then to 11 items.
        int[] expected = {9, 11};
        for (int items : expected) {
            page.recyclerview.scrollToPosition(count(page) - 1);
            shadowOf(Looper.getMainLooper()).idle();
            drag(page.refreshLayout, 400, 0);
            waitForCount(page, items);
        }
        // After the first load and two appends the counter is 4.
        assertEquals(4, pageNumber(page));

        // A third pull-up adds nothing, so there is no change to wait for; after a fixed sleep the
        // count stays 11 and the counter 4.
        page.recyclerview.scrollToPosition(count(page) - 1);
        drag(page.refreshLayout, 400, 0);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, count(page));
        assertEquals(4, pageNumber(page));

        // Scrolled to the top, a pull-down brings the list back to 5 items and the counter to 2.
        page.recyclerview.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(page.refreshLayout, 0, 400);
        waitForCount(page, 5);
        assertEquals(2, pageNumber(page));
    }

    /** The page, visible, in an activity of its own. */
    private static MainFragment shown(MainFragment page) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Marked visible before being added to the host's content view.
        page.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void anEmptyFirstPageHidesTheLoadingDots() {
        // Category "99" has an empty first page: the loading view hides and no retry view appears.
        final MainFragment page = shown(MainFragment.newInstance("99"));
        Looping.until("loading hidden", () -> page.rlProgress.getVisibility() == View.GONE);
        assertEquals(View.GONE, page.rlRetry.getVisibility());
    }

    @Test
    public void aRecreatedMainInflatesItsPagesForTheNewActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForCount(firstPage(controller.get()), 5);
        // The restored page's view must be inflated with the new activity as its context, and the
        // page loads its five items again.
        controller.recreate();
        MainFragment page = (MainFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        assertSame(controller.get(), page.getView().getContext());
        waitForCount(page, 5);
    }

    @Test
    public void firstLoadShowsLoadingAndOnFailureTheRetryWhoseTapReloads() throws Exception {
        // With the server stopped, the progress view shows at once and is replaced by the retry
        // view after the failure.
        backend.server.stop();
        final MainFragment page = shown(MainFragment.newInstance("1"));
        assertEquals(View.VISIBLE, page.rlProgress.getVisibility());
        Looping.until("retry view", () -> page.rlRetry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.rlProgress.getVisibility());

        // Tapping retry hides it at once; with the server still down, it comes back.
        page.rlRetry.findViewById(R.id.tv_retry).performClick();
        assertEquals(View.GONE, page.rlRetry.getVisibility());
        Looping.until("retry view again", () -> page.rlRetry.getVisibility() == View.VISIBLE);

        // The restarted server is stored back in the rule, and one second of looper time passes
        // before the tap; the reload then brings four items and keeps the retry view hidden.
        backend.server = BackendServer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.rlRetry.findViewById(R.id.tv_retry).performClick();
        waitForCount(page, 4);
        assertEquals(View.GONE, page.rlRetry.getVisibility());
    }

    @Test
    public void tapsOpenTheWebViewOrAViewIntent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final MainFragment page = firstPage(main);
        waitForCount(page, 5);
        Looping.until("card", () -> page.recyclerview.getChildCount() > 1);

        final ImageView thumb = (ImageView) page.recyclerview.getChildAt(1).findViewById(R.id.iv_thumb);
        final Drawable.ConstantState placeholder = main.getResources().getDrawable(R.drawable.ic_default_car).getConstantState();
        // Waits until the first card's image has replaced the placeholder.
        Looping.until("offer image", () -> thumb.getDrawable().getConstantState() != placeholder);

        // Tapping a card opens WebViewActivity with the offer's title and URL.
        page.recyclerview.getChildAt(1).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("连衣裙", web.getStringExtra("title"));
        assertEquals(BackendServer.fileUrl("offer.html?id=1"), web.getStringExtra("url"));

        // The first banner image sends ACTION_VIEW; three seconds later the next banner image is
        // shown and opens WebViewActivity with a title.
        View banner = page.recyclerview.getChildAt(0).findViewById(R.id.banner);
        visibleChild(banner).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(BackendServer.fileUrl("offer.html?banner=11"), view.getDataString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        visibleChild(banner).performClick();
        Intent bannerWeb = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), bannerWeb.getComponent().getClassName());
        assertEquals("好实惠", bannerWeb.getStringExtra("title"));
        assertEquals(BackendServer.fileUrl("offer.html?banner=12"), bannerWeb.getStringExtra("url"));
    }

    private static View visibleChild(View banner) {
        // Returns the first VISIBLE child of the banner, or fails the test when none is.
        android.view.ViewGroup group = (android.view.ViewGroup) banner;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no banner image shown");
    }
}
