/*
 * One activity serves two screens, chosen by whether the message_list extra is present. In
 * category mode it shows a fixed list of five categories whose unread counts refresh on every
 * onResume. In list mode it shows one category's messages, paged through MessageListApi and marked
 * read on open. Tapping a category starts this same activity with that category's server msgType,
 * title and unread count, looked up in the maps filled by loadUnreadCounts. Tapping the service
 * category opens a chat instead. MessageAdapter uses isMessageList to pick its data and row
 * content, and long-press deletion and load-more are wired only in list mode.
 */
package com.xy.mtp.activity.profile.message;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xy.mtp.R;
import com.xy.mtp.activity.CommonEmptyActivity;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.api.message.MessageDataApi;
import com.xy.mtp.api.message.MessageDeleteApi;
import com.xy.mtp.api.message.MessageListApi;
import com.xy.mtp.api.message.MessageReadApi;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.profile.AccountListBean;
import com.xy.mtp.bean.profile.message.ProfileMessageDataInfo;
import com.xy.mtp.bean.profile.message.ProfileMessageListInfo;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.util.ChatHelper;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.dialog.MaterialDialog;
import com.xy.mtp.widget.listview.OnListScrollListener;
import com.xy.mtp.widget.listview.PullRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 消息中心。不带 message_list 时列出五类消息及未读数；带 message_list(服务器的消息类型 msgType)、
 * message_account(该类未读数) 和标题(类型名称) 时列出该类消息，并将其标为已读。
 */
public class ProfileMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, OnListScrollListener {

    //消息类型
    private static final String[] messageTypes = {IntentKeys.serviceMessagesLabel,
            IntentKeys.logisticsMessagesLabel, IntentKeys.orderMessagesLabel,
            IntentKeys.systemMessagesLabel, IntentKeys.otherMessagesLabel};

