/*
 * Builds the settings screen from composable Vu objects instead of an XML layout. initView puts
 * the rating, about, version-check, welcome-guide and checkbox rows into one group. For a
 * logged-in user it also adds account-security and logout rows, then wraps everything in a root
 * view, so initView must run before setContentView uses mVu. The activity is also VersionItemVu's
 * download callback: downApk shows an update dialog whose button opens NotificationUpdateActivity.
 * Logging out replaces the stored user with a blank one that keeps only the device token.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.view.MyinfoItemCheckbox;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.bean.VersionUpdateInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.DialogHelper;
import com.quanoto.lib.view.ClickListenerClassVu;
import com.quanoto.lib.view.LayoutGroupVu;
import com.quanoto.lib.view.LinearLayoutLayoutVu;
import com.quanoto.lib.view.LinearLayoutViewVu;
import com.quanoto.lib.view.MyinfoExitLoginVu;
import com.quanoto.lib.view.VersionItemVu;
import com.quanoto.lib.view.ViewGroupVu;
import com.quanoto.lib.view.ViewVu;
import com.quanoto.lib.view.Vu;

/**
 * 设置 Activity.
 */
public class SettingActivity extends BaseActivity implements VersionItemVu.downloadIn {
    private VersionItemVu mItemVu;
    private Vu mVu;
    /**
     * getLocalVersion caches the result here. It stays 0 if the package lookup fails.
     */
    private int mLocalVersionCode = 0;
    /**
     * The field is kept so the dialog's own button listener can dismiss it.
     */
    private Dialog dialog;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        initView();

        setContentView(mVu.getView(getLayoutInflater(), null, null));

        // setup action bar
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        mActionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
        // The lookup comes after setCustomView, because that custom action bar layout supplies
        // tv_title.
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.setting);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.show();
    }

    private void initView() {
        // 设置items
        LayoutGroupVu rGroup = new LinearLayoutViewVu(R.id.linear_layout);
        LayoutGroupVu subGroup = new LinearLayoutLayoutVu(R.layout.myinfo_linearlayout);

        subGroup.addRootLineVu(createMyinfoItemNext(R.string.myinfo_grade, R.drawable.icon_setting_write,
                SettingScoreActivity.class));
        subGroup.addSubLineVu(createMyinfoItemNext(R.string.myinfo_jin_home, R.drawable.icon_setting_about,
                SettingAboutActivity.class));

        mItemVu = new VersionItemVu(SettingActivity.this, R.drawable.icon_setting_refresh, "JIAYUAN_APP");
        subGroup.addSubLineVu(mItemVu);
        // Registering this activity makes the version item call downApk when it reports an update.
        mItemVu.setdownloadIn(SettingActivity.this);

        // 欢迎页面
        Intent welComeIntent = new Intent(this, GuideActivity.class);
        // The welcome row takes a prepared Intent rather than a class, so that this extra reaches
        // GuideActivity.
        welComeIntent.putExtra("setting", "setting");
        subGroup.addSubLineVu(createMyinfoItemNext(R.string.myinfo_welcome, R.drawable.icon_setting_welcome,
                welComeIntent));

        subGroup.addSubLineVu(new MyinfoItemCheckbox(this));

        rGroup.add(subGroup);

        final JinHomeApplication app = JinHomeApplication.getInstance();
        final UserInfo userInfo = app.getUserInfo();
        // A user counts as logged in only with a non-null UserInfo and a non-null user id.
        // Otherwise neither the account-security row nor the logout row is added.
        if (userInfo != null && userInfo.getUserId() != null) {
            rGroup.addRootLineVu(createMyinfoItemNext(R.string.myinfo_account_security,
                    R.drawable.icon_setting_shield, AccountSecurityActivity.class));

            rGroup.addRootLineVu(new MyinfoExitLoginVu(mContext, userInfo.getTel(), exitLoginListener));
        }

        ViewGroupVu mGroup = new ViewGroupVu(new ViewVu(R.layout.myinfo_root));
        mGroup.add(rGroup);
        mVu = mGroup;
    }

    /**
     * As a field initializer, the listener is assigned during construction, before onCreate runs
     * initView and passes it to MyinfoExitLoginVu.
     */
    MyinfoExitLoginVu.OnExitLoginListener exitLoginListener = new MyinfoExitLoginVu.OnExitLoginListener() {
        @Override
        public void onExitLogin() {

            // 退出登录
            final JinHomeApplication app = JinHomeApplication.getInstance();
            // app.getUserInfo() is non-null here because the logout row only exists for a
            // logged-in user. The fresh UserInfo keeps just the device token, so all other account
            // data is dropped.
            UserInfo userInfoRefresh = new UserInfo();
            userInfoRefresh.setDeviceToken(app.getUserInfo().getDeviceToken());
            app.setUserInfo(userInfoRefresh);
            // 退出
            finish();
        }
    };

    /**
     * Two overloads: this one opens a class directly, and the next one opens an intent prepared by
     * the caller.
     */
    Vu createMyinfoItemNext(int titleID, int imageId, Class<?> clz) {
        return ClickListenerClassVu.createMyinfoItemNext(titleID, imageId, this, clz);
    }

    Vu createMyinfoItemNext(int titleID, int imageId, Intent intent) {
        return ClickListenerClassVu.createMyinfoItemNext(titleID, imageId, this, intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
        case android.R.id.home:
            finish();
            break;

        default:
            break;
        }
        return true;
    }

    /**
     * 获取本地版本号
     */
    public int getLocalVersion() {

        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            mLocalVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mLocalVersionCode;
    }

    // 提示新版本更新

    @Override
    public void downApk(final VersionUpdateInfo versionUpdateInfo) {

        // The message is the localized prefix, the version info, four spaces, a slash and the
        // size. For example, info "2.1" and size "12M" give prefix + "2.1    /12M".
        String cintent = getResources().getString(R.string.new_version_message) + versionUpdateInfo.getVersionInfo()
                + "    /" + versionUpdateInfo.getAppSize();
        versionUpdateInfo.getForceUpdate();
        // The listener reads the dialog field only at click time, after this assignment has
        // completed.
        dialog = DialogHelper.showNewVersionUpdate(SettingActivity.this, cintent, new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The update URL goes to NotificationUpdateActivity as "downloadUrl", and then the
                // dialog is closed.
                Intent it = new Intent(SettingActivity.this, NotificationUpdateActivity.class);
                it.putExtra("downloadUrl", versionUpdateInfo.getUpdateUrl());
                startActivity(it);
                dialog.dismiss();

            }
        });

    }
}
