/*
 * A slide-out profile panel that inflates its own layout and fills the header from the login state
 * held by MtpApplication. Its clicks open the matching screens, sending users who are not logged
 * in to LoginActivity where an action needs an account. Logout runs a confirm dialog, then a
 * remote call through Logout, then clears the stored account. The version check asks AppUpdate for
 * the latest release, then either offers to install an already downloaded package or offers a
 * download. A completion receiver is registered for that download and unregistered when the view
 * detaches.
 */
package com.xy.mtp.widget;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.TabMainActivity;
import com.xy.mtp.activity.login.LoginActivity;
import com.xy.mtp.activity.profile.message.ProfileMessageActivity;
import com.xy.mtp.activity.slide.AppVersionCodeActivity;
import com.xy.mtp.activity.slide.DisclaimerActivity;
import com.xy.mtp.activity.slide.ProfileOponionActivity;
import com.xy.mtp.activity.slide.ProfileSetActivity;
import com.xy.mtp.activity.slide.UseForHelpActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.account.UserBean;
import com.xy.mtp.bean.account.VersionBaseInfo;
import com.xy.mtp.bean.account.VersionDataInfo;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.download.DownloadHelper;
import com.xy.mtp.account.AppUpdate;
import com.xy.mtp.account.Logout;
import com.xy.mtp.avatar.AccountStorage;
import com.xy.mtp.avatar.DownloadManagerUtils;
import com.xy.mtp.image.ImageLoader;
import com.xy.mtp.util.AppVersion;
import com.xy.mtp.util.ChatHelper;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.widget.dialog.MaterialDialog;

import org.json.JSONObject;

public class TamMainSlideLayout extends LinearLayout implements View.OnClickListener{

    private CircleImageView userLogoView;
    private TextView messageView,logoutView,aboutUsView,versionView,disclaimerView,settingsView,helpView,opinionView,loginView;
    private TextView userNameView,userLevelView,userSignatureView,contactKefuView;
    /**
     * Kept from the constructor and used by every click handler. It is the same object
     * getContext() returns, so the two are used interchangeably below.
     */
    private Context context;
    /**
     * At most one receiver is live at a time. It is replaced in registerDownloadReceiver and
     * released in onDetachedFromWindow.
     */
    private DownloadHelper.DownloadCompleteReceiver downloadReceiver;
    private ImageView qrcodeView;

    public TamMainSlideLayout(Context context)
    {
        super(context);
        this.init(context);
    }