    private ProgressLayout progressLayout;
    private PullRefreshListView listView;
    private MessageAdapter adapter;
    //为空时显示消息分类
    private String msgType;
    //该类消息的未读数
    private String unreadAccount;
    //各类消息(按名称)的未读数和服务器的 msgType
    private Map<String, String> unreadCounts = new HashMap<String, String>();
    private Map<String, String> typeIds = new HashMap<String, String>();
    private List<ProfileMessageListInfo> messages = new ArrayList<ProfileMessageListInfo>();
    /**
     * Page requested by the next load-more. loadMessages sets it to the page the server reported
     * plus one.
     */
    private int nextPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_message_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        msgType = getIntent().getStringExtra(IntentKeys.messageListKey);
        // Kept as the caller's string. markMessagesRead parses it and skips marking when it is
        // missing or not positive.
        unreadAccount = getIntent().getStringExtra(IntentKeys.messageAccountKey);
        progressLayout = (ProgressLayout) findViewById(R.id.profile_message_progresslayout);
        listView = (PullRefreshListView) findViewById(R.id.profile_message_listview);
        // The title is set only in list mode; category mode keeps the layout's own title.
        if (!TextUtils.isEmpty(msgType)) {
            ((TextView) findViewById(R.id.profile_message_title)).setText(getIntent().getStringExtra(Intent.EXTRA_TITLE));
        }
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        listView.setOnItemClickListener(this);
        // Load-more starts off. loadMessages turns it on only while the server reports rows beyond
        // the pages already loaded.
        listView.setLoadMoreEnable(false);
        if (isMessageList()) {
            listView.setOnItemLongClickListener(this);
            listView.setOnLoadMoreListener(this);
        }
    }

    @Override
    protected void initData() {
        // Category mode loads nothing here, because onResume, which follows creation, fetches the
        // counts.
        if (isMessageList()) {
            progressLayout.showProgress();
            loadMessages(1);
            // Starts together with the first page load rather than after it.
            markMessagesRead();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //返回分类时刷新未读数
        if (!isMessageList()) {
            loadUnreadCounts();
        }
    }

    @Override
    protected void releaseResources() {
        MessageDataApi.cancelMessageData();
        MessageListApi.cancelMessageList();
        MessageReadApi.cancelMessagesRead();
        MessageDeleteApi.cancelDeleteMessages();
    }

    private boolean isMessageList() {
        return !TextUtils.isEmpty(msgType);
    }

    /**
     * 各类未读数：data 为 {count: 全部未读, rows: [{msgType, name: 类型名称, count}]}
     */
    private void loadUnreadCounts() {
        MessageDataApi.fetchUnreadCount(this, MtpApplication.getCurrentUserId(), new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    return;
                }
                if (TextUtils.equals(response.optString("rc"), "1")) {
                    JSONObject data = response.optJSONObject("data");
                    JSONArray rows = data == null ? null : data.optJSONArray("rows");
                    if (rows != null) {
                        // unreadCounts is cleared before refilling, so a category missing from the
                        // reply shows no count, while typeIds keeps earlier entries. Both maps are
                        // keyed by the type name, which must equal the labels in messageTypes for
                        // rows to match.
                        unreadCounts.clear();
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.optJSONObject(i);
                            unreadCounts.put(row.optString("name"), row.optString("count"));
                            typeIds.put(row.optString("name"), row.optString("msgType"));
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showShortToast(ProfileMessageActivity.this, response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtil.showShortToast(ProfileMessageActivity.this, msg);
            }
        });
    }

    private void loadMessages(final int pageNo) {
        MessageListApi.fetchMessageList(this, pageNo, msgType, MtpApplication.getCurrentUserId(), new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The spinner and pull-to-refresh state are reset first, so they end even when the
                // reply is null or an error.
                progressLayout.showContent();
                updatePullRefresh(listView);
                if (response == null) {
                    return;
                }
                if (TextUtils.equals(response.optString("rc"), "1")) {
                    ProfileMessageDataInfo data = new Gson().fromJson(response.optJSONObject("data").toString(),
                            ProfileMessageDataInfo.class);
                    if (data == null) {
                        return;
                    }
                    List<ProfileMessageListInfo> rows = data.getRows() == null
                            ? new ArrayList<ProfileMessageListInfo>() : data.getRows();
                    // Page 1 replaces the list, whether it is the first load or a refresh; later
                    // pages append.
                    if (pageNo == 1) {
                        messages.clear();
                    }
                    messages.addAll(rows);
                    // Later pages only add rows, so an empty list here means there are no messages
                    // at all. This screen is then replaced by the empty-state screen, using the
                    // title from the intent.
                    if (messages.isEmpty()) {
                        //没有消息
                        Intent intent = new Intent(ProfileMessageActivity.this, CommonEmptyActivity.class);
                        intent.putExtra("empty_from", "message");
                        intent.putExtra("empty_empty_tip", "暂无" + getIntent().getStringExtra(Intent.EXTRA_TITLE));
                        startActivity(intent);
                        finish();
                        return;
                    }
                    adapter.notifyDataSetChanged();
                    // The server's page number wins over the requested one when present. Example
                    // with a page size of 10 and total 25: page 2 gives 20 < 25, so load-more
                    // stays on and nextPage becomes 3. Page 3 gives 30, which is not below 25, so
                    // load-more turns off.
                    int page = TextUtils.isEmpty(data.getPageNo()) ? pageNo : Integer.parseInt(data.getPageNo());
                    int total = TextUtils.isEmpty(data.getTotal()) ? 0 : Integer.parseInt(data.getTotal());
                    listView.setLoadMoreEnable(page * MessageListApi.pageSize < total);
                    nextPage = page + 1;
                } else {
                    ToastUtil.showShortToast(ProfileMessageActivity.this, response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                progressLayout.showContent();
                updatePullRefresh(listView);
                ToastUtil.showShortToast(ProfileMessageActivity.this, msg);
            }
        });
    }

    /**
     * 标为已读，并让主界面的消息角标减去该类未读数
     */
    private void markMessagesRead() {
        // The count passed in decides whether the server is called at all; 0 or a missing value
        // means there is nothing to mark.
        final int unread = TextUtils.isEmpty(unreadAccount) ? 0 : Integer.parseInt(unreadAccount);
        if (unread <= 0) {
            return;
        }
        MessageReadApi.markMessagesRead(this, MtpApplication.getCurrentUserId(), msgType, new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null && TextUtils.equals(response.optString("rc"), "1")) {
                    AccountListBean readBean = new AccountListBean();
                    // The count posted is the one captured when the screen opened, not a value
                    // read back from the server.
                    readBean.setKey(IntentKeys.messagesLabel);
                    readBean.setCount(String.valueOf(unread));
                    EventBus.getDefault().post(readBean);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    @Override
    public void onListScrolled(AbsListView view) {
        // Called when the list reaches its end. nextPage changes only on a successful load, so
        // after a failed load the same page is requested again.
        loadMessages(nextPage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include list headers, so they are shifted back before indexing messageTypes.
        // In list mode taps do nothing.
        position -= listView.getHeaderViewsCount();
        if (isMessageList() || position < 0 || position >= messageTypes.length) {
            return;
        }
        String type = messageTypes[position];
        if (TextUtils.equals(type, IntentKeys.serviceMessagesLabel)) {
            //客服消息：打开客服会话
            if (MtpApplication.isLoggedIn()) {
                ChatHelper.requestToken(this, MtpApplication.getCurrentUserId(), MtpApplication.getUsername());
            } else {
                ChatHelper.connectRongIM(IntentKeys.encodedValue, this);
            }
            return;
        }
        if (TextUtils.isEmpty(typeIds.get(type))) {
            //未读数尚未取得
            return;
        }
        Intent intent = new Intent(this, ProfileMessageActivity.class);
        intent.putExtra(IntentKeys.messageListKey, typeIds.get(type));
        intent.putExtra(Intent.EXTRA_TITLE, type);
        // The count travels to the new screen so it can mark that category read and reduce the
        // badge.
        intent.putExtra(IntentKeys.messageAccountKey, unreadCount(type));
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows and positions outside messages return false; confirmed rows return true so
        // the press is consumed.
        final int index = position - listView.getHeaderViewsCount();
        if (index < 0 || index >= messages.size()) {
            return false;
        }
        new MaterialDialog(this).setTitle(R.string.default_dialog_title_tip)
                .setMessage("确定要删除这条消息吗？")
                .addNegativeButton(R.string.commission_cencal, null)
                .addPositiveButton(R.string.commission_sure, new MaterialDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog) {
                        deleteMessage(messages.get(index));
                        dialog.dismiss();
                    }
                })
                .show();
        return true;
    }

    private void deleteMessage(final ProfileMessageListInfo message) {
        // Only this message's id is sent.
        MessageDeleteApi.deleteMessages(this, message.getId(), new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    return;
                }
                if (TextUtils.equals(response.optString("rc"), "1")) {
                    // The message is removed by object only after the server confirms, so the row
                    // stays if deletion fails.
                    messages.remove(message);
                    adapter.notifyDataSetChanged();
                    ToastUtil.showShortToast(ProfileMessageActivity.this, "删除成功");
                } else {
                    ToastUtil.showShortToast(ProfileMessageActivity.this, response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtil.showShortToast(ProfileMessageActivity.this, msg);
            }
        });
    }

    /**
     * A missing or empty count reads as "0", which getView shows as blank.
     */
    private String unreadCount(String type) {
        String count = unreadCounts.get(type);
        return TextUtils.isEmpty(count) ? "0" : count;
    }

    /**
     * 分类行：类型与未读数；消息行：标题、内容与时间
     */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // isMessageList depends only on msgType, which is set once in initViews, so the data
            // source is fixed for the activity's life.
            return isMessageList() ? messages.size() : messageTypes.length;
        }

        @Override
        public Object getItem(int position) {
            return isMessageList() ? messages.get(position) : messageTypes[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both branches below set every view in the row and nothing
            // carries over from a previous use.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_profile_message_item, parent, false);
            }
            TextView titleView = (TextView) convertView.findViewById(R.id.message_item_title);
            TextView countView = (TextView) convertView.findViewById(R.id.message_item_count);
            TextView contentView = (TextView) convertView.findViewById(R.id.message_item_content);
            if (isMessageList()) {
                ProfileMessageListInfo message = messages.get(position);
                // Unread messages get a prefix on the title, and the count view is reused to show
                // the creation date.
                titleView.setText(message.isRead() ? message.getTitle() : "[未读] " + message.getTitle());
                countView.setText(message.getCreateDate());
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(message.getContent());
            } else {
                String type = messageTypes[position];
                titleView.setText(type);
                String count = unreadCount(type);
                // Example: a count of "3" shows 3 with the unread suffix, while "0" shows nothing.
                countView.setText(TextUtils.equals(count, "0") ? "" : count + "条未读");
                contentView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
