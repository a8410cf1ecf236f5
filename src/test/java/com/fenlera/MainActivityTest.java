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
import com.fenlera.fragments.HomeFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
		assertTrue(page(main, 16).contains("The explanation of paragraph 16"));
	}

	@Test
	public void theHomePageShowsThreeParagraphsToOpenAndShare() throws Exception {
		File file = new File(data, "en.json");
		JSONObject content = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		JSONArray paragraphs = new JSONArray();
		for (int no = 1; no <= 191; no++) {
			paragraphs.put(new JSONObject().put("No", no).put("Explanation", "<p>Text of <b>paragraph " + no + "</b>.</p>")
					.put("Evidence", "Evidence " + no).put("Section", new JSONObject().put("Translated", "Section 1")));
		}
		Files.write(file.toPath(), content.put("paragraphs", paragraphs).toString().getBytes(StandardCharsets.UTF_8));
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
		assertEquals("Text of paragraph " + first + ".", text(view, R.id.tv12));

		TextView title = (TextView) view.findViewById(R.id.tv11);
		touchUp(title, title.getWidth() - 2);
		Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String sharedText = shared.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(sharedText, sharedText.startsWith("Paragraph " + first) && sharedText.contains("Text of paragraph " + first + ".")
				&& sharedText.endsWith("Evidence " + first));

		((TextView) view.findViewById(R.id.tvHidden2)).setText("0");
		touchUp(view.findViewById(R.id.tv21), title.getWidth() - 2);
		assertEquals("There is nothing to share.", ShadowToast.getTextOfLatestToast());

		String third = text(view, R.id.tvHidden3);
		view.findViewById(R.id.tv32).performClick();
		assertEquals(Integer.parseInt(third), pager(main).getCurrentItem());
	}

	@Test
	public void aParagraphPageShowsTitleExplanationAndEvidence() throws Exception {
		MainActivity main = openMain("en");
		String html = page(main, 1);
		assertTrue(html.contains("<p align=\"left\"><b><font size=\"5\" color=\"b71c1c\">Paragraph 1</font></b></p>"));
		assertTrue(html.contains("<p>The explanation of paragraph 1, with <b>marked</b> words for the reader.</p>"));
		assertTrue(html.contains(">Evidence</font>") && html.contains("The evidence given for paragraph 1."));

		pager(main).setCurrentItem(5);
		assertTrue(page(main, 5).contains("This paragraph is not available."));
	}

	@Test
	public void anArabicParagraphIsRightAligned() throws Exception {
		String html = page(openMain("ar"), 1);
		assertTrue(html.contains("<p align=\"right\"><b><font size=\"5\" color=\"b71c1c\">الفقرة ١</font></b></p>"));
		assertTrue(html.contains("شرح الفقرة ١ مع كلمات"));
	}

	@Test
	public void aSearchShowsItsMatchesUntilTheDrawerIsUsed() throws Exception {
		final MainActivity main = openMain("en");
		CustomAutoCompleteTextView search = (CustomAutoCompleteTextView) main.findViewById(R.id.actvSearch);
		search.setText("paragraph 1");
		touchUp(search, 1);
		waitUntil(new Condition() {
			public boolean met() {
				return pager(main).getAdapter().getCount() == 2;
			}
		});
		assertEquals("2 matches", text(main.getWindow().getDecorView(), R.id.tvSearchResultsInfo));
		ListView results = (ListView) main.findViewById(R.id.lvSearchResults);
		assertEquals("...explanation of paragraph 1, with marked w...", text(results.getChildAt(0), R.id.searchResult));
		assertEquals("16", text(results.getChildAt(1), R.id.searchParagraph));
		assertTrue(page(main, 1).contains("The explanation of <font color=\"e65100\">paragraph 1</font>, with"));

		results.performItemClick(results.getChildAt(1), 1, 1);
		assertEquals(1, pager(main).getCurrentItem());
		assertTrue(page(main, 16).contains("<font color=\"e65100\">paragraph 1</font>6"));

		touchUp(search, search.getWidth() - 2);
		assertEquals("", search.getText().toString());
		chooseFromDrawer(main, 0, 1);
		assertEquals(192, pager(main).getAdapter().getCount());
		assertEquals(2, pager(main).getCurrentItem());
		assertTrue(page(main, 2).contains("The explanation of paragraph 2,"));
	}
}
