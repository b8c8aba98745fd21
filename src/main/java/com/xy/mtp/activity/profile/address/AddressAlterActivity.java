/*
 * Lets the user create a new delivery address or edit an existing one, depending on the "tag"
 * extra in the starting intent. In edit mode the form is filled from the serialized receiver
 * passed in the intent, and the default switch is set from it. The default switch only reaches the
 * save request through defaultFlag, which the open and close callbacks set. When Finish is pressed
 * the fields are checked in turn, and a save request goes out with the existing id when editing or
 * with no id when adding. On success the saved address is posted on the EventBus as a
 * ReceiversListInfo and the screen closes, so the list screen can update itself.
 */
package com.xy.mtp.activity.profile.address;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.settle.ReceiversListInfo;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.user.address.SaveAddress;
import com.xy.mtp.util.PhoneValidator;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.SlideSwitch;
import com.xy.mtp.widget.citypick.widget.CityPicker;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class AddressAlterActivity extends BaseActivity implements View.OnClickListener,SlideSwitch.SlideListener {
    private RelativeLayout cityLayout;
    private TextView cityView;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText addressInput;
    private EditText postalCodeInput;
    private TextView titleView;
    private SlideSwitch defaultSwitch;
    /**
     * Null means not default and "1" means default; only open() and close() change it, and it is
     * passed as-is to the save request.
     */
    private String defaultFlag = null;
    /**
     * Set only in edit mode, from the "address_data" extra; its id is what turns the save request
     * into an update.
     */
    private ReceiversListInfo receiver;
    /**
     * Either "address_alter" (edit) or "add_new_address" (create); any other value leaves the
     * Finish button without a save branch.
     */
    private String sourceTag;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_alter_layout;
    }

    @Override
    protected void initData() {

        // Also fills the city line from the area name, which initViews does not set in edit mode.
        if (receiver != null) {
            nameInput.setText(receiver.getConsignee());
            phoneInput.setText(receiver.getPhone());
            addressInput.setText(receiver.getAddress());
            cityView.setText(receiver.getAreaName());
            postalCodeInput.setText(receiver.getZipCode());
        }
    }
    @Override
    protected void releaseResources(){
        SaveAddress.cancelRequest();
    }

    @Override
    protected void initViews() {
        super.initViews();
        cityLayout = (RelativeLayout) findViewById(R.id.address_city_layout);
        nameInput = (EditText) findViewById(R.id.address_name);
        phoneInput = (EditText) findViewById(R.id.address_phone);
        addressInput = (EditText) findViewById(R.id.address_address);
        cityView = (TextView) findViewById(R.id.address_city);
        postalCodeInput = (EditText) findViewById(R.id.postal_num);
        titleView = (TextView) findViewById(R.id.app_action_bar_title);
        defaultSwitch = (SlideSwitch) findViewById(R.id.slide_switch_button);
        // The mode is read before any field is touched, because the title, the pre-filled fields
        // and the later save branch all depend on it.
        sourceTag = getIntent().getStringExtra("tag");

        if(TextUtils.equals(sourceTag,"address_alter")){
            titleView.setText("修改地址");
            // Edit mode expects the caller to put the receiver under "address_data"; the following
            // lines dereference it with no null check.
            receiver = (ReceiversListInfo) getIntent().getSerializableExtra("address_data");
            Logger.log("xiugai>>>"+receiver.toString());
            nameInput.setText(receiver.getConsignee());
            phoneInput.setText(receiver.getPhone());
            addressInput.setText(receiver.getAddress());
            postalCodeInput.setText(receiver.getZipCode());
            if(receiver.isDefault()){
                defaultSwitch.setState(true);
            }else{
                defaultSwitch.setState(false);
            }
        }
        else {
          titleView.setText("新增地址");
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        cityLayout.setOnClickListener(this);
        defaultSwitch.setSlideListener(this);
        // The switch is set again here, after this activity has become its slide listener.
        if(TextUtils.equals(sourceTag,"address_alter")){
            if(receiver.isDefault()){
                defaultSwitch.setState(true);
            }else{
                defaultSwitch.setState(false);
            }
        }

    }

    // Validates the input, then saves the edited or the new address
     public void forwardToFinsh(View view){
        // The checks run in a fixed order and only the first failing one shows a toast, so an
        // empty name is reported before a bad phone number.
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
           ToastUtil.showLongToast(this,"收货人不能为空~");
        }else if(TextUtils.isEmpty(phoneInput.getText().toString())){
            ToastUtil.showLongToast(this,"收货人联系电话不能为空~");
      }else if(TextUtils.isEmpty(addressInput.getText().toString())) {
            ToastUtil.showLongToast(this,"收货地址不能为空~");
        }
       else if(!PhoneValidator.isPhoneNumber(phoneInput.getText().toString())){
            ToastUtil.showLongToast(this,"输入电话号码格式不正确");
        }else if(!TextUtils.isEmpty(postalCodeInput.getText().toString()) && !PhoneValidator.isZipCode(postalCodeInput.getText().toString())){
            ToastUtil.showLongToast(this,"输入邮编格式不正确");
        }

        else{
             // The edit and add branches are two separate ifs, but sourceTag can equal only one of
             // the two strings, so at most one request is sent.
             if (TextUtils.equals(sourceTag, "address_alter")) {
                 if (receiver != null) {
                     // Sends the existing receiver id so the server updates that address instead
                     // of creating a new one.
                     SaveAddress.saveAddress(this, cityView.getText().toString(), MtpApplication.getCurrentUserId(), nameInput.getText().toString(), phoneInput.getText().toString(), addressInput.getText().toString(), cityView.getText().toString(), postalCodeInput.getText().toString(), defaultFlag, receiver.getId(), new JsonRequests.JsonCallback() {
                         @Override
                         public void onSuccess(JSONObject data) {
                             loadingDialog.dismiss();
                             if (data != null) {
                                 // An "rc" of "1" is treated as success; any other value shows the
                                 // server's "msg", and a null response does nothing beyond
                                 // dismissing the dialog, so the user stays on the form.
                                 if (TextUtils.equals(data.optString("rc"), "1")) {
                                     ToastUtil.showLongToast(AddressAlterActivity.this, "添加修改成功~~");
                                     ReceiversListInfo  savedReceiver=new ReceiversListInfo();
                                     savedReceiver.setId(receiver.getId());
                                     savedReceiver.setConsignee(nameInput.getText().toString());
                                     savedReceiver.setPhone(phoneInput.getText().toString());
                                     savedReceiver.setAddress(addressInput.getText().toString());
                                     savedReceiver.setAreaName(cityView.getText().toString());
                                     savedReceiver.setZipCode(postalCodeInput.getText().toString());
                                     MtpApplication.getCurrentUser().setAddress(cityView.getText().toString());
                                     // A non-empty tag is what makes the list screen's event
                                     // handler replace the entry with the matching id instead of
                                     // adding a new one.
                                     savedReceiver.setTag("address_alter");
                                     // The default state is taken from defaultFlag, not from the
                                     // switch: a null or empty flag gives false and "1" gives
                                     // true.
                                     if (TextUtils.isEmpty(defaultFlag)) {
                                         savedReceiver.setDefault(false);
                                     } else {
                                         savedReceiver.setDefault(true);
                                     }
                                     // The posted object is built from the form fields, not from
                                     // the server reply, so the list shows exactly what was typed.
                                     EventBus.getDefault().post(savedReceiver);
                                     AddressAlterActivity.this.finish();
                                 } else {
                                     ToastUtil.showShortToast(AddressAlterActivity.this, data.optString("msg"));
                                 }
                             }
                         }

                         @Override
                         public void onFailure(int code, String errorMsg) {
                             loadingDialog.dismiss();
                             ToastUtil.showShortToast(AddressAlterActivity.this, errorMsg);
                         }
                     });
                 }
             }
               if (TextUtils.equals(sourceTag, "add_new_address")) {
                  loadingDialog.show();
                  // A null id makes this a create request; the new id comes back in the response.
                  SaveAddress.saveAddress(this, cityView.getText().toString(), MtpApplication.getCurrentUserId(), nameInput.getText().toString(), phoneInput.getText().toString(), addressInput.getText().toString(), cityView.getText().toString(),postalCodeInput.getText().toString(), defaultFlag,null, new JsonRequests.JsonCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    loadingDialog.dismiss();
                    if (data != null) {
                        if (TextUtils.equals(data.optString("rc"), "1")) {
                            ToastUtil.showLongToast(AddressAlterActivity.this, "添加地址成功~~");
                            final ReceiversListInfo savedReceiver = new ReceiversListInfo();
                            // The server returns the new address id as the plain "data" string,
                            // and the list screen needs a non-empty id to accept the event.
                            savedReceiver.setId(data.optString("data"));
                            savedReceiver.setConsignee(nameInput.getText().toString());
                            savedReceiver.setPhone(phoneInput.getText().toString());
                            savedReceiver.setAddress(addressInput.getText().toString());
                            savedReceiver.setAreaName(cityView.getText().toString());
                            savedReceiver.setZipCode(postalCodeInput.getText().toString());
                            // A null tag routes the event to the list screen's add path, which
                            // inserts a new entry.
                            savedReceiver.setTag(null);
                            if (TextUtils.isEmpty(defaultFlag)) {
                            savedReceiver.setDefault(false);
                             } else {
                                savedReceiver.setDefault(true);
                              }
                             EventBus.getDefault().post(savedReceiver);
                             AddressAlterActivity.this.finish();
                          } else {
                            ToastUtil.showShortToast(AddressAlterActivity.this, data.optString("msg"));
                            }
                        }
                    }

                @Override
                public void onFailure(int code, String errorMsg) {
                    loadingDialog.dismiss();
                    ToastUtil.showShortToast(AddressAlterActivity.this, errorMsg);

                }
            });
              }
        }
    }
    // Default switch turned off: not the default address
    @Override
    public void close(){
        defaultFlag = null;
    }
    // Default switch turned on: mark as default address
    @Override
    public void open(){
        defaultFlag = "1";
    }
    @Override
    public void onClick(View v){
        // Only the city row is handled here; the keyboard is hidden first so it does not cover the
        // picker.
        if(v.getId() == R.id.address_city_layout){
           //隐藏软键盘
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
             CityPicker cityPicker = new CityPicker(this);
                    // 0xff0000ff is an ARGB color: fully opaque blue.
                    cityPicker.setTextColor(0xff0000ff);
                    cityPicker.setTextSize(20);
                    cityPicker.setVisibleItemCount(8);
                    cityPicker.setCyclic(true);
                    cityPicker.show();
                    cityPicker.setOnCityPickListener(new CityPicker.CityPickListener(){
               @Override
               public void onCityPicked(String... citys) {
                   // The three picked strings are joined with no separator; for example, "A", "B"
                   // and "C" show as "ABC".
                   cityView.setText(citys[0]+citys[1]+citys[2]);
               }
           });
       }
    }
}
