/*
 * Tests MainActivity's category pager. On start the activity fetches categories and fills
 * viewPager with one MainFragment page per category and tabLayout with matching tabs, fixed for
 * four and scrollable for six. Tests edit the server's category array or stop the server before
 * building the activity, then poll until the adapter is set. Back handling is also checked: a
 * first press shows a toast, and a second press within a second finishes the activity.
 */
package com.nortatra.business.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatra.business.Backend;
import com.nortatra.business.Looping;
import com.nortatra.business.view.fragment.MainFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final Backend backend = new Backend();

    /**
     * Drives the activity through create, start, resume and visible.
     */
    private MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void categoriesBecomeFixedTabsOverFragmentPages() {
        final MainActivity main = startMain();
        // The adapter is set only once the category answer is handled, so its presence marks the
        // load as finished.
        Looping.until("categories", () -> main.viewPager.getAdapter() != null);

        // The four default categories give four pages and four tabs in server order.
        assertEquals(4, main.viewPager.getAdapter().getCount());
        assertEquals(4, main.tabLayout.getTabCount());
        assertEquals("女装", main.tabLayout.getTabAt(0).getText().toString());
        assertEquals("数码", main.tabLayout.getTabAt(3).getText().toString());
        assertEquals(TabLayout.MODE_FIXED, main.tabLayout.getTabMode());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof MainFragment);
    }

    @Test
    public void moreThanFiveCategoriesScroll() {
        JSONArray categories = backend.server.data().getJSONArray("categories");
        // Adds categories 5 and 6 to the four defaults, making six, more than the five that fixed
        // tabs allow.
        for (int i = 5; i <= 6; i++) {
            JSONObject cate = new JSONObject();
            cate.put("cateid", String.valueOf(i));
            cate.put("catename", "分类" + i);
            categories.add(cate);
        }
        final MainActivity main = startMain();
        Looping.until("categories", () -> main.viewPager.getAdapter() != null);

        assertEquals(6, main.tabLayout.getTabCount());
        assertEquals(TabLayout.MODE_SCROLLABLE, main.tabLayout.getTabMode());
    }

    @Test
    public void emptyOrFailedCategoryCallLeavesPagerEmpty() throws Exception {
        // An empty list still sets an adapter, with zero pages.
        backend.server.data().put("categories", new JSONArray());
        final MainActivity empty = startMain();
        Looping.until("categories", () -> empty.viewPager.getAdapter() != null);
        assertEquals(0, empty.viewPager.getAdapter().getCount());

        // With the server stopped, no adapter is ever set and the activity stays open.
        backend.server.stop();
        MainActivity failed = startMain();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failed.viewPager.getAdapter());
        assertFalse(failed.isFinishing());
    }

    @Test
    public void backTwiceWithinASecondExits() throws Exception {
        MainActivity main = startMain();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertEquals("再按一次返回退出程序", ShadowToast.getTextOfLatestToast());

        // After 1.1 s the first press has expired, so the next press counts as a first one again
        // and only the press after it finishes.
        Thread.sleep(1100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
