/*
 * Shows a two-page message screen: a ViewPager holds a chat-message inner fragment and a
 * notification inner fragment, kept in step with two radio buttons. Checking a button moves the
 * pager and reloads that page with mQueryText. Swiping checks the matching button, which triggers
 * the same reload through the checked-change listener. mCurrentInnerFragment tracks the page that
 * reloads when the application-wide callback reports an incoming message. The host activity's
 * search state decides whether the options menu appears.
 */
package com.quanoto.app.homemanager.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.activity.MainFragmentActivity;
import com.quanoto.lib.adapter.FragmentAdapter;
import com.quanoto.lib.listener.OnReceiveMessageListenner;
import com.dralatro.service.BusinessManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * description：消息界面
 */
public class MessageFragment extends Fragment implements ImageLoadingListener,
        ViewPager.OnPageChangeListener, OnReceiveMessageListenner {

    private Activity mCallback;// 父界面的引用
    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;
    private FragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragments;
    /**
     * mCurrentInnerFragment always points at one of the other two, starting with the chat page,
     * and the radio listener switches it.
     */
    private InnerFragment mCurrentInnerFragment, mInnerFragment1, mInnerFragment2;
    private MainFragmentActivity mController;
    private String mQueryText;
    /**
     * Acts only on the button that becomes checked and ignores the one being unchecked, so each
     * switch triggers exactly one load.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.radio_btn_client_message:// 客户消息
                        mCurrentInnerFragment = mInnerFragment1;
                        // Indexes 0 and 1 match the order the pages are added in initView.
                        mViewPager.setCurrentItem(0);
                        mCurrentInnerFragment.loadChatMessage(mQueryText, true);
                        break;
                    case R.id.radio_btn_system_message:// 内部消息

                        mCurrentInnerFragment = mInnerFragment2;
                        mViewPager.setCurrentItem(1);
                        mCurrentInnerFragment.loadSystemMessage(mQueryText, true);
                        break;
                }
            }
        }
    };

    /**
     * The query text given here is passed to both inner fragments and reused for every reload, so
     * one instance always filters by the same text.
     */
    public MessageFragment(MainFragmentActivity activity, String queryText) {
        mController = activity;
        mQueryText = queryText;
    }

    public MessageFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = activity;
        mController = (MainFragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // In search state no options menu is requested.
        if (!mController.getSearchState()) {
            setHasOptionsMenu(true);
            mCallback.getSharedPreferences("logininfo", Context.MODE_PRIVATE).getString(
                    "face", "");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View msgView = inflater.inflate(R.layout.fragment_message, container, false);
        // 绑定所有的控件信息
        initView(msgView);
        return msgView;
    }

    /**
     * 描述：创建显示在ActionBar上的menu按钮
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Repeats the search-state check, so the message menu is inflated only outside search.
        if (!mController.getSearchState()) {
            inflater.inflate(R.menu.menu_message, menu);
        }
    }

    /**
     * 描述：绑定所有的控件信息
     */
    private void initView(View msgView) {
        // The listeners are attached before mViewPager is assigned. They run only on later check
        // changes, by which time the pager exists.
        initRadio(msgView);// 初始化状态样式的按钮
        mViewPager = (ViewPager) msgView.findViewById(R.id.pager_content);
        mRadioGroup = (RadioGroup) msgView.findViewById(R.id.main_radio);
        mFragments = new ArrayList<Fragment>();
        // Adding order fixes page indexes: chat is page 0 and notifications page 1, matching the
        // radio listener and onPageSelected.
        mInnerFragment1 = new MessageInnerFragment(mCallback, InnerFragment.MyMessageType.CHAT_MESSAGE, mController, mQueryText);
        mInnerFragment2 = new NotifyInnerFragment(mController, mQueryText);
        mFragments.add(mInnerFragment1);
        mFragments.add(mInnerFragment2);
        // The child fragment manager nests both pages under this fragment rather than under the
        // activity.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setOnPageChangeListener(this);
        // Starts on the chat page to match the pager's initial item 0.
        mCurrentInnerFragment = mInnerFragment1;
        ((MessageInnerFragment) mCurrentInnerFragment).setIsRefresh(false);
    }

    /**
     * 描述：初始化单选按钮
     */
    private void initRadio(View msgView) {
        RadioButton rb = (RadioButton) msgView
                .findViewById(R.id.radio_btn_client_message);
        rb.setOnCheckedChangeListener(mOnCheckedChangeListener);
        rb = (RadioButton) msgView.findViewById(R.id.radio_btn_system_message);
        rb.setOnCheckedChangeListener(mOnCheckedChangeListener);

    }

    // ===========================================================
    // 页面的生命周期
    // ===========================================================

    /**
     * 描述：当界面可见时调用（为了刷新界面）
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume makes this fragment the receiver of incoming-message
        // notifications from the shared application callback, which the chat manager gets here too
        // (it has none until a chat is opened).
        JinHomeApplication.callback.setReceiveMessageListenner(this);
        BusinessManager.getInst().setCallback(JinHomeApplication.callback);
    }

    @Override
    public void onPause() {
        super.onPause();
        JinHomeApplication.callback.setReceiveMessageListenner(null);
    }

    // ===========================================================
    // ViewPager的监听
    // ===========================================================

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Relies on the RadioGroup's children being exactly the two buttons in page order.
        // Checking one fires the checked-change listener, which reloads that page.
        RadioButton rb = (RadioButton) mRadioGroup.getChildAt(position);
        rb.setChecked(true);
    }

    // ===========================================================
    // ImageLoader的监听
    // ===========================================================

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onReceiveMessage() {
        /**
         * 描述：当收到到达消息时调用
         */
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                mCurrentInnerFragment.loadChatMessage(mQueryText, true);
            }
        });
    }

    public enum MessageType {
        CLIENT_MESSAGE,// 客户消息
        INTERNAL_MESSAGE;// 内部消息
    }

}
