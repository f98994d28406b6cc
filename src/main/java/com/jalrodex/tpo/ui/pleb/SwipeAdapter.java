/*
 * Supplies the rows of a post list in which each row has a left content area and a right area
 * whose width is fixed when the adapter is built. The constructor copies the given posts into the
 * adapter's own list, and setAdapterList replaces that list's contents. Neither of them calls
 * notifyDataSetChanged, so the caller has to. getView reuses rows through a ViewHolder kept in the
 * view tag, fills in the text and the avatar through ImageLoader, and passes clicks on the right
 * area to the registered listener with the row position.
 */
package com.jalrodex.tpo.ui.pleb;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.PostInfo;

import java.util.ArrayList;
import java.util.List;

public class SwipeAdapter extends BaseAdapter
{
    /**
     * The adapter's own copy of the posts, so later changes to the caller's list are not seen
     * here.
     */
    private ArrayList<PostInfo> mPosts;
    private DisplayImageOptions options;
    private Context context;
    /**
     * Width in pixels given to the right area of every row, because LayoutParams widths are in
     * pixels.
     */
    private int mRightWidth = 0;
    /**
     * Stays null until setOnRightItemClickListener is called, and clicks on the right area do
     * nothing until then.
     */
    private onRightItemClickListener mListener;

    /**
     * 事件回调接口
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    public SwipeAdapter(Context context, int rightWidth, List<PostInfo> datas)
    {
        mListener = null;
        this.context = context;
        this.mRightWidth = rightWidth;
        mPosts = new ArrayList<PostInfo>();
        // Copies the entries instead of keeping the caller's list. A null list makes addAll throw.
        mPosts.addAll(datas);
        initImage();
    }

    private void initImage(){
        // One set of options shared by every row: the placeholder shows while loading and for an
        // empty URI, and images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pleb_nopicture) // resource or drawable
                .showImageForEmptyUri(R.drawable.pleb_nopicture) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .build();
    }

    public void setAdapterList(List<PostInfo> datas){
        if (mPosts == null) {
            mPosts = new ArrayList<PostInfo>();
        }
        // Clears and then refills the same list object, so the adapter keeps its reference.
        mPosts.clear();
        mPosts.addAll(datas);
    }

    @Override
    public int getCount() {
        return mPosts.size();
    }

    @Override
    public Object getItem(int position) {
        return mPosts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever the list contents change.
        return position;
    }

    /***
     * 创建Item
     * 注意：这里主要是给convertView的每个子控件设置LayoutParams
     *
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder mHolder = null;
        // A recycled row already carries the holder that was attached when it was first inflated.
        if (convertView != null) {
            view = convertView;
            mHolder = (ViewHolder) view.getTag();

        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.pleb_item_news, parent, false);
            mHolder = new ViewHolder();
            mHolder.item_left   = (LinearLayout) view.findViewById(R.id.item_left);
            mHolder.item_right  = (RelativeLayout) view.findViewById(R.id.item_right);
            mHolder.head        = (ImageView) view.findViewById(R.id.pleb_item_news_pic);
            mHolder.title       = (TextView) view.findViewById(R.id.pleb_item_news_tvTitle);
            mHolder.content     = (TextView) view.findViewById(R.id.pleb_item_news_tvContent);
            mHolder.nums        = (TextView) view.findViewById(R.id.pleb_item_news_tvEyes);

            view.setTag(mHolder);
        }

        /*设置左侧 Item子控件的 LayoutParams*/
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // The layout params are set again on every bind: the left area fills the row and the right
        // area gets mRightWidth, so recycled rows keep the same sizes.
        mHolder.item_left.setLayoutParams(lp1);

        /*设置右侧 Item子控件的 LayoutParams*/
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        mHolder.item_right.setLayoutParams(lp2);

        PostInfo info = mPosts.get(position);

        mHolder.title.setText(info.getPostTitle());
        Spanned sp = Html.fromHtml(info.getPostContent());
        mHolder.content.setText(sp);
        mHolder.head.setTag(info.getUserHead());
        String hUrl = info.getUserHead().trim();
        // An empty URL or the literal text "null" falls back to an image bundled in the app's
        // assets.
        if (TextUtils.isEmpty(hUrl) || hUrl.equalsIgnoreCase("null")) {
            hUrl = "assets://pleb_no_picture.png";
        }
        ImageLoader.getInstance().displayImage(hUrl, mHolder.head, options);
        mHolder.nums.setText(" "+info.getReadCount());

        /*为左侧item右侧的Button设置监听*/
        mHolder.item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightItemClick(v, position);
                }
            }
        });

        return view;
    }

    /***
     * 设置点击事件监听器
     * @param listener
     */
    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    class ViewHolder {
        /* ListView Item子View */
        LinearLayout item_left;
        RelativeLayout item_right;
        private ImageView head;
        private TextView title,content,nums;
    }

}
