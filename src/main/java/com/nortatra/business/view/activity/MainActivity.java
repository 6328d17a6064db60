/*
 * Main screen: binds a tab strip and pager, fills the pager with categories from the server and
 * checks for a newer APK. initTabs links the TabLayout to the ViewPager and then calls
 * loadCategories, whose reply picks the tab mode and installs the adapter. checkAppVersion runs
 * alongside it and, when the server reports a higher version code, starts UpdateAPKService with
 * the download url two seconds later and shows a progress popup. Three seconds after creation,
 * SplashManager is asked to request a splash, and back exits only on a second press within one
 * second.
 */
package com.nortatra.business.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nortatra.business.AppConstants;
import com.nortatra.business.R;
import com.nortatra.business.net.ApiService;
import com.nortatra.business.net.converter.ConverterFactories;
import com.nortatra.business.bean.CateBean;
import com.nortatra.business.bean.CheckVersionBean;
import com.nortatra.business.service.UpdateAPKService;
import com.nortatra.business.util.CarLogger;
import com.nortatra.business.util.SplashManager;
import com.nortatra.business.view.adapter.CategoryPagerAdapter;
import com.nortatra.business.view.component.DownloadPopupWindow;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MainActivity extends BaseActivity {

    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Intent that opens this screen, for callers that have only a Context.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initTabs();

        checkAppVersion();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashManager.getInstance().requestSplash();
            }
        }, 3000);
    }


    public void checkAppVersion() {

        // Builds a fresh Retrofit client for each call, using plain HTTP to port 8020 of
        // AppConstants.SERVER_HOST.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        Retrofit retrofit = retrofitBuilder
                .baseUrl("http://" + AppConstants.SERVER_HOST + ":8020/")
                .addConverterFactory(ConverterFactories.create())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        Call<CheckVersionBean> call = service.getApkVersion();
        call.enqueue(new Callback<CheckVersionBean>() {
            @Override
            public void onResponse(Call<CheckVersionBean> call, Response<CheckVersionBean> response) {
                try {
                    final CheckVersionBean checkVersionBean = response.body();
                    // Updates only when the body parsed and the server's apk version code is
                    // strictly higher than the installed one. For example, installed 12 and server
                    // 13 starts the update, while equal codes do nothing.
                    if (checkVersionBean != null
                            && AppUtils.getAppVersionCode() < checkVersionBean.getApk()) {
                        // After 2 s on the main thread, starts the download service with the
                        // server's url. The popup appears only if the activity is not finishing,
                        // but the service starts either way.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(MainActivity.this, UpdateAPKService.class);
                                intent.putExtra("url", checkVersionBean.getUrl());
                                startService(intent);

                                if (!isFinishing()) {
                                    DownloadPopupWindow downloadPopupWindow = new DownloadPopupWindow(MainActivity.this);
                                    downloadPopupWindow.setTitle("版本更新中");
                                    downloadPopupWindow.toggle(container);
                                }
                            }
                        }, 2000);
                    }

                    // Logs the parsed reply as JSON whether or not an update was started.
                    CarLogger.error("check version = " + JSON.toJSONString(checkVersionBean));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored: no update is started and nothing is retried.
            @Override
            public void onFailure(Call<CheckVersionBean> call, Throwable t) {

            }
        });
    }

    private void initTabs() {
        // Stays scrollable until the category reply arrives and picks the final mode.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        loadCategories();
    }

    public void loadCategories() {

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        Retrofit retrofit = retrofitBuilder
                .baseUrl("http://" + AppConstants.SERVER_HOST + ":8020/")
                .addConverterFactory(ConverterFactories.create())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        Call<CateBean> call = service.getCategories();
        call.enqueue(new Callback<CateBean>() {
            @Override
            public void onResponse(Call<CateBean> call, Response<CateBean> response) {
                try {
                    CateBean cateBean = response.body();
                    // A null body or data list throws here; the catch only prints it, and the
                    // pager is left without an adapter.
                    List<CateBean.DataBean> list = cateBean.getData();

                    // Five or fewer categories use fixed tabs; for example, 5 gives MODE_FIXED and
                    // 6 gives MODE_SCROLLABLE.
                    if (list.size() <= 5) {
                        tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    } else {
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    }
                    final CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(), list);
                    viewPager.setAdapter(adapter);
                    // Keeps up to 4 pages on each side of the current one alive, so switching
                    // between nearby tabs does not recreate their fragments.
                    viewPager.setOffscreenPageLimit(4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CateBean> call, Throwable t) {

            }
        });
    }

    /**
     * Time of the last back press that showed the exit hint; 0 means there has been none yet.
     */
    private long lastBackPressedTime = 0;

    @Override
    public void onBackPressed() {
        final long now = System.currentTimeMillis();
        // Presses at 0 and 800 ms exit. Presses at 0 and 1200 ms show the hint again, and the
        // second press becomes the new reference time.
        if ((now - lastBackPressedTime) < 1000) {
            finish();
        } else {
            lastBackPressedTime = now;
            ToastUtils.showShortSafe("再按一次返回退出程序");
        }
    }
}
