/*
 * Loads one paragraph from the local database and shows it as HTML in a WebView, with matches of a
 * search query highlighted. newInstance stores the content number and query in the fragment
 * arguments. onCreate opens a DBAdapter and reads the language preference, and onCreateView sets
 * up tap-to-zoom before starting GetContentTask. That task reads the row off the main thread, and
 * its onPostExecute builds the page, loads it and saves it in the static sbToShare, which
 * getSbToShare can also overwrite. The analytics tracker is fetched in onActivityCreated and sends
 * a screen view in both onStart and onStop.
 */
package com.fenlera.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.common.data.Content;
import com.common.helpers.Utils;
import com.fenlera.R;
import com.fenlera.db.DBAdapter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ClickableViewAccessibility")
public class MainFragment extends Fragment {
	/**
	 * Argument keys written by newInstance and read back by GetContentTask.
	 */
	private static String ARG_CONTENT_NO = "contentNo";
	private static String ARG_QUERY = "query";
	private DBAdapter db;
	/**
	 * Static, so all instances share it; it holds whichever ran last, the page built by
	 * onPostExecute or the section text read by getSbToShare.
	 */
	private static String sbToShare = "";
	private WebView wvContent;
	/**
	 * Selects the database rows, the suffix of every resource name looked up, and the alignment:
	 * "ar" and "ur" get right-aligned paragraphs.
	 */
	private String languageCode = "";
	/**
	 * Written on the background thread by doInBackground and left null when no row is found.
	 */
	private Content content = null;
	private Tracker tracker;
	/**
	 * Built on the first touch and then reused.
	 */
	private GestureDetector gestureDetector = null;

	/**
	 * Returns a new instance of this fragment for the given content number and search query.
	 */
	public static MainFragment newInstance(int contentNo, String query) {
		MainFragment fragment = new MainFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_CONTENT_NO, contentNo);
		args.putString(ARG_QUERY, query);
		// Kept in the arguments bundle so that the values are still there when the system
		// recreates the fragment.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		db = new DBAdapter(this.getActivity());

		SharedPreferences spExisting = PreferenceManager.getDefaultSharedPreferences(this
				.getActivity());
		// Falls back to "ar" when the preference was never set.
		languageCode = spExisting.getString("languagePreference", "ar");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onStart and onStop use this tracker, so they depend on onActivityCreated having run
		// first.
		this.tracker = EasyTracker.getInstance(this.getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		this.tracker.set(Fields.SCREEN_NAME, "MAIN Fragment");
		this.tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onStop() {
		super.onStop();
		this.tracker.set(Fields.SCREEN_NAME, "MAIN Fragment");
		// Sends the same screen view as onStart, so each visible period produces two hits.
		this.tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.main_fragment, container, false);
		wvContent = (WebView) rootView.findViewById(R.id.wvContent);

		// zoom uses wvContent, which must be assigned on the line above.
		zoom();

		// The database read runs off the main thread, and the WebView is only touched later in
		// onPostExecute on the UI thread.
		new GetContentTask(rootView.getContext()).execute();

		return rootView;
	}

	/**
	 * Needs the db created in onCreate; it opens and closes the database around one query and
	 * reads the "section" column of the first row only.
	 */
	public String getSbToShare(int contentno) {
		db.open();
		Cursor paragraph = db.getParagraphSection(contentno, languageCode);
		if (paragraph.moveToFirst()) {
			// If the paragraph has no row, the previous value is returned. sbToShare is static, so
			// that value may have been set by another instance.
			sbToShare = paragraph.getString(paragraph.getColumnIndex("section"));
		}
		paragraph.close();
		db.close();
		return sbToShare;
	}

