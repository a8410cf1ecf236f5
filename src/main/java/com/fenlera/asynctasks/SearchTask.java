/*
 * Runs a paragraph search off the main thread and then shows the results in two places: a list of
 * snippet rows and the ViewPager, which switches to one page per matching paragraph. onPreExecute
 * builds the DBAdapter, and doInBackground opens it, queries and closes it. onPostExecute either
 * shows a toast for an error or installs a SearchAdapter. It then hands that adapter's
 * paragraphList to PagerAdapter's static fields.
 */
package com.fenlera.asynctasks;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.fenlera.R;
import com.fenlera.adapters.PagerAdapter;
import com.fenlera.adapters.SearchAdapter;
import com.fenlera.db.DBAdapter;

public class SearchTask extends AsyncTask<Void, Void, Cursor> {

    private String query = "";
    private String language = "";
    /**
     * This is non-empty only after doInBackground catches an SQLException, and onPostExecute
     * checks it before looking at the cursor.
     */
    private String errorMessage = "";

    private Activity activity;
    private DBAdapter db;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    public SearchTask(Activity activity, String query, String language, ViewPager viewPager, PagerAdapter pagerAdapter) {
        this.activity = activity;
        this.query = query;
        this.language = language;
        this.viewPager = viewPager;
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    protected void onPreExecute() {
        db = new DBAdapter(this.activity);
    }

    @Override
    protected Cursor doInBackground(Void... params) {

        Cursor cursor = null;

        try {
            db.open();
            // DBAdapter.search trims and upper-cases the term itself. If it throws an
            // SQLException, cursor stays null and errorMessage is set.
            cursor = db.search(query, language);
            db.close();
        } catch (SQLException e) {
            Log.e("searchTask", e.getLocalizedMessage(), e);
            errorMessage = "An error occurred: " + e.getLocalizedMessage();
        }

        return cursor;
    }

    @Override
    protected void onPostExecute(Cursor cursor) {

        if (!errorMessage.equals("")) {
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
        } else if (cursor == null) {
            Toast.makeText(activity, "cursor null", Toast.LENGTH_LONG).show();
        } else {
            SearchAdapter adapter = new SearchAdapter(activity,
                    R.layout.right_fragment_search_results_item,
                    cursor,
                    0,
                    query,
                    language);

            TextView info = (TextView)activity.findViewById(R.id.tvSearchResultsInfo);
            ListView list = (ListView)activity.findViewById(R.id.lvSearchResults);

            // getCount is the number of cursor rows, which is one per matching paragraph.
            if (adapter.getCount() > 0) {
                info.setText(adapter.getCount() + " matches");
            } else {
                info.setText("no matches");
            }

            // The previous search's adapter closes its cursor before it is replaced.
            if (list.getAdapter() != null) {
                ((SearchAdapter) list.getAdapter()).changeCursor(null);
            }
            list.setAdapter(adapter);

            try {
                // update the view pager
                updateViewPager(adapter, list);
            } catch (InterruptedException e) {
                Toast.makeText(activity, "Could not update page", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * The Handler is created on the calling thread, which is the main thread when called from
     * onPostExecute, so the posted Runnable runs there. The worker thread only queues that
     * Runnable, and join returns once it has done so. The pager update therefore runs after
     * onPostExecute returns.
     */
    public void updateViewPager(final SearchAdapter adapter, final ListView listView) throws InterruptedException {

        final Handler     handler = new Handler();

        Runnable updater = new Runnable() {
            public void run() {
                try {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // set the viewPagerView
                            PagerAdapter.CURRENT_PAGE = 0; // reset the current page
                            // With LEFT_DRAWER false, PagerAdapter.getItem builds every page from
                            // FRAGMENTS and QUERY, with no home page at position 0.
                            PagerAdapter.LEFT_DRAWER = false; // no drawer when search result is shown
                            // paragraphList holds every matching paragraph, so ITEMS is the match
                            // count and result N is page N.
                            PagerAdapter.ITEMS = adapter.paragraphList.size();
                            PagerAdapter.FRAGMENTS = adapter.paragraphList;
                            PagerAdapter.QUERY = query;
                            // This must follow the static updates: with POSITION_NONE every page
                            // is recreated, and getCount and getItem read the new ITEMS and
                            // FRAGMENTS.
                            pagerAdapter.notifyDataSetChanged();
                            PagerAdapter.SAVE_TO_HISTORY = false; // don't save this page change to the history

                            viewPager.setCurrentItem(PagerAdapter.CURRENT_PAGE);

                            PagerAdapter.SAVE_TO_HISTORY = true; // reset
                        }
                    });

                } catch (Exception ex) {
                    Toast.makeText(activity, "Could not update page", Toast.LENGTH_LONG).show();
                }
            }
        };

        Thread ourThread = new Thread(updater);
        ourThread.start();
        ourThread.join();

    }

}
