/*
 * Shows a teacher's profile page. It reads teacherId and teacherName from the intent extras, shows
 * a shortened name, and then requests the teacher's info. When that request succeeds, the parsed
 * TeacherInfo fills the header views, and its posts replace the list behind the inner
 * MyPostAdapter. The follow button sends a watch request only when the info has loaded and is not
 * already watched; a status of 1 switches the button image and shows the fan count plus one.
 * Tapping a post opens PlebDetailActivity with that PostInfo.
 */
package com.jalrodex.tpo.ui.pleb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.tpo.BaseFragmentActivity;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.base.widget.PullListView;
import com.jalrodex.tpo.entiy.PostInfo;
import com.jalrodex.tpo.entiy.TeacherInfo;
import com.jalrodex.tpo.net.parse.FornumParse;
import com.jalrodex.tpo.requestData.RequestForum;
import com.jalrodex.tpo.tools.CommonTools;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherPageActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullListView.OnLoadListener
{
    private String TAG = "TeacherPageActivity";
    private Context mContext;
    /**
     * Null until getTeacherInfo succeeds and parses a result; onClick checks it before following.
     */
    private TeacherInfo info;
    /**
     * Read directly by MyPostAdapter on every call, and replaced as a whole in setData.
     */
    private ArrayList<PostInfo> mPosts;
    private Button btnBack,btnShare,btnConcern;
    private TextView tvTitle,tvPosition,tvInfo,tvFans,tvReader,tvCollecter,tvSharer;
    private ImageView imgHead;
    private PullListView listView;
    private MyPostAdapter mAdapter;
    private DisplayImageOptions options;

    private int teacherId;
    private String teacherName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisibility(View.GONE);
        setContentView(R.layout.pleb_activity_techer_page);
        // initView has to run first, because init uses tvTitle and listView, which initView looks
        // up.
        initView();
        init();
    }

    @Override
    protected void init()
    {
        Bundle bundle = getIntent().getExtras();
        teacherId = bundle.getInt("teacherId");
        teacherName = bundle.getString("teacherName");
        // Names longer than 8 characters are cut to their first 6 plus "...". For example, a
        // 10-character name becomes 9 characters, while names of 7 or 8 characters are shown
        // whole.
        if (teacherName.length() > 8){
            teacherName = teacherName.substring(0,6)+"...";
        }
        tvTitle.setText(teacherName);
        // The adapter starts out showing the empty list created in initView, until setData swaps
        // in the posts.
        mAdapter = new MyPostAdapter();
        listView.setAdapter(mAdapter);

        //加载教师信息数据
        getTeacherInfo(teacherId);
    }

    @Override
    protected void initView()
    {
        mContext = this;
        // Starts empty so the adapter's getCount returns 0 before any data arrives.
        mPosts = new ArrayList<PostInfo>();

        View layout_title = findViewById(R.id.pleb_title);
        btnBack = (Button) layout_title.findViewById(R.id.bt_left);
        tvTitle = (TextView) layout_title.findViewById(R.id.title_content);
        btnBack.setBackgroundResource(R.drawable.btn_back_selector);
        btnBack.setOnClickListener(this);
        btnShare = (Button) layout_title.findViewById(R.id.bt_right);
        btnShare.setVisibility(View.GONE);

        imgHead = (ImageView) findViewById(R.id.pleb_teacher_head);
        btnConcern = (Button) findViewById(R.id.pleb_teacher_attention);
        tvPosition = (TextView) findViewById(R.id.pleb_teacher_position);
        tvInfo = (TextView) findViewById(R.id.pleb_teacher_introduce);
        tvFans = (TextView) findViewById(R.id.pleb_teacher_tvFans);
        tvReader = (TextView) findViewById(R.id.pleb_teacher_tvReader);
        tvCollecter = (TextView) findViewById(R.id.pleb_teacher_tvCollecter);
        tvSharer = (TextView) findViewById(R.id.pleb_teacher_tvSharer);
        listView = (PullListView) findViewById(R.id.pleb_teacher_listview);
        // The load-more footer is hidden, which matches the empty onLoadMore.
        listView.setLoadmoreVisible(false);
        listView.setOnItemClickListener(this);
        btnConcern.setOnClickListener(this);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pleb_nopicture) // resource or drawable
                .showImageForEmptyUri(R.drawable.pleb_nopicture) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .build();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.pleb_teacher_attention:
                // Nothing is sent before the info loads or when the teacher is already watched.
                if (info != null && !info.isWatched()){
                    addTeacherWatch();
                }
                break;
            case R.id.bt_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing, since load more is never shown.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PostInfo info = (PostInfo) parent.getAdapter().getItem(position);
        Intent intent = new Intent(mContext, PlebDetailActivity.class);
        // Passing the PostInfo as an extra requires it to be Serializable or Parcelable.
        intent.putExtra("post", info);
        startActivity(intent);
    }

    /**
     * 取得教师信息
     * @param teacherId
     */
    private void getTeacherInfo(int teacherId){
        RequestForum.getInstance(this).getTeacherInfo(teacherId,new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null body is ignored with no message shown.
                if (responseBody != null) {
                    String resultStr = new String(responseBody);
                    // info is assigned even when parsing returns null, so the follow button stays
                    // inactive in that case.
                    info = FornumParse.parseTeacherInfo(resultStr);
                    if (info == null){
                        CommonTools.showShortToast(mContext,R.string.pleb_load_nodata);
                    }else{
                        setData(info);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failures are only logged; the user sees no message.
                Logger.v(TAG,"getTeacherInfo fail e: "+statusCode);
            }
        });
    }

    private void setData(TeacherInfo info){
        String headUrl = info.getAvatar().trim();
        // Same fallback as the post rows, but to the default personal avatar in the assets.
        if (TextUtils.isEmpty(headUrl) || headUrl.equalsIgnoreCase("null")) {
            headUrl = "assets://personal_head_default.png";
        }
        ImageLoader.getInstance().displayImage(headUrl, imgHead, options);

        String pos = info.getTag();
        // A missing tag, or the literal "null", shows as blank after the leading space.
        if (pos == null || pos.equalsIgnoreCase("null")){
            pos = "";
        }
        tvPosition.setText(" "+pos);
        String description = info.getDescription();
        if (description == null || description.equalsIgnoreCase("null")){
            description = "";
        }
        // The description is appended to the introduction label, and a missing description leaves
        // just the label.
        tvInfo.setText(getString(R.string.pleb_teacher_introduce)+description);
        tvFans.setText(""+info.getFans());
        tvReader.setText(""+info.getReader());
        tvSharer.setText(""+info.getSharer());
        tvCollecter.setText(""+info.getStorer());
        if (info.isWatched()){
            btnConcern.setBackgroundResource(R.drawable.pleb_teacher_attentioned);
        }else{
            btnConcern.setBackgroundResource(R.drawable.pleb_teacher_add);
        }

        // When the posts are null, the previous list stays. Otherwise the reference is swapped,
        // and notifyDataSetChanged makes the adapter read the new list.
        if (info.getPosts() != null){
            mPosts = info.getPosts();
            mAdapter.notifyDataSetChanged();
        }
    }

    //添加关注
    private void addTeacherWatch(){
        RequestForum.getInstance(this).AddTeacherWatch(teacherId,new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null){
                    String resultStr = new String(responseBody);
                    Logger.v(TAG,"addTeacherWatch resultStr@@@="+resultStr);
                    // -1 is kept when the response has no status key, which leads to the failure
                    // branch with the generic message.
                    int status = -1;
                    String msg = "";
                    JSONObject obj;
                    try {
                        obj = new JSONObject(resultStr);
                        if(obj.has("status")){
                            status = obj.optInt("status");
                        }
                        if (status == 1){ // 1表示成功
                            btnConcern.setBackgroundResource(R.drawable.pleb_teacher_attentioned);
                            // The shown count is the loaded fan count plus one, for example 12
                            // shows as 13. info itself is not updated, so this is display only.
                            tvFans.setText(""+(info.getFans()+1));
                        }else{
                            msg = getString(R.string.pleb_watch_failed);
                            // Only status 0 with a message uses the server's text; any other
                            // status, such as 2, shows the generic string.
                            if (status == 0 && obj.has("message")){
                                msg = obj.getString("message");
                            }
                            CommonTools.showShortToast(mContext,msg);
                        }

                    } catch (JSONException e) {
                        // A response that is not valid JSON is only printed, with no message to
                        // the user.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.v(TAG,"addTeacherWatch fail e: "+statusCode);
            }
        });
    }

    /**
     * Binds mPosts from the enclosing activity, so it always reflects the current field rather
     * than a copy.
     */
    class MyPostAdapter extends BaseAdapter
    {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder mHolder = null;
            if (convertView != null){
                view = convertView ;
                mHolder = (ViewHolder) view.getTag();
            }else{
                // Inflated with no parent, so layout params from the root of the row layout are
                // not applied here.
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pleb_item_news_teacher, null);
                mHolder = new ViewHolder();
                mHolder.head        = (ImageView) view.findViewById(R.id.pleb_item_teacher_pic);
                mHolder.newPic      = (ImageView) view.findViewById(R.id.pleb_item_teacher_newpic);
                mHolder.title       = (TextView) view.findViewById(R.id.pleb_item_teacher_tvTitle);
                mHolder.content     = (TextView) view.findViewById(R.id.pleb_item_teacher_tvContent);
                mHolder.nums        = (TextView) view.findViewById(R.id.pleb_item_teacher_tvEyes);

                view.setTag(mHolder);
            }

            PostInfo info = mPosts.get(position);
            mHolder.title.setText(info.getPostTitle());
            Spanned sp = Html.fromHtml(info.getPostContent());
            mHolder.content.setText(sp);
            mHolder.head.setTag(info.getUserHead());
            String hUrl = info.getUserHead().trim();
            if (TextUtils.isEmpty(hUrl) || hUrl.equalsIgnoreCase("null")) {
                hUrl = "assets://pleb_no_picture.png";
            }
            ImageLoader.getInstance().displayImage(hUrl, mHolder.head, options);
            // Shows the post count here, while SwipeAdapter shows the read count in the same kind
            // of field.
            mHolder.nums.setText(" "+info.getPostCount());

            // The flag is hidden again for posts that are not on top, because a recycled row would
            // otherwise keep the previous row's visible flag.
            if (info.isTop()){
                mHolder.newPic.setVisibility(View.VISIBLE);
            }else{
                mHolder.newPic.setVisibility(View.GONE);
            }

            return view;
        }

        class ViewHolder {
            private ImageView head,newPic;
            private TextView title,content,nums;
        }
    }
}
