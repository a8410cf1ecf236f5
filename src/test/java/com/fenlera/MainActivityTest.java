package com.fenlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.common.ui.CustomAutoCompleteTextView;
import com.fenlera.adapters.PagerAdapter;
import com.fenlera.fragments.HomeFragment;
import com.fenlera.fragments.MainFragment;

import contentserver.AppLauncher;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	private static ExpandableListView drawer(MainActivity main) {
		return (ExpandableListView) main.getSupportFragmentManager().findFragmentById(R.id.leftFragment).getView();
	}

	private static void chooseFromDrawer(MainActivity main, int group, int child) {
		ExpandableListView list = drawer(main);
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
	}

	private static ViewPager pager(MainActivity main) {
		return (ViewPager) main.findViewById(R.id.viewPager);
	}

	private static String text(android.view.View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void touchUp(android.view.View view, float x) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 5, 0));
	}

	@Test
	public void theDrawerListsTheSectionsAndTurnsToTheChosenParagraph() throws Exception {
		MainActivity main = openMain("en");
		ExpandableListAdapter adapter = drawer(main).getExpandableListAdapter();
		assertEquals(19, adapter.getGroupCount());
		assertEquals("Section 1", adapter.getGroup(0));
		assertEquals(15, adapter.getChildrenCount(0));
		assertEquals("Paragraph 16", adapter.getChild(1, 0));

		chooseFromDrawer(main, 1, 0);
		assertEquals(16, pager(main).getCurrentItem());
		assertTrue(page(main, 16).contains("<p>Paragraph 16 speaks of the <b>light</b>.</p>"));
	}

	@Test
	public void theHomePageShowsThreeParagraphsToOpenAndShare() throws Exception {
		final MainActivity main = openMain("en");
		Fragment home = null;
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof HomeFragment) {
				home = fragment;
			}
		}
		final android.view.View view = home.getView();
		waitUntil(new Condition() {
			public boolean met() {
				return !text(view, R.id.tv32).isEmpty();
			}
		});
		String first = text(view, R.id.tvHidden1);
		assertEquals("Paragraph " + first, text(view, R.id.tv11));
		assertTrue(text(view, R.id.tv12).startsWith("Paragraph " + first + " speaks of the "));

		TextView title = (TextView) view.findViewById(R.id.tv11);
		touchUp(title, title.getWidth() - 2);
		Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String sharedText = shared.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(sharedText, sharedText.startsWith("Paragraph " + first) && sharedText.contains("Paragraph " + first + " speaks of the ")
				&& sharedText.endsWith("Evidence for paragraph " + first + "."));

		((TextView) view.findViewById(R.id.tvHidden2)).setText("0");
		touchUp(view.findViewById(R.id.tv21), title.getWidth() - 2);
		assertEquals("There is nothing to share.", ShadowToast.getTextOfLatestToast());

		String third = text(view, R.id.tvHidden3);
		view.findViewById(R.id.tv32).performClick();
		assertEquals(Integer.parseInt(third), pager(main).getCurrentItem());

		HomeFragment missing = HomeFragment.newInstance(500, 1, 500);
		main.getSupportFragmentManager().beginTransaction().add(missing, null).commitNow();
		final android.view.View missingView = missing.getView();
		waitUntil(new Condition() {
			public boolean met() {
				return !text(missingView, R.id.tv21).isEmpty();
			}
		});
		missingView.findViewById(R.id.tv12).performClick();
		assertEquals(0, pager(main).getCurrentItem());
	}

	@Test
	public void aParagraphPageShowsTitleExplanationAndEvidence() throws Exception {
		editData("en", "{\"No\":5,", "{\"No\":500,");
		MainActivity main = openMain("en");
		String html = page(main, 1);
		assertTrue(html.contains("<p align=\"left\"><b><font size=\"5\" color=\"b71c1c\">Paragraph 1</font></b></p>"));
		assertTrue(html.contains("<p>Paragraph 1 speaks of the <b>mountain</b>.</p>"));
		assertTrue(html.contains(">Evidence</font>") && html.contains("Evidence for paragraph 1."));
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MainFragment) {
				assertEquals("Section 2", ((MainFragment) fragment).getSbToShare(16));
			}
		}

		pager(main).setCurrentItem(5);
		assertTrue(page(main, 5).contains("This paragraph is not available."));
	}

	@Test
	public void anArabicParagraphIsRightAligned() throws Exception {
		String html = page(openMain("ar"), 1);
		assertTrue(html.contains("<p align=\"right\"><b><font size=\"5\" color=\"b71c1c\">الفقرة ١</font></b></p>"));
		assertTrue(html.contains("تتحدث الفقرة ١ عن <b>الجبل</b>."));
	}

	@Test
	public void aSearchShowsItsMatchesUntilTheDrawerIsUsed() throws Exception {
		final MainActivity main = openMain("en");
		CustomAutoCompleteTextView search = (CustomAutoCompleteTextView) main.findViewById(R.id.actvSearch);
		search.setText("mountain");
		touchUp(search, 1);
		waitUntil(new Condition() {
			public boolean met() {
				return !PagerAdapter.LEFT_DRAWER;
			}
		});
		assertEquals("48 matches", text(main.getWindow().getDecorView(), R.id.tvSearchResultsInfo));
		assertEquals(48, pager(main).getAdapter().getCount());
		ListView results = (ListView) main.findViewById(R.id.lvSearchResults);
		assertEquals("... speaks of the mountain.", text(results.getChildAt(0), R.id.searchResult));
		assertTrue(page(main, 1).contains("<b><font color=\"e65100\">mountain</font></b>"));

		results.setSelection(40);
		AppLauncher.idle();
		android.view.View row = results.getChildAt(40 - results.getFirstVisiblePosition());
		assertEquals("161", text(row, R.id.searchParagraph));
		results.performItemClick(row, 40, 40);
		assertEquals(40, pager(main).getCurrentItem());
		assertTrue(page(main, 161).contains("Paragraph 161 speaks of the"));

		touchUp(search, search.getWidth() - 2);
		assertEquals("", search.getText().toString());
		chooseFromDrawer(main, 0, 1);
		assertEquals(192, pager(main).getAdapter().getCount());
		assertEquals(2, pager(main).getCurrentItem());
		assertTrue(page(main, 2).contains("Paragraph 2 speaks of the"));
	}
}
