/*
 * An adapter that shows restaurant ratings and comments in a list, one row per
 * YS_RestaurantPointAndCommentsResult. getView inflates a small or big row layout depending on
 * screen size, and it keeps the row's three text views in a Holder set as the view's tag so reused
 * rows skip findViewById. Each row shows the comment text, the speed, serving and flavour scores,
 * and a date whose format depends on how recent the comment is.
 */
package com.fenmeria.yemeksepeti.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.yemeksepeti.models.YS_RestaurantPointAndCommentsResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YemeksepetiCommentsAdapter extends BaseAdapter {

    public static final Logger log = LoggerFactory.getLogger(YemeksepetiCommentsAdapter.class);

    public Context mContext;
    public List<YS_RestaurantPointAndCommentsResult> ysRestaurantPointAndCommentsResultList;

    /**
     * The list is kept by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public YemeksepetiCommentsAdapter(Context context, List<YS_RestaurantPointAndCommentsResult> ysRestaurantPointAndCommentsResultList) {
        this.mContext = context;
        this.ysRestaurantPointAndCommentsResultList = ysRestaurantPointAndCommentsResultList;
    }

    /**
     * This constructor leaves the list and context null, so getCount and getView need them set
     * before the adapter is attached.
     */
    public YemeksepetiCommentsAdapter() {
    }

    @Override
    public int getCount() {
        return ysRestaurantPointAndCommentsResultList.size();
    }

    @Override
    public Object getItem(int position) {
        return ysRestaurantPointAndCommentsResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, -1, so ids cannot tell rows apart.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // When a view is recycled, this fresh Holder is replaced by the one stored in its tag.
        Holder holder = new Holder();
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



            // A screen size below the limit gets the small layout, and a size equal to or above
            // the limit gets the big one.
            if(AppData.screenSize < AppData.screenSizeLimit) {
                convertView = inflater.inflate(R.layout.ys_comment_item, null);
            }
            else{
                convertView = inflater.inflate(R.layout.ys_comment_item_big, null);
            }

            holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
            holder.tvPoints = (TextView) convertView.findViewById(R.id.tvPoints);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        YS_RestaurantPointAndCommentsResult ysRestaurantPointAndCommentsResult = ysRestaurantPointAndCommentsResultList.get(position);

        holder.tvComment.setText(ysRestaurantPointAndCommentsResult.CommentText);
        // The scores are doubles, so a speed of 9 prints as 9.0, with two spaces between the three
        // parts.
        holder.tvPoints.setText(LoginActivity.getStringResources().getString(R.string.ysRestPointSpeed) + " " +
                ysRestaurantPointAndCommentsResult.Speed + "  " +
                LoginActivity.getStringResources().getString(R.string.ysRestPointServing) + " " +
                ysRestaurantPointAndCommentsResult.Serving + "  " +
                LoginActivity.getStringResources().getString(R.string.ysRestPointFlavour) + " " +
                ysRestaurantPointAndCommentsResult.Flavour);


        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM / HH:mm:ss");
        sdf.setTimeZone(TimeZone.getDefault());

        SimpleDateFormat sdfFull = new SimpleDateFormat("dd.MM.yyyy / HH:mm:ss");
        sdfFull.setTimeZone(TimeZone.getDefault());


        // Calendar.setTime throws on a null Date, so each result needs Date set.
        Calendar commentCal = Calendar.getInstance();
        commentCal.setTime(ysRestaurantPointAndCommentsResult.Date);

        int commentDay = commentCal.get(Calendar.DAY_OF_MONTH);
        int commnetMonth = commentCal.get(Calendar.MONTH);
        int commentYear = commentCal.get(Calendar.YEAR);

        Calendar nowCal = Calendar.getInstance();


        int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
        int nowMonth = nowCal.get(Calendar.MONTH);
        int nowYear = nowCal.get(Calendar.YEAR);


        // A comment from today shows only the time, one from another day this year shows day.month
        // and time, and an older one adds the year. For example, with today being 6 March, a
        // comment from 5 March at 14:02:07 shows "05.03 / 14:02:07".
        if (nowYear == commentYear) {

            if (nowDay == commentDay && nowMonth == commnetMonth) {
                SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm:ss");
                sdf.setTimeZone(TimeZone.getDefault());
                holder.tvDate.setText(sdfHour.format(ysRestaurantPointAndCommentsResult.Date));
            } else {
                holder.tvDate.setText(sdf.format(ysRestaurantPointAndCommentsResult.Date));
            }

        } else {
            holder.tvDate.setText(sdfFull.format(ysRestaurantPointAndCommentsResult.Date));
        }

        return convertView;
    }

    /**
     * Caches one row's text views so a recycled view can be filled without searching the layout
     * again.
     */
    public static class Holder {

        public TextView tvComment;
        public TextView tvPoints;
        public TextView tvDate;
    }


}
