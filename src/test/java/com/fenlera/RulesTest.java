package com.fenlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.helpers.Utils;
import com.common.ui.CustomAutoCompleteTextView;
import com.fenlera.adapters.SearchAdapter;
import com.fenlera.db.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void paragraphNumbersTakeArabicIndicDigitsForArabicAndUrduOnly() {
		assertEquals("الفقرة ١٩٠", Utils.getParagraphTitle(context, "ar", "190"));
		assertEquals("پیراگراف ٢٧", Utils.getParagraphTitle(context, "ur", "27"));
		assertEquals("Paragraph 190", Utils.getParagraphTitle(context, "en", "190"));
		assertEquals("٣٤٥", Utils.getParagraphNo(context, "ar", "345"));
		assertEquals("٦-٧", Utils.getParagraphNo(context, "ur", "6-7"));
		assertEquals("345", Utils.getParagraphNo(context, "tr", "345"));
	}

	@Test
	public void escapeHtmlNamesTheSpecialAndListedAccentedCharacters() {
		assertEquals("&lt;b&gt; &quot;T&amp;C&quot; &copy; &aelig;&oslash;&aring; &Ccedil; ğ ش",
				Utils.escapeHTML("<b> \"T&C\" © æøå Ç ğ ش"));
	}

	@Test
	public void searchMatchesAnyCaseWithinOneLanguageAndSnippetsReachTheTextEnd() {
		DBAdapter db = new DBAdapter(context).open();
		db.insertParagraph(1, "<p>A</p>", "", "S", "A long opening sentence. Words for the reader.", "en");
		db.insertParagraph(2, "<p>B</p>", "", "S", "Nothing here.", "en");
		db.insertParagraph(3, "<p>C</p>", "", "S", "Ord til læseren.", "da");
		assertEquals(0, db.search("læseren", "en").getCount());
		assertEquals(1, db.search(" LÆSEREN ", "da").getCount());

		Cursor cursor = db.search("Reader.", "en");
		assertEquals(1, cursor.getCount());
		SearchAdapter adapter = new SearchAdapter(context, R.layout.right_fragment_search_results_item, cursor, 0, "Reader.", "en");
		View row = adapter.getView(0, null, new FrameLayout(context));
		assertEquals("... Words for the reader.", ((TextView) row.findViewById(R.id.searchResult)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.searchParagraph)).getText().toString());
		db.close();
	}

	@Test
	public void aWordIsDeletedByItsNameInItsLanguageOnly() {
		DBAdapter db = new DBAdapter(context).open();
		db.insertWord("river", "en");
		db.insertWord("river", "da");
		assertTrue(db.deleteWord("river", "en"));
		assertEquals(0, db.getWord("river", "en").getCount());
		assertEquals(1, db.getWord("river", "da").getCount());
		db.close();
	}

	@Test
	public void theSearchBoxKeepsItsTextAndEachIconInItsPlace() {
		CustomAutoCompleteTextView box = new CustomAutoCompleteTextView(context);
		box.setLayoutParams(new FrameLayout.LayoutParams(400, 80));
		box.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
		box.layout(0, 0, 400, 80);
		box.setText("river");
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 5, 0));
		assertEquals("river", box.getText().toString());

		box.hideSearchButton();
		assertNull(box.getCompoundDrawables()[0]);
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 398, 5, 0));
		assertEquals("", box.getText().toString());
		box.showSearchButton();
		assertSame(box.btnSearch, box.getCompoundDrawables()[0]);
		assertSame(box.btnClear, box.getCompoundDrawables()[2]);
	}

	@Test
	public void buildNumbersAreKeptPerLanguage() {
		DBAdapter db = new DBAdapter(context).open();
		assertEquals(0, db.getBuild("tr"));
		assertTrue(db.updateLatest(5, "tr"));
		assertEquals(5, db.getBuild("tr"));
		assertEquals(0, db.getBuild("ar"));
		assertFalse(db.updateLatest(5, "xx"));
		assertEquals(0, db.getBuild("xx"));
		db.close();
	}
}
