/*
 * Binds a list of thumbnail file names into list cells sized from the screen. Universal Image
 * Loader reads each thumbnail from the VideoThumb assets folder. Tapping a cell's download icon
 * swaps it for a circular progress bar that fills over two seconds while a countdown timer writes
 * the percentage. When the timer ends the icon returns and the position is passed to the hosting
 * video-select activity's onClick. The sizes and margins of child views are recomputed on every
 * bind from the screen width.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.IlotsReat_VideoSelectActivity;
import sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.R;

public class IlotsReat_VideoSelectAdapter extends BaseAdapter {
    ArrayList<String> thumbList = new ArrayList<>();
    /**
     * Screen size in pixels, read once in the constructor and used only for the cell's own layout
     * params.
     */
    int width;
    int height;
    private Context mContext;
    private LayoutInflater mInflater;
    ImageLoader imgLoader;

    /**
     * The given list is copied into thumbList, so later additions to or removals from thumbs do
     * not show here.
     */
    public IlotsReat_VideoSelectAdapter(Context con, List<String> thumbs, ImageLoader imgLoader) {
        mInflater = LayoutInflater.from(con);
        thumbList.addAll(thumbs);
        this.mContext = con;
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        this.imgLoader = imgLoader;
    }

    @Override
    public int getCount() {
        return thumbList.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout params are replaced right after by
            // explicit ones. On a 1080x1920 screen the cell is 1080*1042/1080 = 1042 by
            // 1920*548/1920 = 548 pixels.
            convertView = mInflater.inflate(R.layout.ilotsreat_sub_video_raw, null);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width * 1042 / 1080, height * 548 / 1920);
            convertView.setLayoutParams(layoutParams);

            holder = new ViewHolder();
            holder.percentage = convertView.findViewById(R.id.percentage);
            holder.icon = convertView.findViewById(R.id.ivpip_tiny);
            holder.circle_bar = convertView.findViewById(R.id.circle_bar);
            holder.download = convertView.findViewById(R.id.download);
            holder.img_bg = convertView.findViewById(R.id.img_bg);
            holder.mylin = convertView.findViewById(R.id.mylin);
            holder.select = convertView.findViewById(R.id.select);
            holder.rl_container = convertView.findViewById(R.id.rl_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set again on every bind so the listener captures the current position and holder of a
        // recycled view.
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A 2000 ms countdown with 20 ms ticks, matching the two-second bar animation
                // started below.
                new CountDownTimer(2000, 20) {
                    public void onTick(long millisUntilFinished) {
                        // Elapsed time divided by the tick length runs from 0 to 100. With 1500 ms
                        // left, (2000-1500)/20 = 25, which is shown as "25%", and the check keeps
                        // the text at or below 100.
                        int i = (int) ((2000 - millisUntilFinished) / 20);
                        if (i <= 100) {
                            holder.percentage.setText(i + "%");
                        }
                    }

                    public void onFinish() {
                        // Puts the icon back and hides the bar before reporting the position. The
                        // cast requires the constructor's context to be an
                        // IlotsReat_VideoSelectActivity.
                        holder.download.setVisibility(View.VISIBLE);
                        holder.circle_bar.setVisibility(View.GONE);
                        ((IlotsReat_VideoSelectActivity) mContext).onClick(position);
                    }
                }.start();

                // Runs right after start(), making the icon GONE so it can't be tapped again until
                // onFinish shows it.
                holder.download.setVisibility(View.GONE);
                holder.circle_bar.setVisibility(View.VISIBLE);
                holder.circle_bar.setProgressWithAnimation(100, 2000);
            }
        });

        // The download icon is a square of widthPixels*66/1080 (44 pixels at 720 wide), pinned to
        // the bottom-right. Its right and bottom margins are 35/1080 and 8/1080 of the width,
        // which is 23 and 5 pixels.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 66 / 1080, mContext.getResources().getDisplayMetrics().widthPixels * 66 / 1080);
        layoutParams2.setMargins(0, 0, mContext.getResources().getDisplayMetrics().widthPixels * 35 / 1080, mContext.getResources().getDisplayMetrics().widthPixels * 8 / 1080);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        holder.download.setLayoutParams(layoutParams2);

        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The progress bar fills its parent, inset on each side by 5/1080 of the screen width (3
        // pixels at 720 wide).
        layoutParams4.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * 5 / 1080, mContext.getResources().getDisplayMetrics().widthPixels * 5 / 1080, mContext.getResources().getDisplayMetrics().widthPixels * 5 / 1080, mContext.getResources().getDisplayMetrics().widthPixels * 5 / 1080);
        layoutParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.circle_bar.setLayoutParams(layoutParams4);

        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.select.setLayoutParams(layoutParams5);

        // rl_container gets the same size, margins and bottom-right alignment as the download
        // icon.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 66 / 1080, mContext.getResources().getDisplayMetrics().widthPixels * 66 / 1080);
        layoutParams3.setMargins(0, 0, mContext.getResources().getDisplayMetrics().widthPixels * 35 / 1080, mContext.getResources().getDisplayMetrics().widthPixels * 8 / 1080);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        holder.rl_container.setLayoutParams(layoutParams3);

        holder.icon.setAdjustViewBounds(true);
        holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);

        // The options cache files on disk and clear the view before loading, so a recycled row
        // never shows its previous thumbnail. They also decode as RGB_565, with two bytes per
        // pixel and no alpha, and wait 100 ms before starting.
        DisplayImageOptions options2 = new DisplayImageOptions.Builder().cacheOnDisk(true).resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer()).build();
        imgLoader.displayImage("assets://VideoThumb/" + thumbList.get(position), holder.icon, options2);
        holder.icon.setTag(thumbList.get(position));

        return convertView;
    }

    class ViewHolder {
        LinearLayout mylin;
        ImageView download, select;
        CircularProgressBar circle_bar;
        TextView percentage, title;
        ImageView icon;
        RelativeLayout rl_container;
        ImageView img_bg;
    }
}
