/*
 * Binds a list of MemberInfo rows to one of two row layouts and turns taps on a row into group
 * actions. The type given to the constructor picks the mode. In add-teacher mode, rows carry check
 * boxes whose tapped positions are collected in the caller's chooseList. In the member and
 * group-member modes, rows get a chat button, and member rows also get can-chat, no-chat and
 * delete actions. Actions go through gotoOpertion, which starts a network request and reports the
 * member back to the hosting activity with setResult. Several steps cast the activity to
 * MemberActivity and read its lastFrom, isStudentHasRelationShip and relationDao fields, so the
 * host must be that activity.
 */
package com.jalrodex.tpo.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jalrodex.tpo.chat.R;
import com.jalrodex.tpo.chat.cache.CacheManager;
import com.jalrodex.tpo.chat.config.Constants;
import com.jalrodex.tpo.chat.dao.GroupRecordDao;
import com.jalrodex.tpo.chat.loading.ChatLoadingControl;
import com.jalrodex.tpo.chat.model.ChatRelationShipInfo;
import com.jalrodex.tpo.chat.model.GroupInfo;
import com.jalrodex.tpo.chat.model.IMUserInfo;
import com.jalrodex.tpo.chat.model.MemberInfo;
import com.jalrodex.tpo.chat.net.RequestGroup;
import com.jalrodex.tpo.chat.parse.ParseGroup;
import com.jalrodex.tpo.chat.utils.ChatLog;
import com.jalrodex.tpo.chat.utils.UserInfoUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;

@SuppressWarnings("deprecation")
public class MemberAdapter extends BaseAdapter implements View.OnClickListener {

    private String TAG = MemberAdapter.class.getSimpleName();
    private Activity activity;
    private ArrayList<MemberInfo> mDatas;
    /**
     * Display mode, one of Constants.TYPE_ADD_TEACHER, TYPE_GROUP_MEMBER or TYPE_MEMBER. It is
     * fixed at construction and checked both when inflating and when binding, so a recycled row
     * always matches the layout it was built with.
     */
    private int type;
    /**
     * Value of chooseType that marks the full member list. When chooseType equals it, the per-row
     * operate button shows and unread markers are not queried.
     */
    private int type_all = 1;
    /**
     * Filter flag written by setList. It stays 0 until the first setList call, so until then rows
     * are treated as a filtered view.
     */
    private int chooseType;
    DisplayImageOptions options;
    /**
     * Positions of checked rows, not member ids. The list object is the caller's, so additions and
     * removals made here are seen wherever that reference is held.
     */
    private ArrayList<Integer> chooseList;
    private ChatLoadingControl loading;
    /**
     * Group used by the last chatMember call; it falls back to 1 when no GroupInfo was given.
     */
    private int groupId;
    private GroupInfo groupInfo;
    private GroupRecordDao recordDao;

    public MemberAdapter(Activity activity, int type, ArrayList<MemberInfo> datas, ArrayList<Integer> chooseList,
            GroupInfo groupInfo) {
        super();
        this.activity = activity;
        this.type = type;
        this.mDatas = datas;
        this.chooseList = chooseList;
        this.groupInfo = groupInfo;
        // One loading dialog is reused by every request, and each request sets its own message in
        // onStart before showing it.
        this.loading = new ChatLoadingControl(activity, activity.getString(R.string.requestgroupinfo));
        initImage();
    }

    private void initImage() {
        // Default avatar is shown while an image loads or when the URI is empty; images are cached
        // both in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.personal_head_default)
                .showImageForEmptyUri(R.drawable.personal_head_default).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(false).build();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        // Store of group message records, queried per row by showChatTag for unread private
        // messages.
        recordDao = (GroupRecordDao) CacheManager.getInstance(activity).getCacheDao(CacheManager.TYPE.GRECORD);
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so callers must refresh the
     * view themselves. A type_choose equal to type_all (1) marks the full list.
     */
    public void setList(ArrayList<MemberInfo> datas, int type_choose) {
        this.mDatas = datas;
        chooseType = type_choose;
    }

    public ArrayList<MemberInfo> getMemberList() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int pos) {
        return mDatas.get(pos);
    }

