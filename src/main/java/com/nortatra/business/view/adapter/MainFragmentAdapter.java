/*
 * Adapts banner data and a list of category items to a RecyclerView. setBanners and setCateList
 * supply the data, and getItemCount and onBindViewHolder shift category indexes by one while
 * banners are set. The first bind of the banner row loads its images, starts it and wires its
 * clicks. The banner view is captured into a shared field when its holder is created, and
 * startBannerAutoPlay and stopBannerAutoPlay then drive it; before that both do nothing.
 */
package com.nortatra.business.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.nortatra.business.R;
import com.nortatra.business.bean.BannerBean;
import com.nortatra.business.bean.CateListBean;
import com.nortatra.business.util.Navigator;
import com.nortatra.business.view.component.BannerImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds a RecyclerView where position 0 shows an auto-playing banner when banners are set, and
 * every other position shows a category card, so every category gets a card.
 */
public class MainFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;

    private Context context;

    /**
     * Set by BannerViewHolder's constructor; stays null until the banner row is first created.
     */
    private Banner banner;

    private List<CateListBean.DataBean> cateList = new ArrayList<>();

    private List<BannerBean.DataBean> banners;

    /**
     * Keeps the banner from being given images and started more than once when its row is rebound.
     */
    private boolean bannerStarted;

    public MainFragmentAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * Stores the list without notifying, so the extra banner row and the index shift only show
     * after a later notify, such as the one in setCateList.
     */
    public void setBanners(List<BannerBean.DataBean> banners) {
        this.banners = banners;
    }

    @Override
    public int getItemCount() {
        // When banners are set, the banner is an extra row 0 above the category cards.
        return (cateList != null ? cateList.size() : 0) + (banners != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so position 0 alone can become the banner and a
        // holder is reused only for the same position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Position 0 becomes a category card instead when banners is null.
        if (viewType == 0 && banners != null) {
            View view = inflater.inflate(R.layout.view_banner, null);
            holder = new BannerViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.view_cate_list, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BannerViewHolder) {
            // Later binds of the banner row skip setup because bannerStarted stays true.
            if (position == 0 && !bannerStarted && banners != null) {
                List<String> images = new ArrayList<>();
                for (BannerBean.DataBean dataBean : banners) {
                    images.add(dataBean.getImgurl());
                }
                ((BannerViewHolder) holder).banner.setImages(images)  //设置图片路径
                        .setImageLoader(new BannerImageLoader())
                        .setDelayTime(3000)
                        .start();
                ((BannerViewHolder) holder).banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The listener's position is the banner page index, which matches the
                        // banners list because the image list was built from it in the same order.
                        String adverurl = banners.get(position).getAdverurl();
                        // Open type 0 hands the URL to any app that handles ACTION_VIEW; any other
                        // type opens it in the app's web view with a fixed title.
                        if (banners.get(position).getOpentype() == 0) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(adverurl);
                            intent.setData(content_url);
                            MainFragmentAdapter.this.context.startActivity(intent);
                        } else {
                            Navigator.getInstance().openWebView(context, "好实惠", adverurl);
                        }
                    }
                });
                bannerStarted = true;
            }
        } else if (holder instanceof ViewHolder) {
            // With banners set, row 1 maps to cateList index 0; for example row 3 shows item 2.
            final CateListBean.DataBean cate = cateList.get(banners != null ? position - 1 : position);

            ((ViewHolder) holder).tvTitle.setText("      " + cate.getName());
            // The discount goes after a fixed label; the price in tvPriceLine is struck through by
            // setting its paint flags, which replaces any earlier flags.
            String couponPrice = String.format("券后：%s", cate.getDiscount());
            ((ViewHolder) holder).tvPrice.setText(couponPrice);
            ((ViewHolder) holder).tvPriceLine.setText(cate.getPrice());
            ((ViewHolder) holder).tvPriceLine.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            ((ViewHolder) holder).tvSale.setText("销量：" + cate.getSales());
            ((ViewHolder) holder).tvCouponPrice.setText(cate.getPrefer() + " 元");

            // Both images load the same URL with different placeholders; thumbnail(0.1F) first
            // shows a tenth-size version while the full image loads.
            Glide.with(context).load(cate.getImgurl()).placeholder(R.drawable.ic_default_car).thumbnail(0.1F).into(((ViewHolder) holder).ivThumb);
            Glide.with(context).load(cate.getImgurl()).placeholder(R.drawable.ic_image).thumbnail(0.1F).into(((ViewHolder) holder).ivLittleThumb);
            // A new listener is set on every bind so the click uses the item currently shown in
            // this row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String playurl = cate.getPlayurl();
                    Navigator.getInstance().openWebView(context, cate.getName(), playurl);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCateList(List<CateListBean.DataBean> cateList) {
        this.cateList = cateList;
        notifyDataSetChanged();
    }

    /**
     * Appends into the same list object last passed to setCateList, so that caller's list also
     * grows.
     */
    public void addCateList(List<CateListBean.DataBean> cateList) {
        this.cateList.addAll(cateList);
        notifyDataSetChanged();
    }

    public void startBannerAutoPlay() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    public void stopBannerAutoPlay() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_thumb)
        ImageView ivThumb;
        @BindView(R.id.iv_little_thumb)
        ImageView ivLittleThumb;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_price_line)
        TextView tvPriceLine;
        @BindView(R.id.tv_sale)
        TextView tvSale;
        @BindView(R.id.tv_coupon_price)
        TextView tvCouponPrice;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.banner)
        Banner banner;

        BannerViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Publishes the bound Banner to the adapter so the auto-play methods can reach it.
            MainFragmentAdapter.this.banner = banner;
        }
    }
}
