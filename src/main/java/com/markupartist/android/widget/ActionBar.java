package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.markupartist.android.widget.action.Action;
import com.markupartist.android.widget.actionbar.R;

/**
 * A bar with a title, a subtitle and a button per action.
 *
 */
public class ActionBar extends AbstractActionBar {

	private final TextView mTitleView;
	private final TextView mSubtitleView;
	private final LinearLayout mActionsView;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.actionbar);
		mTitleView = (TextView) findViewById(R.id.actionbar_title);
		mSubtitleView = (TextView) findViewById(R.id.actionbar_subtitle);
		mActionsView = (LinearLayout) findViewById(R.id.actionbar_actions);
	}

	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	public void setTitle(int resid) {
		mTitleView.setText(resid);
	}

	public void setSubtitle(CharSequence subtitle) {
		mSubtitleView.setText(subtitle);
		mSubtitleView.setVisibility(View.VISIBLE);
	}

	public void removeSubtitle() {
		mSubtitleView.setVisibility(View.GONE);
	}

	/**
	 * Adds a button that shows the action's drawable and performs the action when clicked.
	 * 
	 * @param action
	 */
	public void addAction(final Action action) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.actionbar_item, mActionsView, false);
		ImageButton button = (ImageButton) view.findViewById(R.id.actionbar_item);
		button.setImageResource(action.getDrawable());
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		mActionsView.addView(view);
	}
}