    @Override
    public long getItemId(int item) {
        // Ids are just positions, so they change whenever the list is replaced.
        return item;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final MemberInfo info = mDatas.get(position);
        // Views are inflated once per recycled row. The holder keeps only the views the current
        // mode's layout has, so fields for the other mode stay null.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == Constants.TYPE_ADD_TEACHER) {
                // build
                convertView = LayoutInflater.from(activity).inflate(R.layout.chat_item_add_teacher, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_member);
                holder.btn_Chat = (ImageButton) convertView.findViewById(R.id.bt_chat);
            } else {
                convertView = LayoutInflater.from(activity).inflate(R.layout.chat_item_member, null);
                holder.layout_operation = (LinearLayout) convertView.findViewById(R.id.layout_operation);
                holder.tv_can_chat = (TextView) convertView.findViewById(R.id.tv_can_chat);
                holder.tv_no_chat = (TextView) convertView.findViewById(R.id.tv_no_chat);
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.img_chat_tag = (ImageView) convertView.findViewById(R.id.img_ischat);
                holder.btn_Chat = (ImageButton) convertView.findViewById(R.id.bt_chat);

            }
            holder.headImg = (ImageView) convertView.findViewById(R.id.member_img);
            holder.name = (TextView) convertView.findViewById(R.id.member_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tags carry the row position to the shared onClick handler. They are reset on every bind
        // because recycled views move between positions.
        holder.btn_Chat.setTag(position);
        holder.btn_Chat.setOnClickListener(this);
        if (type == Constants.TYPE_ADD_TEACHER) {
            holder.checkBox.setOnClickListener(this);
            holder.checkBox.setTag(position);
            // Selection is drawn from chooseList rather than the CheckBox's own checked flag, so
            // recycled rows show the correct state.
            if (chooseList.contains(position)) {
                holder.checkBox.setBackgroundResource(R.drawable.bg_select_member);
            } else {
                holder.checkBox.setBackgroundResource(R.drawable.bg_unselect_member);
            }
        } else if (type == Constants.TYPE_GROUP_MEMBER) {
            // 更换老师
            holder.img_chat_tag.setVisibility(View.INVISIBLE);
            holder.btn_Chat.setBackgroundResource(R.drawable.icon_chats);
            isShowChatButton(info, holder.btn_Chat);
        } else if (type == Constants.TYPE_MEMBER) {
            // Collapses the operation panel on every bind, so a panel expanded on one row does not
            // reappear when its view is recycled for another row.
            holder.layout_operation.setVisibility(View.GONE);
            holder.tv_delete.setTag(position);
            holder.tv_delete.setOnClickListener(this);
            holder.tv_can_chat.setTag(position);
            holder.tv_can_chat.setOnClickListener(this);
            holder.tv_no_chat.setOnClickListener(this);
            holder.btn_Chat.setBackgroundResource(R.drawable.icon_openshow);
            showChatTag(position, info, holder.img_chat_tag, holder.tv_can_chat, holder.tv_no_chat);
            showOperateImage(position, holder.btn_Chat);
        }
        // Looked up from this particular view so the click listener below captures this row's
        // panel.
        final LinearLayout layout_operation = (LinearLayout) convertView.findViewById(R.id.layout_operation);

        String nickName = info.getNickName().trim();
        // A trimmed nickname wins; an empty or whitespace-only nickname falls back to the plain
        // name.
        if (nickName.isEmpty()) {
            nickName = info.getName();
        }
        holder.name.setText(nickName);

        // A head image that is empty, the text "null", or lacks "http" is overwritten in the
        // MemberInfo itself with the bundled default asset. Later binds of the same item therefore
        // load the asset directly; for example, "avatar.png" becomes the asset path.
        if (info.getHeadImg().isEmpty() || info.getHeadImg().equals("null") || !info.getHeadImg().contains("http")) {
            info.setHeadImg("assets://personal_head_default.png");
        }

        ImageLoader.getInstance().displayImage(info.getHeadImg(), holder.headImg, options);
        // Replaces the adapter listener set above on the chat button. In member mode a tap toggles
        // this row's operation panel; in group-member mode it goes straight to the chat action for
        // the tagged position; in add-teacher mode it does nothing.
        holder.btn_Chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (type == Constants.TYPE_MEMBER) {
                    // 显示操作
                    showTeacherOpertion((ImageButton) view, layout_operation);
                } else if (type == Constants.TYPE_GROUP_MEMBER) {
                    int pos = (Integer) view.getTag();
                    gotoOpertion(pos, Constants.CHAT_MEMBERS);
                }

            }
        });
        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    private class ViewHolder {
        // 头像
        ImageView headImg;
        // 操作
        ImageButton btn_Chat;
        // 头像下边的姓名
        TextView name;
        // 显示是否在聊
        ImageView img_chat_tag;
        LinearLayout layout_operation;
        // 能聊天
        TextView tv_can_chat;
        // 禁言
        TextView tv_no_chat;
        // 踢出
        TextView tv_delete;
        // 选择
        CheckBox checkBox;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id, reading positions from the tags set in getView. Can-chat and
        // delete map to the chat and delete actions, and the check box toggles selection.
        int viewId = view.getId();
        if (viewId == R.id.tv_can_chat) {
            int pos1 = (Integer) view.getTag();
            gotoOpertion(pos1, Constants.CHAT_MEMBERS);
        } else if (viewId == R.id.tv_delete) {
            int pos2 = (Integer) view.getTag();
            gotoOpertion(pos2, Constants.DELETE_MEMBERS);
        } else if (viewId == R.id.tv_forbidsay) {
            int pos3 = (Integer) view.getTag();
            gotoOpertion(pos3, Constants.FORBIDSAY_MEMBERS);
        } else if (viewId == R.id.check_member) {
            chooseTeacher((Integer) view.getTag(), view);
        }
    }

    /**
     * Row 0 never shows the operate button; INVISIBLE keeps its space. Other rows show the button
     * only when chooseType equals type_all, and otherwise it is GONE.
     */
    private void showOperateImage(int position, ImageButton btn_chat) {
        if (position == 0) {
            btn_chat.setVisibility(View.INVISIBLE);
        } else {
            if (chooseType == type_all) {
                btn_chat.setVisibility(View.VISIBLE);
            } else {
                btn_chat.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Plain members never get the chat button. For other roles, the choice depends on how
     * MemberActivity was opened: from group chat the button is hidden once the student already has
     * a relationship, and from teacher switching it is shown. For any other source, the visibility
     * from the previous bind is kept.
     */
    private void isShowChatButton(MemberInfo info, ImageButton button) {
        if (info.getRole() == Constants.STATUS_MEMBER) {
            button.setVisibility(View.INVISIBLE);
        } else {
            if (((MemberActivity) activity).lastFrom.equals(Constants.FROMGROUPCHAT)) {
                if (((MemberActivity) activity).isStudentHasRelationShip) {
                    // 在群中选择老师
                    button.setVisibility(View.INVISIBLE);
                } else {
                    button.setVisibility(View.VISIBLE);
                }
            } else if (((MemberActivity) activity).lastFrom.equals(Constants.FROMSWITCHTEACHER)) {
                // 更换老师
                button.setVisibility(View.VISIBLE);
            }
            button.setBackgroundResource(R.drawable.icon_chats);
        }

    }

    private void showChatTag(int position, MemberInfo info, ImageView img_chat, TextView tv_can_chat,
            TextView tv_no_chat) {

        // Chatting members show the chat marker and the can-chat action; others hide the marker
        // and show no-chat. Only when chooseType is not type_all is the record store asked about
        // this member's private unread messages in this group, which switches the marker to the
        // unread icon.
        if (mDatas.get(position).getIsChat()) {
            img_chat.setVisibility(View.VISIBLE);
            tv_can_chat.setVisibility(View.VISIBLE);
            tv_no_chat.setVisibility(View.GONE);
            if (chooseType != type_all) {
                if (recordDao.queryUnReads(info.getImId(), groupInfo.getId(), Constants.TARGET_PRIVATE)) {
                    img_chat.setBackgroundResource(R.drawable.icon_unread);
                } else {
                    img_chat.setBackgroundResource(R.drawable.icon_chats);
                }
            } else {
                img_chat.setBackgroundResource(R.drawable.icon_chats);
            }
        } else {
            img_chat.setVisibility(View.INVISIBLE);
            tv_no_chat.setVisibility(View.VISIBLE);
            tv_can_chat.setVisibility(View.GONE);
        }
    }

    // 选择老师
    private void chooseTeacher(int pos, View img) {
        // Tapping a selected position deselects it; otherwise the position is added. While
        // BuildGroupActivity is adding admins, at most five positions are kept: with five already
        // chosen, a sixth tap changes neither the list nor the background.
        if (chooseList.contains(pos)) {
            // 取消选择
            removeObj(chooseList, pos);
            img.setBackgroundResource(R.drawable.bg_unselect_member);
        } else {
            if (BuildGroupActivity.addType == BuildGroupActivity.addAdmin) {
                if (chooseList.size() < 5) {
                    // 最多选择5个老师
                    chooseList.add(pos);
                    img.setBackgroundResource(R.drawable.bg_select_member);
                }
            } else {
                chooseList.add(pos);
                img.setBackgroundResource(R.drawable.bg_select_member);
            }
        }
    }

    /**
     * Matches entries by value, since the Integer is unboxed before it is compared with id.
     */
    private void removeObj(ArrayList<Integer> lists, int id) {
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i) == id) {
                lists.remove(i);
            }
        }
    }

    /**
     * Starts the request for chat or delete (other keys only report), then returns the member to
     * the host through setResult, with key as the result code. In the chat case the activity
     * finishes right after the request is issued, without waiting for its response.
     */
    private void gotoOpertion(int pos, int key) {

        if (key == Constants.CHAT_MEMBERS) {
            // 可以聊天
            chatMember(pos);
        } else if (key == Constants.DELETE_MEMBERS) {
            // 踢出
            quitMember(pos);
        }
        Intent data = new Intent();
        MemberInfo info = mDatas.get(pos);
        data.putExtra("member", info);
        activity.setResult(key, data);
        notifyDataSetChanged();
        if (key == Constants.CHAT_MEMBERS) {
            activity.finish();
        }

    }

    /**
     * Toggles the row's operation panel and swaps the button icon between its open and close
     * states.
     */
    private void showTeacherOpertion(ImageButton imgView, LinearLayout layout) {

        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            imgView.setBackgroundResource(R.drawable.icon_openshow);
        } else {
            layout.setVisibility(View.VISIBLE);
            imgView.setBackgroundResource(R.drawable.icon_closehide);
        }

    }

    // 退出
    private void quitMember(final int pos) {

        // Sends a one-element id array for the member being removed, plus the current user's id as
        // the requester.
        int groupId = groupInfo.getId();
        JSONArray userIds = new JSONArray();
        userIds.put(mDatas.get(pos).getId());
        int userId = UserInfoUtil.getInstance(activity).getCurrentUser().getId();
        RequestGroup.getInstance(activity).quitMember(userIds, userId, groupId, new AsyncHttpResponseHandler() {

            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            public void onSuccess(int rcode, Header[] headers, byte[] rbody) {

                if (rbody != null) {
                    String recv = new String(rbody);
                    ArrayList<MemberInfo> memberList = ParseGroup.parseMembers(recv);
                    // The response holds the group's remaining members; an empty parse leaves the
                    // current list untouched.
                    if (!memberList.isEmpty()) {
                        for (int i = 0; i < mDatas.size(); i++) {
                            for (int j = 0; j < memberList.size(); j++) {
                                if (mDatas.get(i).getId() == memberList.get(j).getId() && mDatas.get(i).getIsChat()) {
                                    // 假如成员存在,聊天后的状态原来为聊天，那么刷新之后，聊天状态不变
                                    memberList.get(j).setIsChat(true);
                                }
                            }
                        }
                        // Replacing the list also resets chooseType to type_all, so after a
                        // removal rows show operate buttons and unread markers are no longer
                        // queried.
                        mDatas = memberList;
                        setList(mDatas, type_all);
                        notifyDataSetChanged();
                    }
                }
            }

            // A failed removal only dismisses the dialog through onFinish; the list stays as it
            // was.
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

            }

            @Override
            public void onStart() {

                super.onStart();
                loading.setProMessage(activity.getString(R.string.quiting));
                loading.showLoading();
            }

            @Override
            public void onFinish() {

                super.onFinish();
                loading.dismissLoading();
            }

        });

    }

    // 设置可聊天
    private void chatMember(final int pos) {

        // Without a GroupInfo, the relationship is built against group id 1.
        if (groupInfo != null) {
            groupId = groupInfo.getId();
        } else {
            groupId = 1;
        }
        IMUserInfo info = UserInfoUtil.getInstance(activity).getCurrentUser();
        int teacherId;
        int studentId;
        // The current user's organization decides the roles. A teacher account pairs itself with
        // the tapped member as student; any other account pairs itself as student with the tapped
        // member as teacher.
        if (info.getOrganizationId() == Constants.ORGANIZATIONID_TEACHER) {
            teacherId = info.getId();
            studentId = mDatas.get(pos).getId();
        } else {
            studentId = info.getId();
            teacherId = mDatas.get(pos).getId();
        }
        int userId = info.getId();
        RequestGroup.getInstance(activity).buildRelationShip(teacherId, studentId, userId, groupId,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        // The relationship table is reloaded only on success; failures are just
                        // logged.
                        getRelationFromServer(groupId);
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        ChatLog.v(TAG, "chatMember onFailure arg0 = " + arg0);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        loading.setProMessage(activity.getString(R.string.chating));
                        loading.showLoading();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        loading.dismissLoading();
                    }

                });
    }

    // 建立关系后，从服务器获取关系数据
    private void getRelationFromServer(int groupId) {
        // Fetches all relationships of the group and replaces MemberActivity's cached copy: every
        // row is deleted, then the parsed list is inserted. Nothing is stored when the host has no
        // relationDao.
        RequestGroup.getInstance(activity).getRelationShip(groupId, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int rcode, Header[] headers, byte[] rbody) {
                // The body is decoded with the platform default charset.
                String recv = new String(rbody);
                ArrayList<ChatRelationShipInfo> relationList = ParseGroup.parseRelationShip(recv);
                if (((MemberActivity) activity).relationDao != null) {
                    ((MemberActivity) activity).relationDao.delete();
                    ((MemberActivity) activity).relationDao.insert(relationList);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                ChatLog.v(TAG, "getRelationFromServer onFailure = " + arg0);
            }

        });
    }
}