    public TamMainSlideLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.init(context);
    }

    public TamMainSlideLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.init(context);
    }


    /**
     * Shared by all three constructors, so the view is usable however it is created. Views must be
     * bound before listeners are attached, because bindListeners calls methods on every bound
     * field.
     */
    private void init(Context context){
        this.context = context;
        // Passing this with attachToRoot true makes the inflated children direct children of this
        // LinearLayout, so the findViewById calls below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.tabmain_slide_layout,this,true);
        this.bindViews();
        this.bindListeners();
    }

    private void bindViews(){
        this.userLogoView = (CircleImageView)this.findViewById(R.id.user_logo_image);
        this.messageView = (TextView)this.findViewById(R.id.profile_slide_message);
        this.logoutView = (TextView)this.findViewById(R.id.user_login_out);
        this.contactKefuView = (TextView) this.findViewById(R.id.contract_kefu);
        this.aboutUsView = (TextView)this.findViewById(R.id.about_us);
        this.versionView = (TextView)this.findViewById(R.id.profile_slide_version);
        this.disclaimerView = (TextView)this.findViewById(R.id.profile_slide_impunity);
        this.settingsView = (TextView)this.findViewById(R.id.profile_slide_set);
        this.helpView = (TextView)this.findViewById(R.id.profile_slide_skin);
        this.opinionView = (TextView)this.findViewById(R.id.profile_slide_opinion);
        this.userNameView = (TextView) this.findViewById(R.id.slide_user_name);
        this.userLevelView = (TextView) this.findViewById(R.id.slide_user_level);
        this.userSignatureView = (TextView) this.findViewById(R.id.slide_user_signature);
        this.loginView = (TextView) this.findViewById(R.id.login_text);
        this.qrcodeView = (ImageView) this.findViewById(R.id.app_version_qrcode);
        // Header state is read once here. Later changes to the login state only show up when
        // setData is called.
        if(MtpApplication.isLoggedIn()) {//初始化页面数据
            this.loginView.setVisibility(View.INVISIBLE);
            this.userNameView.setVisibility(View.VISIBLE);
            this.userLevelView.setVisibility(View.VISIBLE);
            this.userSignatureView.setVisibility(View.VISIBLE);
            this.userNameView.setText(MtpApplication.getUsername());
            this.userLevelView.setText(MtpApplication.getCurrentUser().getRank());
            this.userSignatureView.setText(MtpApplication.getCurrentUser().getAddress());
            // The avatar is loaded only when the user has a path for it, built from a fixed host
            // plus that path. Otherwise the layout's default image stays.
            if (MtpApplication.getCurrentUser().getAvatar() != null) {
                ImageLoader.loadAvatarForContext(context, "http://app.example" + MtpApplication.getCurrentUser().getAvatar(), userLogoView);
            }
        }else{
            // In the logged-out branch, the name, level and signature views keep whatever
            // visibility the layout gives them. Only the logo and the login prompt are set here.
            userLogoView.setImageResource(R.mipmap.profile_logo);
            this.loginView.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners(){
        this.messageView.setOnClickListener(this);
        this.logoutView.setOnClickListener(this);
        this.aboutUsView.setOnClickListener(this);
        this.versionView.setOnClickListener(this);
        this.disclaimerView.setOnClickListener(this);
        this.settingsView.setOnClickListener(this);
        this.helpView.setOnClickListener(this);
        this.opinionView.setOnClickListener(this);
        this.loginView.setOnClickListener(this);
        this.qrcodeView.setOnClickListener(this);
        // Customer-service chat gets its own listener rather than the shared onClick, so its id
        // never reaches that method. Logged-in users get a chat token requested with their id and
        // name, and everyone else is sent to login.
        this.contactKefuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(MtpApplication.isLoggedIn()){
                    ChatHelper.requestToken(context,MtpApplication.getCurrentUserId(),MtpApplication.getUsername());
                }else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    // CLEAR_TOP closes any activities above an existing LoginActivity in the task
                    // rather than stacking another copy on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Each branch tests a different id, so a click matches at most one of these independent if
     * blocks. An id with no branch does nothing.
     */
    @Override
    public void onClick(View v) {
        //退出
        if(v.getId() == R.id.user_login_out){
           // Logging out is only offered when there is a session. Otherwise a toast says the user
           // is not logged in.
           if(MtpApplication.isLoggedIn()){
               this.logout();
           }else {
               ToastUtil.showLongToast(context,"用户还没登录~~");
           }

        }
        // About-us and the disclaimer share DisclaimerActivity. The title passed under
        // IntentKeys.slideTitleKey is the only thing that tells them apart.
        if(v.getId() == R.id.about_us){
            Intent intent = new Intent(context, DisclaimerActivity.class);
            intent.putExtra(IntentKeys.slideTitleKey,"关于我们");
            context.startActivity(intent);
        }
        if(v.getId() == R.id.profile_slide_message){
            if(MtpApplication.isLoggedIn()) {
                Intent intent = new Intent(context, ProfileMessageActivity.class);
                context.startActivity(intent);
            }else{
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }
        if(v.getId() == R.id.profile_slide_version){
            //检查版本更新
            this.checkVersion();
        }
        if(v.getId() == R.id.profile_slide_impunity){
            Intent intent = new Intent(context, DisclaimerActivity.class);
            intent.putExtra(IntentKeys.slideTitleKey,"免责声明");
            context.startActivity(intent);
        }
        if(v.getId() == R.id.profile_slide_set){
            Intent intent = new Intent(context, ProfileSetActivity.class);
            context.startActivity(intent);
        }
        if(v.getId() == R.id.profile_slide_skin){
            Intent intent = new Intent(context, UseForHelpActivity.class);
            context.startActivity(intent);
        }

        if(v.getId() == R.id.profile_slide_opinion){
            Intent intent = new Intent(context, ProfileOponionActivity.class);
            context.startActivity(intent);
        }
        // Unlike the other login launches here, this one adds no CLEAR_TOP flag.
        if(v.getId() == R.id.login_text){
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
        if(v.getId() == R.id.app_version_qrcode){
            Intent intent = new Intent(context, AppVersionCodeActivity.class);
            context.startActivity(intent);
        }

    }

    /**
     * 用户退出
     * */
    private void logout() {
        // The negative button has a null listener, so cancelling only closes the dialog. Nothing
        // is cleared unless the user confirms and the server call then succeeds.
        new MaterialDialog(context).setTitle(R.string.default_dialog_title_tip).setMessage(R.string.login_out
        ).addNegativeButton(R.string.commission_cencal, null
        ).addPositiveButton(R.string.commission_sure, new MaterialDialog.OnButtonClickListener() {
            @Override
            public void onClick(final MaterialDialog dialog) {
                // The dialog stays open during the request. It is dismissed in onLogoutConfirmed
                // on success, and stays open on failure, where only the server's error message is
                // toasted.
                Logout.logout(context, new JsonRequests.JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // 接口请求处理完毕时回调，包含服务器返回的信息，多数时候可对其中的业务数据进行处理（若有）
                        if (json != null) {
                            onLogoutConfirmed(dialog);
                        }
                    }

                    @Override
                    public void onFailure(int rc, String errorMessage) {
                        ToastUtil.showLongToast(context,errorMessage);
                    }
                });
            }
        }).show();
    }

    private void onLogoutConfirmed(MaterialDialog dialog) {
        //清除账户信息
        AccountStorage.clearAccount(context.getApplicationContext());
        ToastUtil.showLongToast(context,"已成功退出登录");
        dialog.dismiss();
        // With CLEAR_TOP, reopening TabMainActivity closes everything stacked above it, returning
        // the user to the main tabs after logout.
        Intent intent = new Intent(getContext(),TabMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent);
    }

    /**
     * 检测版本更新
     * */
    private void checkVersion() {
        // The installed version name and the platform string are sent to the server. A failed
        // request is ignored, so the user sees no feedback in that case.
        AppUpdate.checkAppVersion(getContext(), AppVersion.getVersionName(getContext()), "Android", new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json != null) {
                    handleVersionResponse(json);
                }
            }

            @Override
            public void onFailure(int rc, String errorMessage) {

            }
        });
    }

    /**
     * Only a response whose rc field reads "1" is handled. Any other rc, and a missing body or
     * data, ends the check silently.
     */
    private void handleVersionResponse(JSONObject json) {
        if (TextUtils.equals(json.optString("rc"), "1")) {
            // The whole response is parsed a second time with fastjson into VersionBaseInfo, which
            // gives typed access to the data block.
            VersionBaseInfo baseInfo = com.alibaba.fastjson.JSON.parseObject(json.toString(), VersionBaseInfo.class);
            if (baseInfo != null && baseInfo.getData() != null) {
                // The server's isNewVersion flag decides whether the user is told they are up to
                // date. When it is false, the version strings are compared locally as well.
                if(!baseInfo.getData().isNewVersion()){//是否为最新版本
                    // A positive result from AppVersion.compare is taken to mean the server's
                    // version is ahead of the installed one. If the flag says an update exists but
                    // the comparison is zero or negative, nothing is shown.
                    if (AppVersion.compare(baseInfo.getData().getAppVersion(), String.valueOf(AppVersion.getVersionName(getContext()))) > 0) {//判断是否有新版本
                        // If a package for this exact version was already fully downloaded,
                        // installing is offered rather than downloading again.
                        if (DownloadHelper.isDownloadComplete(getContext(), baseInfo.getData().getAppVersion())) {
                            // 安装包已下载完成，提示安装
                            showInstallDialog(getContext(),0);
                        } else {
                            // 提示更新
                            promptUpdate(baseInfo.getData());
                        }
                    }
                }else {
                    ToastUtil.showLongToast(getContext(),"当前为最新版本~~");
                }
            }
        }
    }
    /**
     * 安装
     * */
    private void showInstallDialog(final Context context, int status) {
        // The single button installs the apk from the path DownloadHelper saved. The dialog has no
        // negative button, so leaving without installing depends on it being cancelable.
        MaterialDialog dialog = new MaterialDialog(context).setTitle(R.string.install_tip)
                .setMessage(R.string.install_message_tip)
                .addPositiveButton(R.string.now_install_tip, new MaterialDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog) {
                        dialog.dismiss();
                        DownloadHelper.installApk(context, DownloadHelper.getSavedPath(context));
                    }
                });
        // A status of 1 makes the dialog impossible to dismiss by back or by touching outside. The
        // call above passes 0, so 0 != 1 is true and the dialog can be dismissed both ways.
        dialog.setCancelable(status != 1);
        dialog.setCanceledOnTouchOutside(status != 1);
        dialog.show();
    }

    private void promptUpdate(VersionDataInfo dataInfo) {
        // The receiver is registered before the dialog shows, even though the user may still
        // decline the download.
        registerDownloadReceiver();
        // The download URL is the fixed host plus the relative path from the server. The dialog is
        // given a null message.
        showUpdateDialog(null, "http://app.example" + dataInfo.getDownloadUrl(), dataInfo.getAppVersion());
    }

    private void showUpdateDialog(String info, final String downloadUrl, final String appVersion) {

        MaterialDialog dialog = new MaterialDialog(getContext()).setTitle(R.string.app_update_tip)
                .setMessage(info)
                .addPositiveButton(R.string.confirm_update_tip, new MaterialDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog) {
                        dialog.dismiss();
                        // If the system download manager is disabled, a dialog from
                        // DownloadManagerUtils is shown instead of queueing. The queued download
                        // carries the same version string that handleVersionResponse later passes
                        // to isDownloadComplete.
                        if (DownloadManagerUtils.isDownloadManagerEnabled(getContext())) {// 检查下载器状态
                            DownloadHelper.enqueueDownload(getContext(), downloadUrl, appVersion);
                        } else {
                            // 下载器不可用
                            DownloadManagerUtils.showDownloadManagerDialog(getContext());
                        }
                    }
                }).addNegativeButton(R.string.cancel_update_tip, null);
        dialog.show();
    }

    private void registerDownloadReceiver() {
        // Unregistering the previous receiver first means repeated version checks never leave more
        // than one completion receiver registered on the context.
        if (downloadReceiver != null) {
            getContext().unregisterReceiver(downloadReceiver);
        }
        downloadReceiver = new DownloadHelper.DownloadCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        getContext().registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The receiver is registered on the view's context. Unregistering it here keeps it from
        // outliving the panel once the panel leaves the window.
        if (downloadReceiver != null) {
            getContext().unregisterReceiver(downloadReceiver);
        }
        super.onDetachedFromWindow();
    }

    /**
     * The bean is only checked for null. Every displayed value comes from MtpApplication's current
     * user, not from the bean's own fields.
     */
    public void setData(UserBean bean){
        if(bean!= null) {
            if (MtpApplication.isLoggedIn()) {//初始化页面数据
                this.loginView.setVisibility(View.INVISIBLE);
                this.userNameView.setVisibility(View.VISIBLE);
                this.userLevelView.setVisibility(View.VISIBLE);
                this.userSignatureView.setVisibility(View.VISIBLE);
                this.userNameView.setText(MtpApplication.getUsername());
                this.userLevelView.setText(MtpApplication.getCurrentUser().getRank());
                this.userSignatureView.setText(MtpApplication.getCurrentUser().getAddress());
                if (MtpApplication.getCurrentUser().getAvatar() != null) {
                    ImageLoader.loadAvatarForContext(context, "http://app.example" + MtpApplication.getCurrentUser().getAvatar(), userLogoView);
                }
            } else {
                this.userNameView.setVisibility(View.INVISIBLE);
                this.userLevelView.setVisibility(View.INVISIBLE);
                this.userSignatureView.setVisibility(View.INVISIBLE);
                userLogoView.setImageResource(R.mipmap.profile_logo);
                this.loginView.setVisibility(View.VISIBLE);

            }
        }else {
            // A null bean is treated the same as being logged out, whatever the application's
            // session state.
            this.userNameView.setVisibility(View.INVISIBLE);
            this.userLevelView.setVisibility(View.INVISIBLE);
            this.userSignatureView.setVisibility(View.INVISIBLE);
            userLogoView.setImageResource(R.mipmap.profile_logo);
            this.loginView.setVisibility(View.VISIBLE);

        }
    }
}
