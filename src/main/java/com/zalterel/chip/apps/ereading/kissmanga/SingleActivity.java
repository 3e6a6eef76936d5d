/*
 * Shows one page image: onCreate reads an EpisodesItem from the intent extras, builds a
 * SingImageFragment for its pageIndex, adds it to the container and titles the action bar with the
 * item's textDisplay. With no extras or no item, the screen stays empty.
 */
package com.zalterel.chip.apps.ereading.kissmanga;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.zalterel.chip.apps.ereading.kissmanga.fragment.SingImageFragment;
import com.zalterel.chip.apps.ereading.kissmanga.ob.EpisodesItem;

public class SingleActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_activity);
		getSupportActionBar().hide();
		if (getIntent().getExtras() != null) {

			EpisodesItem item = (EpisodesItem) getIntent().getExtras().get(AppData.INPUT_TRACKINGITEM);
			if (item != null) {

				SingImageFragment singImageFragment = SingImageFragment.newInstance(item, item.pageIndex);
				showFragment(singImageFragment, item.textDisplay);
			}
		}
	}

	private void showFragment(Fragment imageFragment, String chapterName) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		// Adds the page with a fade-in, unless a recreated screen has its page back already, then
		// titles the bar with the item's textDisplay.
		if (fm.findFragmentById(R.id.fragment_container) == null)
			ft.add(R.id.fragment_container, imageFragment).commit();
		changeToolbarTitle(chapterName);

	}

	/**
	 * The action bar is hidden in onCreate, but it still takes the title.
	 */
	public void changeToolbarTitle(String title) {
		getSupportActionBar().setTitle(title);
	}

}
