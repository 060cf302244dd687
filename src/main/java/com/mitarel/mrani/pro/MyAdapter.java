package com.mitarel.mrani.pro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Caches one instance of each page, so repeated getItem calls return the same fragment. Main
 * relies on this to reach the live players.
 */
class MyAdapter extends FragmentPagerAdapter {
	PlayerOne playerone;
	PlayerTwo playertwo;

	public MyAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			if (playerone == null)
				playerone = new PlayerOne();
			return playerone;
		} else if (position == 1) {
			if (playertwo == null)
				playertwo = new PlayerTwo();
			return playertwo;
		}
		// Any position other than 0 falls through to the second page's field.
		return playertwo;
	}

	/**
	 * A recreated activity shows the pages that its fragment manager kept, not new ones, so those
	 * are the ones cached.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment page = (Fragment) super.instantiateItem(container, position);
		if (position == 0)
			playerone = (PlayerOne) page;
		else
			playertwo = (PlayerTwo) page;
		return page;
	}

	public int getCount() {
		return 2;
	}
}
