/*
 * Lists search hits from a paragraph cursor, each row showing the paragraph number and short
 * snippets around every occurrence of the query. The constructor walks the whole cursor once to
 * collect paragraph ids for the pager. bindView later rescans each row's upper-cased text with a
 * literal, case-insensitive pattern and builds the snippets from the display column.
 */
package com.fenlera.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

import com.common.helpers.Utils;
import com.fenlera.R;
import com.fenlera.db.DBAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * paragraphList holds the paragraph id of every row of the cursor, in its order, and SearchTask
 * uses it as the pager's page list.
 */
public class SearchAdapter extends ResourceCursorAdapter {

    private int[] colors;
    private String query = "";
    private String language = "";
    public List<Integer> paragraphList;
    public List<HashMap<String, String>> results;

    public SearchAdapter(Context context, int layout, Cursor cur, int flags, String query, String language) {
        super(context, layout, cur, flags);
        this.query = query;
        this.language = language;
        this.colors = new int[]{
                context.getResources().getColor(R.color.light_brown),
                context.getResources().getColor(R.color.light_brown)
        };
        paragraphList = new ArrayList<>();
        // moveToFirst restarts from row 0 whatever the cursor's current position, and an empty
        // cursor leaves paragraphList empty.
        for (boolean row = cur.moveToFirst(); row; row = cur.moveToNext()) {
            paragraphList.add(cur.getInt(cur.getColumnIndex(DBAdapter.KEY_ROWID)));
        }
        results = new ArrayList<>();
    }

    /**
     * This will colorize the background color
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // The row position modulo colors.length picks the background, so row 3 gets colors[1].
        int colorPos = position % colors.length;
        view.setBackgroundColor(colors[colorPos]);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String paragraphId = cursor.getString(cursor.getColumnIndex(DBAdapter.KEY_ROWID));
        String displayText = cursor.getString(cursor.getColumnIndex(DBAdapter.KEY_SEARCH_TEXT1));
        String searchText = cursor.getString(cursor.getColumnIndex(DBAdapter.KEY_SEARCH_TEXT2));

        TextView paragraph = (TextView)view.findViewById(R.id.searchParagraph);
        TextView result = (TextView)view.findViewById(R.id.searchResult);

        paragraph.setText(Utils.getParagraphNo(context, this.language, paragraphId));

        String resultString = "";
        List<String> searchResults = new ArrayList<>();
        // Pattern.quote makes the query match literally, so characters such as "." or "(" in it
        // are not regex syntax.
        Pattern pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(searchText);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            int before = 15;
            int after = 15;
            String extraBefore = "...";
            String extraAfter = "...";
            String newText;

            // Each snippet spans 15 characters on either side of the match. A match at 40..45 in a
            // 100-character text becomes 25..60 with "..." on both ends. A match at 5..10 starts
            // at 0 with no leading "...".
            start = start - before;
            if (start < 0) {
                extraBefore = "";
                start = 0;
            }

            end = end + after;
            // The end is capped at the length, so a snippet may reach the end of the text.
            if (end >= searchText.length()) {
                extraAfter = "";
                end = searchText.length();
            }

            // Offsets are found in searchText but cut from displayText; this relies on the
            // upper-casing in DBAdapter keeping the two strings the same length.
            newText = displayText.substring(start, end).replace("\n", "");
            newText = extraBefore + newText + extraAfter;

            searchResults.add(newText);
        }

        int count = 0;
        // Joins the snippets with the platform line separator and adds none after the last one:
        // three snippets give s1, separator, s2, separator, s3. With no matches the result stays
        // empty.
        while (count < searchResults.size()) {
            if (++count == searchResults.size()) {
                resultString += searchResults.get(count - 1);
            } else {
                resultString += searchResults.get(count - 1) + System.getProperty("line.separator");
            }
        }

        result.setText(resultString);

    }

}
