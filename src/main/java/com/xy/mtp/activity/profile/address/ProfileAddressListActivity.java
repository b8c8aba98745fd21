/*
 * Shows the user's saved delivery addresses in a pull-to-refresh list, with a footer row that
 * opens the add screen. What a tap on a row does depends on the "tag1" extra. With no tag the row
 * is sent back on the EventBus, tagged for the settle screen, and this screen closes; with a tag
 * the edit screen opens. A long press asks for confirmation and then deletes the address on the
 * server and in the list. This activity is also an EventBus subscriber: addresses saved on the
 * edit screen come back through onEventMainThread and are added or replaced in place. addressList
 * and addressData's rows are meant to be the same list object, since both paths change it.
 */
package com.xy.mtp.activity.profile.address;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.address.AddressListAdapter;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.profile.address.AddressDataInfo;
import com.xy.mtp.bean.settle.ReceiversListInfo;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.user.address.AddressList;
import com.xy.mtp.user.address.DeleteAddress;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.dialog.MaterialDialog;
import com.xy.mtp.widget.listview.PullRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProfileAddressListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
    private ProgressLayout progressLayout;
    private PullRefreshListView listView;
    private RelativeLayout addFooterLayout;
    private View footerView;
    /**
     * Page 1 with 10 rows is what the single list request asks for.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private AddressListAdapter adapter;
    private List<ReceiversListInfo> addressList;
    /**
     * Set to the last default row found when loading, and to the most recent added or edited
     * address.
     */
    private ReceiversListInfo defaultAddress;
    private ReceiversListInfo selectedAddress;
    private AddressDataInfo addressData;//获取数据
    /**
     * Empty means the screen was opened to pick an address; non-empty means it was opened to
     * manage addresses.
     */
    private String sourceTag;
    @Override
    protected int getLayoutId() {return R.layout.profile_address_layout;}

    @Override
    protected void initData() {
        progressLayout.showProgress();
        loadAddressList();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registered here and unregistered in releaseResources, so events are received only while
        // the screen exists.
        EventBus.getDefault().register(this);
        adapter = new AddressListAdapter();
        selectedAddress = new ReceiversListInfo();
        // An empty list until the first page arrives, so an added or edited address shows even if
        // that request failed.
        addressList = new ArrayList<>();
        // addressData wraps addressList itself, so later changes made through either name reach
        // the same rows.
        addressData = new AddressDataInfo();
        addressData.setRows(addressList);
        sourceTag = getIntent().getStringExtra("tag1");
        Logger.log("tag de zhi >>"+sourceTag);
        progressLayout = (ProgressLayout) findViewById(R.id.address_progresslayout);
        listView = (PullRefreshListView) findViewById(R.id.address_pull_listview_layout);
        initFooterView();
       listView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        addFooterLayout.setOnClickListener(this);
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
        AddressList.cancelRequest();
        DeleteAddress.cancelRequest();
    }

    // Adds the "add address" footer to the list
    private void initFooterView(){
        footerView = LayoutInflater.from(this).inflate(R.layout.view_add_address_layout, null,false);
        addFooterLayout = (RelativeLayout) footerView.findViewById(R.id.address_address);
        listView.addFooterView(footerView);
    }

    // Loads the address list
    private void loadAddressList(){
        // Both outcomes leave the progress view and stop the pull-to-refresh spinner; only a
        // success with data goes on to parse.
        AddressList.requestAddressList(this,pageNumber,pageSize, MtpApplication.getCurrentUserId(), new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                progressLayout.showContent();
                updatePullRefresh(listView);
                if (data != null) {
                    handleAddressListResponse(data);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                progressLayout.showContent();
                updatePullRefresh(listView);
                ToastUtil.showLongToast(ProfileAddressListActivity.this,errorMsg);
            }
        });

    }
    private void handleAddressListResponse(JSONObject data){
        // Only "rc" equal to "1" is parsed; any other value shows the server's "msg" and leaves
        // the current list as it is.
        if (TextUtils.equals(data.optString("rc"), "1")) {
            addressData = new Gson().fromJson(data.optJSONObject("data").toString(), AddressDataInfo.class);
            if (addressData != null) {
                // addressList is reassigned to the parsed rows, so it stays the same object as
                // addressData's rows.
                addressList = addressData.getRows();
                if(addressList != null){
                    // If more than one row is flagged default, the last one wins; for rows [A
                    // default, B, C default], defaultAddress ends as C.
                    for (int i = 0; i < addressList.size(); i++) {
                        if (addressList.get(i).isDefault())
                            defaultAddress = addressList.get(i);
                    }
                   adapter.setAddresses(addressList);
                }
            }
        } else {
            ToastUtil.showLongToast(this, data.optString("msg"));
        }
    }

    private void deleteAddress(final int position){
        loadingDialog.show();
         // The position is captured at request time and used again in the callback, both to check
         // the default flag and to remove the row.
         String addressId = addressList.get(position).getId();
        DeleteAddress.deleteAddress(this,MtpApplication.getCurrentUserId(),addressId, new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                loadingDialog.dismiss();
                if (data != null) {
                    if (TextUtils.equals(data.optString("rc"), "1")) {
                        // Deleting the default posts a receiver with a null id, tagged for the
                        // settle screen, which clears its chosen address. This screen's own
                        // handler ignores it, because it drops events without an id.
                        if (addressList.get(position).isDefault()) {
                            ReceiversListInfo receiverListInfo = new ReceiversListInfo();
                            receiverListInfo.setId(null);
                            receiverListInfo.setTag("from_settle_accounts");
                            EventBus.getDefault().post(receiverListInfo);
                        }
                        // The row is removed only after the server confirms, so a failed delete
                        // leaves the list unchanged.
                        addressList.remove(position);
                        adapter.setAddresses(addressList);
                        ToastUtil.showLongToast(ProfileAddressListActivity.this, "删除收货地址成功~~");
                    } else {
                        ToastUtil.showShortToast(ProfileAddressListActivity.this, data.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                loadingDialog.dismiss();
                ToastUtil.showShortToast(ProfileAddressListActivity.this, errorMsg);
            }
        });

    }


   @Override
    public void onItemClick(AdapterView<?> parent,View view,int position,long id){
        // List positions include header rows, so they are shifted to data indexes; with one
        // header, a tap at position 3 reads index 2.
        position = position - listView.getHeaderViewsCount();
        if(position >= 0){
            selectedAddress = addressList.get(position);
            if(selectedAddress == null || selectedAddress.getId() == null){return;}
            // Picking mode: the tapped row is sent to the settle screen and this screen closes.
            if(TextUtils.isEmpty(sourceTag)) {
                ReceiversListInfo receiversListInfo = new ReceiversListInfo();
                // The new object is replaced at once by the list's own entry, so the tag is set on
                // the row shown in the list; this screen's own handler also receives the post and
                // takes its update path.
                receiversListInfo = selectedAddress;
                receiversListInfo.setTag("from_settle_accounts");
                EventBus.getDefault().post(receiversListInfo);
                finish();
            }else{
                Intent intent = new Intent(this,AddressAlterActivity.class);
                intent.putExtra("tag","address_alter");
                intent.putExtra("address_data",selectedAddress);
                startActivity(intent);
            }
        }

    }
    @Override
    public void onClick(View v){
        if(v.getId() == R.id.address_address){
            Intent intent = new Intent(this,AddressAlterActivity.class);
            intent.putExtra("tag","add_new_address");
            startActivity(intent);
        }
    }
    public void onEventMainThread(ReceiversListInfo receiver){
        // Events without an id are dropped, which includes the one posted when the default address
        // is deleted.
        if(receiver == null || TextUtils.isEmpty(receiver.getId())){return;}
            // The edit screen posts adds with a null tag and edits with "address_alter", so the
            // tag picks the path.
            if(TextUtils.isEmpty(receiver.getTag())){
                //添加地址
                addAddressToList(receiver);
            }else{
                //修改地址
              updateAddressInList(receiver);
            }
    }

    @Override
   public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
        position = position - listView.getHeaderViewsCount();
        if(position >= 0){
            // Copied into a final local so the dialog's button listener can use it.
            final int index = position;
            new MaterialDialog(ProfileAddressListActivity.this)
                    .setTitle(R.string.default_dialog_title_tip)
                    .setMessage(R.string.address_clean)
                  .addNegativeButton(R.string.commission_cencal,null)
                  .addPositiveButton(R.string.commission_sure,new MaterialDialog.OnButtonClickListener(){
                      @Override
                      public void onClick(MaterialDialog dialog) {
                          deleteAddress(index);
                          dialog.dismiss();
                      }
                  }).show();
        }
        // True consumes the long press, so onItemClick does not also fire.
        return true;
   }
    private void updateAddressInList(ReceiversListInfo receiver ){
        // For a new default, every other default is cleared, and the entry with the same id is
        // swapped for the posted object in the same pass.
        if (receiver.isDefault()) {
        for(int i = 0;i < addressData.getRows().size();i++){
                // The reference check skips the posted object, but the old entry with the same id
                // is cleared or replaced anyway, since it is a different object.
                if(addressData.getRows().get(i).isDefault() && addressData.getRows().get(i) != receiver){
                addressData.getRows().get(i).setDefault(false);
                }
                if(TextUtils.equals(receiver.getId(),addressData.getRows().get(i).getId())){
                    addressData.getRows().set(i,receiver);
                }
             }
        }else {
                    for(int i = 0;i < addressData.getRows().size();i++){
                        if(TextUtils.equals(receiver.getId(),addressData.getRows().get(i).getId())){
                            addressData.getRows().set(i, receiver);
                        }
                    }
                }
        // The edited address becomes defaultAddress whether or not it is marked default.
        defaultAddress = receiver;
        adapter.setAddresses(addressData.getRows());
   }
    private void addAddressToList(ReceiversListInfo receiver){
        defaultAddress = receiver;
        Logger.log("同步data" + defaultAddress.toString());
        // A new default goes to the top after the other defaults are cleared; for rows [A default,
        // B], a new default C gives [C, A, B] with A no longer default.
        if (receiver.isDefault()) {
             for(int i = 0;i < addressData.getRows().size();i++){
                 if (addressData.getRows().get(i).isDefault()) {
                     addressData.getRows().get(i).setDefault(false);
                 }
             }
            addressList.add(0, receiver);
            adapter.setAddresses(addressList);
        } else {
            // A non-default new address is added at the end of the list.
            addressList.add(receiver);
            adapter.setAddresses(addressList);
        }
    }
}
