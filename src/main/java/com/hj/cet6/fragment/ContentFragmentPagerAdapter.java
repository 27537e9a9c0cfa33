package com.hj.cet6.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 课文分页的适配器。每批分页有自己的 id，换了分页（换主题、改设置）时新建页面，不沿用旧的
 */
public class ContentFragmentPagerAdapter extends FragmentPagerAdapter {
	private static long nextId;
	private List<Fragment> fragments;
	private long firstId;

	public ContentFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
		super(fragmentManager);
		setFragments(fragments);
	}

	/** 换成另一批分页，移除旧的 */
	public void updateFragments(FragmentManager fragmentManager, List<Fragment> fragments) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (Fragment fragment : this.fragments) {
			transaction.remove(fragment);
		}
		transaction.commitNowAllowingStateLoss();
		setFragments(fragments);
	}

	private void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
		firstId = nextId;
		nextId += fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return firstId + position;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
