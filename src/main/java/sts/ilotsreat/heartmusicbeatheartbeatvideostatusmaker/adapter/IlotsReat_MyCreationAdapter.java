/*
 * Supplies grid cells for a list of saved video files. The constructor copies the given paths and
 * names into two static lists and sizes each cell from the screen width. getView binds a thumbnail
 * that Glide loads from the file path. A tap on the cell or on its play icon hands the position
 * back to the hosting creation activity. Because the lists are static, building a new adapter
 * replaces the data that every earlier instance reports.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.IlotsReat_CreationActivity;
import sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker.R;

public class IlotsReat_MyCreationAdapter extends BaseAdapter {

    /**
     * Shared by every instance and read by getCount, getItem and getView. The constructor clears
     * it and refills it from the paths argument.
     */
    public static ArrayList<String> videoList = new ArrayList<>();
    public static ArrayList<String> videoNameList = new ArrayList<>();
    private final Context mContext;
    ImageLoader imgLoader;
    LayoutInflater inflater;
    int w, h;

    public IlotsReat_MyCreationAdapter(Context context, ImageLoader imgLoader, ArrayList<String> paths, ArrayList<String> names) {
        this.mContext = context;
        this.imgLoader = imgLoader;
        inflater = LayoutInflater.from(mContext);
        if (videoList.size() != 0) {
            videoList.clear();
        }
        if (videoNameList.size() != 0) {
            videoNameList.clear();
        }
        videoList.addAll(paths);
        videoNameList.addAll(names);
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        w = displayMetrics.widthPixels;
        w /= 2;
        // Cell width is half the screen width and height is twice that minus 160. On a
        // 1080-pixel-wide screen w is 540 and h is 920, and getView then shrinks each by 15 to 525
        // by 905.
        h = w * 2 - 160;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int i) {
        return videoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        View mainView = view;

        if (mainView == null) {

            holder = new ViewHolder();

            mainView = inflater.inflate(R.layout.ilotsreat_row_myvideo, viewGroup, false);

            // Layout params are set only when a cell is first inflated; recycled cells keep the
            // size they were given then.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(w - 15, h - 15);
            mainView.setLayoutParams(layoutParams);

            holder.ivVideoThumb = mainView.findViewById(R.id.ivVideoThumb);
            holder.play_btn = mainView.findViewById(R.id.play_btn);

            mainView.setTag(holder);

        } else {
            holder = (ViewHolder) mainView.getTag();
        }

        Uri videoPath = Uri.parse("file://" + videoList.get(pos));

        // The play icon is a centered square of widthPixels*77/1080 on each side, so a
        // 720-pixel-wide screen gives 51 pixels.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 77 / 1080, mContext.getResources().getDisplayMetrics().widthPixels * 77 / 1080);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.play_btn.setLayoutParams(layoutParams1);

        // centerCrop fills the cell, and the accent colour shows until loading finishes.
        Glide.with(mContext).load(videoPath.toString()).centerCrop().placeholder(R.color.colorAccent).into(holder.ivVideoThumb);

        // Both listeners are replaced on every bind so a recycled cell reports its current
        // position. The cast requires the context given to the constructor to be an
        // IlotsReat_CreationActivity, or a click throws ClassCastException.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((IlotsReat_CreationActivity) mContext).onItemClick(pos);
            }
        });

        holder.play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((IlotsReat_CreationActivity) mContext).onItemClick(pos);
            }
        });

        return mainView;
    }

    private class ViewHolder {
        ImageView ivVideoThumb;
        ImageView play_btn;
    }
}
