/*
 * Shows one category's banners and paged column list in a pull-to-refresh RecyclerView. The first
 * load waits until both the view exists (initialized) and the page is visible (userVisible).
 * loadData then shows a dot animation and requests banners, and their response or failure chains
 * into loadCateList(true). loadCateList serves both pull-to-refresh (page 1) and load-more (the
 * current page): it replaces or appends adapter rows, advances page and finishes the matching
 * indicator. firstLoad stays true until a non-empty list arrives; while it holds, errors hide the
 * loader and show a retry view that restarts through the refresh layout.
 */
package com.nortatra.business.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.nortatra.business.AppConstants;
import com.nortatra.business.R;
import com.nortatra.business.net.ApiService;
import com.nortatra.business.net.converter.ConverterFactories;
import com.nortatra.business.bean.BannerBean;
import com.nortatra.business.bean.CateListBean;
import com.nortatra.business.util.CarLogger;
import com.nortatra.business.util.DividerItemDecoration;
import com.nortatra.business.view.adapter.MainFragmentAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.header.GoogleDotView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MainFragment extends BaseFragment {

    /**
     * Created in initView, which runs in onCreateView; onStart, onResume and onPause dereference
     * it, so they depend on the view having been created first.
     */
    private MainFragmentAdapter adapter;

    @BindView(R.id.refresh)
    TwinklingRefreshLayout refreshLayout;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;

    @BindView(R.id.dotView)
    GoogleDotView dotView;

    @BindView(R.id.rl_retry)
    RelativeLayout rlRetry;

    /**
     * Read once from the arguments and sent with both the banner and the column requests.
     */
    private String cateId = "";
    //View创建并初始化完成后才允许加载数据
    private boolean initialized;

    public MainFragment() {
        //配置变更时不保留Fragment实例，视图随新的Activity重新创建，不持有已销毁的Activity
        setRetainInstance(false);
    }

    /**
     * Stores the id under the "cateId" key that onCreateView reads back; an instance built without
     * arguments makes getArguments() return null there.
     */
    public static MainFragment newInstance(String cateId) {

        Bundle args = new Bundle();
        args.putString("cateId", cateId);
        MainFragment mainFragment = new MainFragment();
        mainFragment.setArguments(args);
        return mainFragment;
    }

    /**
     * Non-null after the first onCreateView, and that alone decides whether inflation and binding
     * are skipped.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound only once and reused on later calls. Together with
        // this instance it keeps the bindings, adapter and page counter when the view is
        // created again. Data loads only from inside this block.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
            ButterKnife.bind(this, rootView);
            Bundle arguments = getArguments();
            cateId = (String) arguments.get("cateId");
            initView();
            // The flag is set before loadData so its guard can pass. If the visibility hint
            // arrived before the view, this call is the one that starts loading.
            initialized = true;
            loadData();
        }
        return rootView;
    }

    private void initView() {
        // Uses the Activity cached by BaseFragment.onAttach.
        adapter = new MainFragmentAdapter(activity);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        //给RecyclerView添加分割线
        recyclerview.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
        recyclerview.setAdapter(adapter);

        ProgressLayout progressLayout = new ProgressLayout(getActivity());
        progressLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setHeaderView(progressLayout);
        // Pulling down triggers onRefresh and pulling up triggers onLoadMore; feedback for
        // overscroll refresh is turned off.
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh requests page 1 and replaces the list.
                loadCateList(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more requests the current page and appends it.
                loadCateList(false);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        adapter.startBannerAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.startBannerAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-play stops in onPause and starts again in onResume.
        adapter.stopBannerAutoPlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called from loadData only while firstLoad is true; hideLoading undoes it by resetting the
     * dot and hiding the overlay.
     */
    public void showLoading() {
        //初始化进度动画中枢目标点及结束大小
        rlProgress.setVisibility(View.VISIBLE);
        dotView.setCir_x(-50);
        dotView.setScaleX(1.5F);
        dotView.setScaleY(1.5F);
        dotView.startAnim(0.0F, 0.0F);
    }

    public void hideLoading() {
        dotView.reset();
        rlProgress.setVisibility(View.GONE);
    }

    /**
     * Reached only while firstLoad is true; failures after that just end the refresh or load-more
     * indicator.
     */
    public void showRetry() {
        rlRetry.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_retry)
    void onButtonRetryClick() {
        // Retry goes through the refresh layout, so the refresh listener's page reset and column
        // reload run. The retry view is hidden here; a failed reload shows it again.
        rlRetry.setVisibility(View.GONE);
        refreshLayout.startRefresh();
    }

    @Override
    protected void loadData() {
        // Both flags are needed because view creation and the visibility hint can come in either
        // order, and whichever comes second starts loading. While firstLoad stays true (empty list
        // or error), each later visible hint repeats the loader and banner request; after that,
        // visibility changes fetch nothing.
        if (initialized && userVisible) {
            if (firstLoad) {
                showLoading();
                loadBanner();
            }
        }
    }

    /**
     * The next page that load-more requests. Example: a refresh gets page 1, resets page to 1 and
     * then increments it to 2; load-more then asks for 2 and, if data comes back, moves to 3.
     * Empty results leave it unchanged.
     */
    private int page = 1;
    boolean firstLoad = true;

    /**
     * 加载指定分类的广告图
     */
    private void loadBanner() {
        // A new Retrofit client is built for each request. Banners come from port 8010 on
        // AppConstants.SERVER_HOST and columns from port 8020.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://" + AppConstants.SERVER_HOST + ":8010/")
                .addConverterFactory(ConverterFactories.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BannerBean> call = apiService.getBanner(cateId);
        call.enqueue(new Callback<BannerBean>() {
            @Override
            public void onResponse(Call<BannerBean> call, Response<BannerBean> response) {
                try {
                    BannerBean bannerBean = response.body();
                    // Banners are replaced only when at least one comes back, so a null or empty
                    // body keeps the current ones. A null data list throws and is caught below.
                    if (bannerBean != null && !bannerBean.getData().isEmpty()) {
                        adapter.setBanners(bannerBean.getData());
                    }
                    CarLogger.error("----->>> banner 广告 " + JSON.toJSONString(bannerBean));
                } catch (Exception e) {
                    CarLogger.error(e.getMessage());
                }
                // Columns load after the banner call in either outcome, so a banner error does not
                // block the page.
                loadCateList(true);
            }

            @Override
            public void onFailure(Call<BannerBean> call, Throwable t) {
                loadCateList(true);
            }
        });
    }

    private void loadCateList(boolean isRefresh) {
        //加载某分类的栏目
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://" + AppConstants.SERVER_HOST + ":8020/")
                .addConverterFactory(ConverterFactories.create())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        // A refresh requests page 1 whatever page holds.
        Call<CateListBean> call = service.getBusinessInfoList(cateId, isRefresh ? 1 : page);
        call.enqueue(new Callback<CateListBean>() {
            @Override
            public void onResponse(Call<CateListBean> call, Response<CateListBean> response) {
                try {
                    CateListBean cateListBean = response.body();
                    // With assertions disabled, a null body throws NullPointerException on the
                    // next line and goes to the catch block like any other parse error.
                    assert cateListBean != null;
                    List<CateListBean.DataBean> data = cateListBean.getData();
                    if (!data.isEmpty()) {
                        if (firstLoad) {
                            firstLoad = false;
                            hideLoading();
                        }
                        if (isRefresh) {
                            adapter.setCateList(data);
                            // After the list is replaced, page is reset to 1 and the increment
                            // below moves it to 2.
                            page = 1;
                        } else {
                            adapter.addCateList(data);
                        }
                        page++;
                    } else if (firstLoad) {
                        hideLoading();
                    }
                } catch (Exception e) {
                    if (firstLoad) {
                        hideLoading();
                        showRetry();
                    }
                }
                // The indicator for this kind of request must be finished on success, empty data
                // and error alike, or the layout stays in its refreshing or loading state.
                if (isRefresh) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onFailure(Call<CateListBean> call, Throwable t) {
                if (firstLoad) {
                    hideLoading();
                    LogUtils.e("=======》》》 重试");
                    showRetry();
                }
                if (isRefresh) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }
}