	private void zoom() {
		wvContent.getSettings().setBuiltInZoomControls(true);
		wvContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector is created once, inside the first touch callback.
				if (gestureDetector == null) {
					gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onSingleTapConfirmed(MotionEvent e) {
							// A confirmed single tap zooms out one step, and a double tap zooms in
							// one step.
							wvContent.zoomOut();
							return true;
						}

						@Override
						public boolean onDoubleTapEvent(MotionEvent e) {
							wvContent.zoomIn();
							return true;
						}
					});
				}

				gestureDetector.onTouchEvent(event);

				// Returning false leaves the event to the WebView as well, so scrolling and the
				// built-in zoom controls keep working beside the tap gestures.
				return false;

			}
		});
	}

	private class GetContentTask extends AsyncTask<Void, Void, Content> {

		/**
		 * Stays empty on success; onPostExecute treats any non-empty value as an error and shows
		 * it instead of the paragraph.
		 */
		private String result = "";
		private Context context;

		public GetContentTask(Context context) {
			this.context = context;
		}

		@Override
		protected Content doInBackground(Void... params) {
			// Get Contents
			try {
				db.open();
				// Only the first row of the cursor is used.
				Cursor paragraph = db.getParagraph(getArguments().getInt(ARG_CONTENT_NO), languageCode);
				if (paragraph.moveToFirst()) {
					content = new Content();
					content.name = Utils.getParagraphTitle(context, languageCode,
							paragraph.getString(paragraph.getColumnIndex("_id")));
					content.head = paragraph.getString(paragraph.getColumnIndex("explanation"));
					content.body = paragraph.getString(paragraph.getColumnIndex("evidence"));

					// Surround the query in the orange color format
					String query = Utils.escapeHTML(getArguments().getString(ARG_QUERY));
					// Queries of zero or one character are not highlighted. The query is
					// HTML-escaped before matching.
					if (!query.equals("") && query.length() > 1) {
						// Pattern.quote makes regex characters in the query literal, and the flags
						// give Unicode case-insensitive matching, so "Abc" also matches "aBC".
						Pattern mPattern = Pattern.compile(Pattern.quote(query),
								Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

						// Highlight the query in head
						Matcher mMatcher = mPattern.matcher(content.head);
						StringBuffer mBuffer = new StringBuffer();
						// Each find copies the text since the previous match and then the match
						// wrapped in a font tag. quoteReplacement keeps any $ or \ in the matched
						// text from being read as group references. For head "cat and Cat" and
						// query "cat", both words are wrapped and each keeps its own case.
						while (mMatcher.find()) {
							mMatcher.appendReplacement(
									mBuffer,
									"<font color=\""
											+ context.getResources().getString(R.color.orange).substring(3) + "\">"
											+ Matcher.quoteReplacement(mMatcher.group()) + "</font>");
						}
						// Appends the text after the last match; without it, everything after that
						// match would be lost.
						mMatcher.appendTail(mBuffer);
						content.head = mBuffer.toString();

						// Highlight the query in body
						mMatcher = mPattern.matcher(content.body);
						mBuffer = new StringBuffer();
						while (mMatcher.find()) {
							mMatcher.appendReplacement(
									mBuffer,
									"<font color=\""
											+ context.getResources().getString(R.color.orange).substring(3) + "\">"
											+ Matcher.quoteReplacement(mMatcher.group()) + "</font>");
						}
						mMatcher.appendTail(mBuffer);
						content.body = mBuffer.toString();
					}
				}

				// On success the cursor and database are closed here; the catch block closes only
				// the database.
				paragraph.close();
				db.close();
			} catch (SQLException e) {
				db.close();
				Log.e("getParagraphTask",
						Utils.getStringResourceByName(context, "error_" + languageCode) + ": " + e.getLocalizedMessage(),
						e);
				// Content is still returned after the error; onPostExecute checks this field
				// first, so the error page takes precedence over any partly filled content.
				result = Utils.getStringResourceByName(context, "error_" + languageCode) + ":"
						+ e.getLocalizedMessage();
			}

			// Returns the fragment field, so the object passed to onPostExecute is the same one
			// kept in the fragment.
			return content;
		}

		@Override
		protected void onPostExecute(Content result) {
			// This local string shadows the fragment's content field.
			String content = "";

			// Three pages are possible: the error page, a "no paragraph" page when no row was
			// found, or the paragraph itself.
			if (!this.result.equals("")) {
				// Only the alignment attribute differs between the two branches. The body style
				// always sets right and then justified alignment.
				if (languageCode.equals("ar") || languageCode.equals("ur")) {
					content = "<html><head><meta http-equiv='Content-Type' charset=utf-8 content='text/html; charset=utf-8' /></head>"
							+ "<body style='padding-top:30;padding-left:15;padding-right:15;padding-bottom:30;line-height:200%;text-align:right;text-align:justify;text-justify:inter-word;'>";

					content += "<p align=\"right\"><b><font size=\"5\" color=\""
							+ context.getResources().getString(R.color.red).substring(3) + "\">"
							+ Utils.getStringResourceByName(context, "error_" + languageCode) + "</font></b></p>";

					content += "<p align=\"right\"><font size=\"4\">" + this.result + "</font></p>";
				} else {
					content = "<html><head><meta http-equiv='Content-Type' charset=utf-8 content='text/html; charset=utf-8' /></head>"
							+ "<body style='padding-top:30;padding-left:15;padding-right:15;padding-bottom:30;line-height:200%;text-align:right;text-align:justify;text-justify:inter-word;'>";

					content += "<p align=\"left\"><b><font size=\"5\" color=\""
							+ context.getResources().getString(R.color.red).substring(3) + "\">"
							+ Utils.getStringResourceByName(context, "error_" + languageCode) + "</font></b></p>";

					content += "<p align=\"left\"><font size=\"4\">" + this.result + "</font></p>";
				}
			} else {
				if (result == null) {
					if (languageCode.equals("ar") || languageCode.equals("ur")) {
						content = "<html><head><meta http-equiv='Content-Type' charset=utf-8 content='text/html; charset=utf-8' /></head>"
								+ "<body style='padding-top:30;padding-left:15;padding-right:15;padding-bottom:30;line-height:200%;text-align:right;text-align:justify;text-justify:inter-word;'>";

						// If the color string has the #AARRGGBB form, substring(3) leaves RRGGBB
						// for the font color.
						content += "<p align=\"right\"><b><font size=\"5\" color=\""
								+ context.getResources().getString(R.color.red).substring(3) + "\">"
								+ Utils.getStringResourceByName(context, "no_paragraph_" + languageCode)
								+ "</font></b></p>";
					} else {
						content = "<html><head><meta http-equiv='Content-Type' charset=utf-8 content='text/html; charset=utf-8' /></head>"
								+ "<body style='padding-top:30;padding-left:15;padding-right:15;padding-bottom:30;line-height:200%;text-align:right;text-align:justify;text-justify:inter-word;'>";

						content += "<p align=\"left\"><b><font size=\"5\" color=\""
								+ context.getResources().getString(R.color.red).substring(3) + "\">"
								+ Utils.getStringResourceByName(context, "no_paragraph_" + languageCode)
								+ "</font></b></p>";
					}
				} else {
					if (languageCode.equals("ar") || languageCode.equals("ur")) {
						content = "<html><head><meta http-equiv='Content-Type' charset=utf-8 content='text/html; charset=utf-8' /></head>"
								+ "<body style='padding-top:30;padding-left:15;padding-right:15;padding-bottom:30;line-height:200%;text-align:right;text-align:justify;text-justify:inter-word;'>";

						content += "<p align=\"right\"><b><font size=\"5\" color=\""
								+ context.getResources().getString(R.color.red).substring(3) + "\">" + result.name
								+ "</font></b></p>";
					} else {
						content = "<html><head><meta http-equiv='Content-Type' charset=utf-8 content='text/html; charset=utf-8' /></head>"
								+ "<body style='padding-top:30;padding-left:15;padding-right:15;padding-bottom:30;line-height:200%;text-align:right;text-align:justify;text-justify:inter-word;'>";

						content += "<p align=\"left\"><b><font size=\"5\" color=\""
								+ context.getResources().getString(R.color.red).substring(3) + "\">" + result.name
								+ "</font></b></p>";
					}
					// The head is inserted as raw HTML, so the highlight tags added in
					// doInBackground render as markup.
					content += "<p><font size=\"4\">" + result.head + "</font></p>";
					// The evidence heading and body are added only when the body is non-empty.
					if (!result.body.equals("")) {
						if (languageCode.equals("ar") || languageCode.equals("ur")) {
							content += "<p align=\"right\"><b><font size=\"4\" color=\""
									+ context.getResources().getString(R.color.red).substring(3) + "\">"
									+ Utils.getStringResourceByName(context, "title_evidence_" + languageCode)
									+ "</font></b></p>";
						} else {
							content += "<p align=\"left\"><b><font size=\"4\" color=\""
									+ context.getResources().getString(R.color.red).substring(3) + "\">"
									+ Utils.getStringResourceByName(context, "title_evidence_" + languageCode)
									+ "</font></b></p>";
						}
						content += "<p><font size=\"4\">" + result.body + "</font></p>";
					}
				}
			}
			// Every branch leaves the body and html tags open, so they are closed once here.
			content += "</body></html>";

			System.out.println("HTML: " + content);

			// Replaces whatever getSbToShare last stored with the full HTML page.
			sbToShare = content;

			// The encoding argument is null; the MIME string and the meta tag both declare UTF-8.
			wvContent.loadData(content, "text/html; charset=UTF-8", null);
		}

	}
}
