/*
 * Adds pull-to-refresh at the top and pull-up or tap-to-load at the bottom of a ListView. The
 * header view's height follows a downward pull, and the footer content's bottom margin follows an
 * upward pull, each growing by the finger distance divided by 1.8. On release, the header
 * refreshes if pulled past its content height and the footer loads if pulled past its own, calling
 * the IXListViewListener. The loading flags stay set until the caller calls stopRefresh or
 * stopLoadMore, and while a flag is set, further pulls of that kind are ignored.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanoto.lib.jinmanager.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class DragListView extends ListView {

	/**
	 * Shared by header and footer: NORMAL shows the pull hint, READY the release hint, and LOADING
	 * the progress bar.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/** 手指移动距离与头尾伸出距离之比 */
	private static final float OFFSET_RATIO = 1.8f;

	/**
	 * -1 means no previous touch Y, so the next event only records a starting point.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private View mHeaderView;
	private View mHeaderArrow;
	private View mHeaderProgressBar;
	private TextView mHeaderHintText;
	private TextView mHeaderTime;
	/** 头部内容的高度，拉出超过它松手即刷新 */
	private int mHeaderContentHeight;
	/**
	 * Current header height in pixels, never negative; 0 means hidden.
	 */
	private int mHeaderVisibleHeight = 0;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from a triggering release until stopRefresh.
	 */
	private boolean mPullRefreshing = false;

	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHintText;
	/** 底部内容的高度，上拉超过它松手即加载 */
	private int mFooterContentHeight;
	/**
	 * The footer content's bottom margin in pixels, which is the footer's pull distance.
	 */
	private int mFooterPull = 0;
	private boolean mEnablePullLoad = false;
	/**
	 * True from startLoadMore until stopLoadMore or until load is disabled.
	 */
	private boolean mPullLoading = false;

	public DragListView(Context context) {
		super(context);
		initView(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 头部：高度随下拉变化，平时为0
		mHeaderView = inflater.inflate(R.layout.draglistview_header, this, false);
		View headerContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		// The header content needs a fixed pixel height in its layout; wrap_content or
		// match_parent give a negative number here.
		mHeaderContentHeight = headerContent.getLayoutParams().height;
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintText = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		setHeaderVisibleHeight(0);
		// Added as a non-selectable header at zero height, so nothing shows until a pull.
		addHeaderView(mHeaderView, null, false);

		// 底部：点击或上拉加载更多，不能加载时隐藏
		View footerView = inflater.inflate(R.layout.draglistview_footer, this, false);
		mFooterContent = footerView.findViewById(R.id.xlistview_footer_content);
		// The footer content's parent must be a LinearLayout, because setFooterPull casts these
		// layout params to that type.
		mFooterContentHeight = mFooterContent.getLayoutParams().height;
		mFooterProgressBar = footerView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintText = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		// Load-more starts disabled, which hides the footer content until setPullLoadEnable(true).
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/** 是否可以下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Collapses any visible header, so disabling refresh leaves nothing pulled out.
			setHeaderVisibleHeight(0);
		}
	}

	/** 是否可以上拉加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			// Disabling also clears an in-progress load, so a later enable can load again.
			mPullLoading = false;
		}
		setFooterState(STATE_NORMAL);
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 刷新完成，收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Stamps the finish time as hours and minutes before collapsing; calls made while not
			// refreshing do nothing.
			mHeaderTime.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
			setHeaderState(STATE_NORMAL);
			setHeaderVisibleHeight(0);
		}
	}

	/** 加载更多完成 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	private void setHeaderVisibleHeight(int height) {
		mHeaderVisibleHeight = Math.max(height, 0);
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Fallback params for a header that has none yet; the width fills the list.
		if (lp == null) {
			lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		}
		lp.height = mHeaderVisibleHeight;
		mHeaderView.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		mHeaderProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		// The arrow flips 180 degrees in the ready state to show that releasing will refresh.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderHintText.setText(state == STATE_LOADING ? R.string.xlistview_header_hint_loading
				: state == STATE_READY ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
	}

	private void setFooterPull(int pull) {
		mFooterPull = Math.max(pull, 0);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		// The pull shows as extra space below the footer content rather than as a height change.
		lp.bottomMargin = mFooterPull;
		mFooterContent.setLayoutParams(lp);
	}

	private void setFooterState(int state) {
		mFooterProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mFooterHintText.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		mFooterHintText.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// Returning early stops repeated taps or pulls from starting a second load before
		// stopLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		// The flag is set before the listener runs, so a call back into startLoadMore from it is
		// ignored.
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers gestures whose DOWN never reached this view, giving the first move a zero delta.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Taken only at the first position, and only when pulling down or with the header
			// already out, so pushing up shrinks a pulled header before the list scrolls.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderVisibleHeight > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				setHeaderVisibleHeight(mHeaderVisibleHeight + (int) (deltaY / OFFSET_RATIO));
				// Example: a 90 px downward move adds 50 px to the header; with a 60 px content
				// height, the header turns ready just past 108 px of finger travel. Each step is
				// truncated, so a move under 1.8 px adds nothing.
				setHeaderState(mHeaderVisibleHeight > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the list pinned to its first row while the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// 在底部上拉：拉出底部
				setFooterPull(mFooterPull + (int) (-deltaY / OFFSET_RATIO));
				// Upward finger movement is negated so the margin grows. getCount includes header
				// and footer rows, so this branch needs the footer row to be the last one visible.
				setFooterState(mFooterPull > mFooterContentHeight ? STATE_READY : STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A release while already refreshing leaves the header where it is.
			if (mHeaderVisibleHeight > 0 && !mPullRefreshing) {
				if (mHeaderVisibleHeight > mHeaderContentHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					// The header snaps to exactly its content height, which shows the loading row
					// during the refresh.
					setHeaderVisibleHeight(mHeaderContentHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			if (mFooterPull > 0) {
				// The threshold is read before the reset, because setFooterPull(0) clears
				// mFooterPull.
				boolean load = mFooterPull > mFooterContentHeight;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				} else {
					setFooterState(STATE_NORMAL);
				}
			}
			break;
		default:
			break;
		}
		// Always delegating keeps normal list scrolling working alongside the pulls.
		return super.onTouchEvent(ev);
	}

	/**
	 * onRefresh is called on a release past the header threshold; onLoadMore comes from
	 * startLoadMore, by footer tap or pull.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
