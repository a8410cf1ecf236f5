package com.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.common.R;

/**
 * Creates a custom AutoCompleteTextView with interface to listen for clicks on
 * Drawable Start , Drawable End icons,
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {
    boolean justCleared = false;
    boolean justSearched = false;
    private OnClearListener defaultClearListener = new OnClearListener() {

        @Override
        public void onClear() {
            CustomAutoCompleteTextView.this.setText("");

        }
    };
    private OnSearchListener defaultSearchListener = new OnSearchListener() {

        @Override
        public void onSearch() {
            // With no search listener the typed text stays as it is.
        }
    };
    private OnClearListener onClearListener = defaultClearListener;
    private OnSearchListener onSearchListener = defaultSearchListener;
    /**
     * Field initializers run after the super constructor and before each constructor body, so both
     * drawables are already loaded when init() is called.
     */
    public Drawable btnClear = getResources().getDrawable(R.drawable.ic_clear_search);
    public Drawable btnSearch = getResources().getDrawable(R.drawable.ic_action_search);

    public CustomAutoCompleteTextView(Context context) {
        super(context);
        this.init();
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    @SuppressLint("ClickableViewAccessibility")
    void init() {
        //Sets the search icon to start and the clear icon to end
        this.setCompoundDrawablesWithIntrinsicBounds(btnSearch, null, btnClear, null);

        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables() returns start/left, top, end/right, bottom, so index 2 is
                // the clear icon's slot.
                final int DRAWABLE_RIGHT = 2;

                // With no end drawable, as after hideClearButton(), every touch passes through and
                // neither icon tap is detected.
                if (CustomAutoCompleteTextView.this.getCompoundDrawables()[DRAWABLE_RIGHT] == null) {
                    return false;
                }
                // Icon taps fire only when the finger lifts, so a press and drag still reaches the
                // text view.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // The clear zone is the icon width inside the right padding; e.g. width 400,
                // padding 16 and icon 48 gives x > 336.
                if (event.getX() > CustomAutoCompleteTextView.this.getWidth()
                        - CustomAutoCompleteTextView.this.getPaddingRight()
                        - btnClear.getIntrinsicWidth()) {
                    onClearListener.onClear();
                    CustomAutoCompleteTextView.this.justSearched = false;
                    CustomAutoCompleteTextView.this.justCleared = true;
                }
                // The search zone mirrors it on the left; e.g. icon 48 and padding 16 gives x <
                // 64.
                if (event.getX() < btnSearch.getIntrinsicWidth()
                        + CustomAutoCompleteTextView.this.getPaddingLeft()) {
                    onSearchListener.onSearch();
                    CustomAutoCompleteTextView.this.justSearched = true;
                    CustomAutoCompleteTextView.this.justCleared = false;
                }

                // Always false, so the text view still handles the touch for focus, cursor and the
                // dropdown.
                return false;
            }
        });
    }


    /**
     * sets the delete button.
     */
    public void setImgClearButton(Drawable imgClear) {
        // Only the hit zone uses the new drawable at once; the drawn icon changes on the next
        // showClearButton call.
        this.btnClear = imgClear;
    }

    /**
     * Register a callback to be invoked when Clear button is clicked
     *
     * @param onClearListener The callback that will run
     */
    public void setOnClearListener(OnClearListener onClearListener) {
        // The listener is called without a null check on every clear tap.
        this.onClearListener = onClearListener;
    }

    //To hide Clear button
    public void hideClearButton() {
        // Removes all four drawables, so the touch listener then ignores icon taps.
        this.setCompoundDrawables(null, null, null, null);
    }

    //To show Clear Button
    public void showClearButton() {
        // Only the end slot is set, so the start search icon is removed.
        this.setCompoundDrawablesWithIntrinsicBounds(null, null, btnClear, null);
    }

    //Interface to listen for a onClear or onClick action
    public interface OnClearListener {
        void onClear();
    }

    /**
     * sets the Search button.
     */
    public void setImgSearchButton(Drawable imgSearch) {
        this.btnSearch = imgSearch;
    }

    /**
     * Register a callback to be invoked when Search button is clicked
     *
     * @param onSearchListener The callback that will run
     */
    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    //To hide Search button
    public void hideSearchButton() {
        this.setCompoundDrawables(null, null, this.getCompoundDrawables()[2], null);
    }

    //To show Search Button
    public void showSearchButton() {
        this.setCompoundDrawablesWithIntrinsicBounds(btnSearch, null, this.getCompoundDrawables()[2], null);
    }

    //Interface to listen for a onSearch or onClick action
    public interface OnSearchListener {
        void onSearch();
    }

}
