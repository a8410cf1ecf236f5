/*
 * Shows three paragraphs from a local database as cards on a home screen. Each card has a title, a
 * preview of at most 300 characters and a hidden paragraph number. The three numbers come in the
 * fragment arguments. GetContentTask reads the rows in the background, then fills the cards on the
 * main thread. Tapping a card moves the host activity's ViewPager to that number. Touching the
 * share icon reloads the full paragraph and opens a share chooser. The saved language code chooses
 * the database language, the localized string names and the side the icon sits on.
 */
package com.fenlera.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.common.data.Content;
import com.common.helpers.Utils;
import com.common.ui.DrawableClickListener;
import com.fenlera.R;
import com.fenlera.db.DBAdapter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility") public class HomeFragment extends Fragment {

    /**
     * Bundle keys for the three paragraph numbers; newInstance writes them and
     * GetContentTask.doInBackground reads them back through getArguments.
     */
    private static String ARG_RANDOM_CONTENT_NO1 = "randomContentNo1";
    private static String ARG_RANDOM_CONTENT_NO2 = "randomContentNo2";
    private static String ARG_RANDOM_CONTENT_NO3 = "randomContentNo3";
    /**
     * One adapter serves both the background task and the share handlers on the main thread; every
     * query opens it and closes it again.
     */
    private DBAdapter db;
    /**
     * Read in onCreate from the "languagePreference" setting, default "ar". It goes to every
     * database query and becomes the suffix of resource names, e.g. "ur" gives
     * "action_share_article_ur".
     */
    private String languageCode = "";
    /**
     * Assigned in onActivityCreated and used in onStart and onStop, which run after it.
     */
    private Tracker tracker;

    /**
     * Card n uses tvn1 for the title and share icon, tvn2 for the preview, and tvHiddenn for its
     * paragraph number as text.
     */
    private TextView tv11, tv12, tv21, tv22, tv31, tv32, tvHidden1, tvHidden2, tvHidden3;

    /**
     * Creates a new instance of this fragment showing the three given paragraphs.
     *
     * @param contentNo1 number of the first paragraph
     * @param contentNo2 number of the second paragraph
     * @param contentNo3 number of the third paragraph
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(int contentNo1, int contentNo2, int contentNo3) {
        // The numbers go into the arguments bundle rather than fields, so they come back with the
        // fragment when the framework recreates it.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_RANDOM_CONTENT_NO1, contentNo1);
        args.putInt(ARG_RANDOM_CONTENT_NO2, contentNo2);
        args.putInt(ARG_RANDOM_CONTENT_NO3, contentNo3);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor and then restores the
     * arguments set in newInstance.
     */
    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only built here; it is not opened until a query runs.
        db = new DBAdapter(getActivity());

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        languageCode = sharedPrefs.getString("languagePreference", "ar");

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "DroidNaskh-Bold.ttf");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Save a reference to the Google Analytics tracker.
        tracker = EasyTracker.getInstance(getActivity());
    }

    @Override
    public void onStart() {

        super.onStart();

        // Sets the screen name before each send so the app-view hit is reported under it; onStop
        // sends the same hit again.
        tracker.set(Fields.SCREEN_NAME, "HOME Fragment");

        // ...and track page view.
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onStop() {

        super.onStop();

        tracker.set(Fields.SCREEN_NAME, "HOME Fragment");

        // ...and track page view.
        tracker.send(MapBuilder.createAppView().build());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Looked up in the activity's views, not this layout, so the host activity must contain
        // R.id.viewPager. It is final so the click listeners can capture it.
        final ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.viewPager);

        Drawable img = getResources().getDrawable(R.drawable.ic_action_share);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the intrinsic size
        // is applied first.
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.home_fragment, container, false);

        // Each hidden view holds the paragraph number of one card as text. Click and share
        // handlers parse it when they run, so they see whatever onPostExecute last wrote, or "0"
        // after an error or for a paragraph with no row.
        tvHidden1 = (TextView) rootView.findViewById(R.id.tvHidden1);
        tvHidden2 = (TextView) rootView.findViewById(R.id.tvHidden2);
        tvHidden3 = (TextView) rootView.findViewById(R.id.tvHidden3);

        tv11 = (TextView) rootView.findViewById(R.id.tv11);
        tv12 = (TextView) rootView.findViewById(R.id.tv12);

        tv21 = (TextView) rootView.findViewById(R.id.tv21);
        tv22 = (TextView) rootView.findViewById(R.id.tv22);

        tv31 = (TextView) rootView.findViewById(R.id.tv31);
        tv32 = (TextView) rootView.findViewById(R.id.tv32);

        // The title and preview of a card lead to the same page. The page index is the stored
        // number, so a hidden "12" calls setCurrentItem(12), and "0" goes to the first page.
        tv11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(Integer.parseInt(tvHidden1.getText().toString()));
            }
        });

        tv12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(Integer.parseInt(tvHidden1.getText().toString()));
            }
        });

        tv21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(Integer.parseInt(tvHidden2.getText().toString()));
            }
        });

        tv22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(Integer.parseInt(tvHidden2.getText().toString()));
            }
        });

        tv31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(Integer.parseInt(tvHidden3.getText().toString()));
            }
        });

        tv32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(Integer.parseInt(tvHidden3.getText().toString()));
            }
        });

        // Extra spacing (1.5 times) applies only to the preview views.
        tv12.setLineSpacing(0, 1.5f);
        tv22.setLineSpacing(0, 1.5f);
        tv32.setLineSpacing(0, 1.5f);

        // For "ar" and "ur" the icon goes on the left of each title and a left-drawable listener
        // watches it; any other code puts it on the right. Only the title views of the three cards
        // carry the icon.
        if (languageCode.equals("ar") || languageCode.equals("ur")) {
            tv11.setCompoundDrawables(img, null, null, null);
            tv21.setCompoundDrawables(img, null, null, null);
            tv31.setCompoundDrawables(img, null, null, null);

            // Reads the number when touched, loads the full text and shares it; the result of
            // shareStuff, always true, is returned to the listener.
            tv11.setOnTouchListener(new DrawableClickListener.LeftDrawableClickListener(tv11) {
                public boolean onDrawableClick() {
                    return shareStuff(getCurrentArticle(Integer.parseInt(tvHidden1.getText().toString())));
                }

            });

            tv21.setOnTouchListener(new DrawableClickListener.LeftDrawableClickListener(tv21) {
                public boolean onDrawableClick() {
                    return shareStuff(getCurrentArticle(Integer.parseInt(tvHidden2.getText().toString())));
                }

            });

            tv31.setOnTouchListener(new DrawableClickListener.LeftDrawableClickListener(tv31) {
                public boolean onDrawableClick() {
                    return shareStuff(getCurrentArticle(Integer.parseInt(tvHidden3.getText().toString())));
                }

            });

        } else {
            tv11.setCompoundDrawables(null, null, img, null);
            tv21.setCompoundDrawables(null, null, img, null);
            tv31.setCompoundDrawables(null, null, img, null);

            tv11.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(tv11) {
                public boolean onDrawableClick() {
                    return shareStuff(getCurrentArticle(Integer.parseInt(tvHidden1.getText().toString())));
                }

            });

            tv21.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(tv21) {
                public boolean onDrawableClick() {
                    return shareStuff(getCurrentArticle(Integer.parseInt(tvHidden2.getText().toString())));
                }

            });

            tv31.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(tv31) {
                public boolean onDrawableClick() {
                    return shareStuff(getCurrentArticle(Integer.parseInt(tvHidden3.getText().toString())));
                }

            });
        }

        // Started after every view field is bound, because onPostExecute writes into those fields.
        new GetContentTask(rootView.getContext()).execute();

        return rootView;
    }

    /**
     * An empty string means there was nothing to share: a number of 0 or less, or no matching row.
     * That case shows a localized toast. Otherwise HTML is removed and a plain-text send chooser
     * opens with a localized title. Both paths return true.
     */
    private boolean shareStuff(final String str) {
        if (!str.isEmpty()) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, removeTags(str));
            startActivity(Intent.createChooser(sendIntent, Utils.getStringResourceByName(getActivity(), "action_share_article_" + languageCode)));
        } else {
            Toast.makeText(getActivity(), Utils.getStringResourceByName(getActivity(), "cannot_share_article_" + languageCode), Toast.LENGTH_LONG).show();
        }
        return true;
    }

    /**
     * Runs on the main thread and queries the database directly. A number of 0 or less skips the
     * query and returns "", so cards left at "0" end up in shareStuff's toast path.
     */
    private String getCurrentArticle(int contentNo) {
        String currentParagraph = "";

        if (contentNo > 0) {
            db.open();

            Cursor dataCursor = db.getParagraph(contentNo, languageCode);

            // With no row, moveToFirst is false and the result stays "".
            if (dataCursor.moveToFirst()) {

                Content content = new Content();

                content.name = Utils.getParagraphTitle(getActivity(), languageCode, dataCursor.getString(dataCursor.getColumnIndex("_id")));
                content.head = dataCursor.getString(dataCursor.getColumnIndex("explanation"));
                content.body = dataCursor.getString(dataCursor.getColumnIndex("evidence"));

                // share just the paragraph / chapter
                currentParagraph = content.name + "\n" + content.head + "\n" + content.body;
            }

            // The cursor is closed before the adapter that produced it.
            dataCursor.close();
            db.close();
        }

        return currentParagraph;
    }

    /**
     * Html.fromHtml parses the markup and decodes entities into styled text; toString then drops
     * the styling, which leaves plain text for the share intent.
     */
    private String removeTags(final String str) {
        final Spanned spanned = Html.fromHtml(str);
        return spanned.toString();
    }

    /**
     * doInBackground reads the three rows off the main thread, and onPostExecute, on the main
     * thread, writes them into the cards.
     */
    private class GetContentTask extends AsyncTask<Void, Void, List<Content>> {

        private Context context;
        /**
         * Stays empty on success. On an SQLException it holds the localized error text, and
         * onPostExecute then ignores the list.
         */
        private String result = "";

        public GetContentTask(Context context) {
            this.context = context;
        }

        @Override
        protected List<Content> doInBackground(Void... arg0) {

            List<Content> contentList = new ArrayList<Content>();

            try {
                // The order of adds sets the card order, because onPostExecute maps index 0, 1 and
                // 2 to cards 1, 2 and 3.
                contentList.add(getContent(context, getArguments().getInt(ARG_RANDOM_CONTENT_NO1)));
                contentList.add(getContent(context, getArguments().getInt(ARG_RANDOM_CONTENT_NO2)));
                contentList.add(getContent(context, getArguments().getInt(ARG_RANDOM_CONTENT_NO3)));


            } catch (SQLException e) {

                // The failing getContent call can leave the adapter open, so it is closed here.
                db.close();
                Log.e("getParagraphTask", Utils.getStringResourceByName(context, "error_" + languageCode) + ": " + e.getLocalizedMessage(), e);

                result = Utils.getStringResourceByName(context, "error_" + languageCode) + ":" + e.getLocalizedMessage();
            }
            return contentList;
        }

        @Override
        protected void onPostExecute(List<Content> contentList) {

            // On error each preview shows the message and each stored number is reset to "0". Taps
            // then go to page 0, and share requests show the cannot-share toast.
            if (!result.isEmpty()) {
                tvHidden1.setText("0");
                tv12.setText(result);
                tvHidden2.setText("0");
                tv22.setText(result);
                tvHidden3.setText("0");
                tv32.setText(result);

            } else {
                // The stored number is always written, "0" for a missing row. Title and preview
                // change only when head is non-null, so a missing row keeps the layout's text.
                for (int i = 0; i < contentList.size(); i++) {
                    if (i == 0) {
                        tvHidden1.setText(contentList.get(i).id);
                        if (contentList.get(i).head != null) {

                            Spanned spanned = Html.fromHtml(contentList.get(i).head);
                            tv11.setText(contentList.get(i).name);
                            // Length is counted after fromHtml removes markup. A 450-character
                            // text shows its first 300 characters, trimmed, plus "..."; a
                            // 300-character text is shown whole.
                            if (spanned.length() > 300) {
                                tv12.setText(spanned.subSequence(0, 300).toString().trim() + "...");
                            } else {
                                tv12.setText(spanned.toString().trim());
                            }
                        }
                    } else if (i == 1) {
                        tvHidden2.setText(contentList.get(i).id);
                        if (contentList.get(i).head != null) {

                            Spanned spanned = Html.fromHtml(contentList.get(i).head);
                            tv21.setText(contentList.get(i).name);
                            if (spanned.length() > 300) {
                                tv22.setText(spanned.subSequence(0, 300).toString().trim() + "...");
                            } else {
                                tv22.setText(spanned.toString().trim());
                            }
                        }
                    } else {
                        tvHidden3.setText(contentList.get(i).id);
                        if (contentList.get(i).head != null) {

                            Spanned spanned = Html.fromHtml(contentList.get(i).head);
                            tv31.setText(contentList.get(i).name);
                            if (spanned.length() > 300) {
                                tv32.setText(spanned.subSequence(0, 300).toString().trim() + "...");
                            } else {
                                tv32.setText(spanned.toString().trim());
                            }
                        }
                    }

                }
            }
        }

        /**
         * Returns a Content with only the id "0" set when no row matches contentNo. The id
         * is the paragraph number that Utils.getParagraphNo derives from the row's _id, and that
         * number is what the hidden views store.
         */
        private Content getContent(Context context, int contentNo) {
            // The id starts as "0" so a missing row still yields a parseable number for the hidden
            // view.
            Content content = new Content();
            content.id = "0";
            // Each call opens and closes the adapter, so one task run does so three times.
            db.open();

            Cursor dataCursor = db.getParagraph(contentNo, languageCode);

            if (dataCursor.moveToFirst()) {
                content.id = Utils.getParagraphNo(context, languageCode, dataCursor.getString(dataCursor.getColumnIndex("_id")));
                content.name = Utils.getParagraphTitle(context, languageCode, dataCursor.getString(dataCursor.getColumnIndex("_id")));
                content.head = dataCursor.getString(dataCursor.getColumnIndex("explanation"));
                content.body = dataCursor.getString(dataCursor.getColumnIndex("evidence"));
            }
            dataCursor.close();
            db.close();

            return content;
        }
    }
}
