/* Stand-in for the SlidingMenu library's SlidingFragmentActivity (not the real library): a
 * support FragmentActivity whose behind view (the menu) is put into a SlidingMenu on top of the
 * content, hidden until toggle(). setContentView and setBehindContentView may come in either
 * order; the menu is always put back above the content. */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		attachMenu();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		attachMenu();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		attachMenu();
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	public void setBehindContentView(View view) {
		getSlidingMenu().setMenu(view);
		attachMenu();
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	/** Puts the menu as the last (top) child of the content frame, once there is a menu view. */
	private void attachMenu() {
		if (slidingMenu == null || slidingMenu.getMenu() == null) {
			return;
		}
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		if (slidingMenu.getParent() != null) {
			((ViewGroup) slidingMenu.getParent()).removeView(slidingMenu);
		}
		content.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
