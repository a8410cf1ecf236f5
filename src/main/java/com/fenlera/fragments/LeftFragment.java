/*
 * Builds the navigation drawer's expandable list of sections and paragraphs and reports the user's
 * choice to the hosting activity. onCreateView starts a background task that reads the section
 * names from the database for the stored language; when the task finishes, prepareListData assigns
 * paragraph numbers 1 to 191 to the first 19 sections and the adapter is installed. A child click
 * resolves the paragraph number through listLookup, records the selection, closes the drawer and
 * calls the activity's callback. The host must implement LeftFragmentContentCallbacks and call
 * setUp before the drawer, toggle or menu code can work.
 */
package com.fenlera.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.common.helpers.Utils;
import com.fenlera.R;
import com.fenlera.adapters.ExpandableListAdapter;
import com.fenlera.db.DBAdapter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of the navigation drawer.
 */
public class LeftFragment extends Fragment {
	/**
	 * Language code read from preferences in onCreate; it selects the database rows, the paragraph
	 * titles and the action bar title resource.
	 */
	public String languageCode = ""; 
	
	/**
	 * Obtained in onActivityCreated, which runs before onStart, so the screen-view hits in onStart
	 * and onStop find it set.
	 */
	private Tracker  tracker;
	
	/**
	 * Bundle keys shared by onSaveInstanceState and onCreate; the two methods must use the same
	 * keys for the selection to survive a rotation.
	 */
	private final String STATE_SELECTED_GROUP_POSITION = "selected_navigation_drawer_group_position";
	private final String STATE_SELECTED_CHILD_POSITION = "selected_navigation_drawer_child_position";
	private final String STATE_SELECTED_GROUP = "selected_group";
	private final String STATE_SELECTED_PARAGRAPH = "selected_paragraph";
	/**
	 * Selection state, updated by selectParagraph and used to re-check and scroll to the chosen
	 * row after the list is rebuilt or the drawer closes.
	 */
	private int currentSelectedGroupPosition = 0;
	private int currentSelectedChildPosition = 0;
	private String currentSelectedGroup = "";
	private String currentSelectedParagraph = "";
	
	/**
	 * View found by id in setUp; the drawer open, close and isDrawerOpen calls all act on this
	 * view.
	 */
	private View mFragmentContainerView;
	private DrawerLayout mDrawerLayout;
	private ExpandableListView mDrawerListView;
	private ActionBarDrawerToggle mDrawerToggle;
	private TextView customActionBar;
    /**
     * Set in onAttach and cleared in onDetach, so selectParagraph checks it for null before
     * calling it.
     */
    private LeftFragmentContentCallbacks contentCallbacks;
    
    /**
     * Filled from the database on the background thread; position i of this list is paired with
     * listChilds(i+1) in prepareListData.
     */
    private List<String> listGroups; //Group Items
    
    private List<String> listChilds01; //Child Items for Group 1
	private List<String> listChilds02; //Child Items for Group 2
	private List<String> listChilds03; //Child Items for Group 3
	private List<String> listChilds04; //Child Items for Group 4
	private List<String> listChilds05; //Child Items for Group 5
	private List<String> listChilds06; //Child Items for Group 6
	private List<String> listChilds07; //Child Items for Group 7
	private List<String> listChilds08; //Child Items for Group 8
	private List<String> listChilds09; //Child Items for Group 9
	private List<String> listChilds10; //Child Items for Group 10
	private List<String> listChilds11; //Child Items for Group 11
	private List<String> listChilds12; //Child Items for Group 12
	private List<String> listChilds13; //Child Items for Group 13
	private List<String> listChilds14; //Child Items for Group 14
	private List<String> listChilds15; //Child Items for Group 15
	private List<String> listChilds16; //Child Items for Group 16
	private List<String> listChilds17; //Child Items for Group 17
	private List<String> listChilds18; //Child Items for Group 18
	private List<String> listChilds19; //Child Items for Group 19
	
	/**
	 * Keyed by group name, so two sections with equal names would share one entry and the later
	 * put wins.
	 */
	private HashMap<String, List<String>> listGroupsAndChilds; //Hash map for group items with child items

	//Hash map to lookup Paragraph ID by Group and Child IDs
	private HashMap<String, String> listLookup; // (Group ID_Child ID, Paragraph ID)
    
	
    /**
	 * Lifecycle events
	 */
    public LeftFragment() {
	}
    
    /**
     * Restores the selection only when a saved state exists; on a first start all four fields keep
     * their defaults of 0 and "".
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Falls back to "ar" when no language has been stored.
		languageCode = sharedPref.getString("languagePreference", "ar");
		
		if (savedInstanceState != null) {
			currentSelectedGroupPosition = savedInstanceState.getInt(STATE_SELECTED_GROUP_POSITION);
			currentSelectedChildPosition = savedInstanceState.getInt(STATE_SELECTED_CHILD_POSITION);
			currentSelectedGroup = savedInstanceState.getString(STATE_SELECTED_GROUP);
			currentSelectedParagraph = savedInstanceState.getString(STATE_SELECTED_PARAGRAPH);
		}
	}
    
    /**
     * Sends a screen-view hit each time the fragment becomes visible.
     */
    @Override
    public void onStart() {
      super.onStart();
      tracker.set(Fields.SCREEN_NAME, "LEFT Fragment");
      tracker.send(MapBuilder.createAppView().build());
    }

    /**
     * Sends a second screen-view hit for the same screen name when the fragment stops.
     */
    @Override
    public void onStop() {
      super.onStop();
      tracker.set(Fields.SCREEN_NAME, "LEFT Fragment");
      tracker.send(MapBuilder.createAppView().build());
    }
    
    /**
     * Enables the options menu so that onCreateOptionsMenu and onOptionsItemSelected are called
     * for this fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        tracker = EasyTracker.getInstance(getActivity());
    }

    /**
     * The task is started before mDrawerListView is assigned. This works because onPostExecute
     * runs on the main thread only after this method has returned.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	//Task for async content load
    	new GetSectionNamesTask(getActivity(), languageCode).execute();
		
		// The inflated layout root is the ExpandableListView itself, and it is returned as the
		// fragment's view.
		mDrawerListView = (ExpandableListView) inflater.inflate(R.layout.left_fragment, container, false);
		mDrawerListView.setOnGroupClickListener(new OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false lets the list run its default expand and collapse on a group
				// click.
				return false; //true will disable drawer group
			}
		});
		
		mDrawerListView.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
		
		mDrawerListView.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});
		
		// A child's flat position is turned into a paragraph number through listLookup. Keys are
		// 1-based for the child, hence childPosition + 1: group 1, child 0 gives key "1_1", which
		// prepareListData mapped to paragraph "16".
		mDrawerListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				selectParagraph(groupPosition, childPosition, 
						listGroups.get(groupPosition), listLookup.get(groupPosition + "_" + (childPosition + 1)));
				// Returning false leaves the click unconsumed, so the list's own handling also
				// runs.
				return false;
			}
		});
		
		return mDrawerListView;
	}

	
	/**
	 * Left navigation behavior from here forward
	 */
	public boolean isDrawerOpen() {
		// Returns false until setUp has supplied the DrawerLayout, instead of failing on a null
		// layout.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}
	
	/**
	 * Needs setUp to have run first, because mDrawerLayout and mFragmentContainerView are null
	 * before that.
	 */
	public void openDrawer() {
		mDrawerLayout.openDrawer(mFragmentContainerView);
	}
	
	public void closeDrawer() {
		mDrawerLayout.closeDrawer(mFragmentContainerView);
	}

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     * 
     * @param fragmentId The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// The fragment must already be attached, because getActivity() supplies the container
		// view.
		mFragmentContainerView = getActivity().findViewById(fragmentId);

		mDrawerLayout = drawerLayout;
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		// Needs the host to be an AppCompatActivity that has a support action bar (see
		// getActionBar).
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar);
		
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(),
				mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Scrolls the list back to the group of the last selection each time the drawer
				// closes.
				mDrawerListView.setSelectedGroup(currentSelectedGroupPosition);
				// Callbacks can arrive after the fragment is detached; without this check
				// getActivity() would return null.
				if (!isAdded()) {
					return;
				}
				// Rebuilds the menu so that onCreateOptionsMenu can drop the drawer-open items.
				getActivity().supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}
				getActivity().supportInvalidateOptionsMenu();
			}
		};

		//Defer code dependent on restoration of previous instance state (if not current state).
		//i.e. restoring the states when the rotation (configuration change) happens - check onCreate
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				// Posted to run after the layout pass, so the toggle's indicator matches the
				// drawer state restored after a configuration change.
				mDrawerToggle.syncState();
			}
		});

		//Set actionbar toggle to handle the open/close drawer 
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}
	
	//Select a group/child and load the related content fragment
	private void selectParagraph(int groupPosition, int childPosition, String groupName, String paragraphLabel) {
		// Records the selection first so that onSaveInstanceState, onDrawerClosed and
		// onPostExecute all see the new position.
		currentSelectedGroupPosition = groupPosition;
		currentSelectedChildPosition = childPosition;
		currentSelectedGroup = groupName;
		currentSelectedParagraph = paragraphLabel;
		
        if (mDrawerListView != null) {
        	// Converts the group and child pair to the list's flat row index. That index depends
        	// on which groups are expanded, so it is computed at the time of the click.
        	int index = mDrawerListView.getFlatListPosition(
        			ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
        	
            mDrawerListView.setItemChecked(index, true);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (contentCallbacks != null) {
        	// The fourth argument is the paragraph number taken from listLookup, not a title.
        	contentCallbacks.onLeftFragmentContentSelected(groupPosition, childPosition, 
					currentSelectedGroup, currentSelectedParagraph);
        }
    }
	
	/**
	 * Callbacks interface that all activities using this fragment must implement.
	 */
	public interface LeftFragmentContentCallbacks {
		/**
		 * Receives the positions, the group name and the paragraph number as a string, such as
		 * "16".
		 */
		void onLeftFragmentContentSelected(int groupPosition, int childPosition, String groupName, String subGroup);
	}
	

	/**
	 * Lifecycle events 
	 */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time if the host does not implement the callbacks, instead of
            // failing later on the first click.
            contentCallbacks = (LeftFragmentContentCallbacks) activity;
        } catch (ClassCastException e) {
            // The exception is rethrown with a clearer message.
            throw new ClassCastException("Activity must implement LeftFragmentContentCallbacks.");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so a detached fragment does not call into the old activity.
        contentCallbacks = null;
    }
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves all four selection fields under the same keys that onCreate reads.
		outState.putInt(STATE_SELECTED_GROUP_POSITION, currentSelectedGroupPosition);
		outState.putInt(STATE_SELECTED_CHILD_POSITION, currentSelectedChildPosition);
		outState.putString(STATE_SELECTED_GROUP, currentSelectedGroup);
		outState.putString(STATE_SELECTED_PARAGRAPH, currentSelectedParagraph);
	}
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Needs setUp to have run first, because mDrawerToggle is created there.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds the drawer's own menu and title only while the drawer is open. The activity's own
		// menu is used when the drawer is closed.
		if (mDrawerLayout != null && isDrawerOpen()) {
			inflater.inflate(R.menu.main, menu);
			showGlobalContextActionBar();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home-button tap to open or close this drawer. A visible drawer
		// on the right edge is also closed, so only one drawer is shown.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			if (mDrawerLayout.isDrawerVisible(Gravity.RIGHT)) { 
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void showGlobalContextActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

		customActionBar = (TextView) getActivity().findViewById(R.id.customActionBar);
		// The title resource is looked up by a name built from the language, such as "app_name_ar"
		// for the default.
		customActionBar.setText(Utils.getStringResourceByName(getActivity(), "app_name_" + languageCode));
		// Text is resized only for a non-Latin language on a NORMAL or SMALL screen; every other
		// case keeps the layout's size.
		if (Utils.isNonLatinLanguage()) {
			if (Utils.getScreenSize() == Utils.ScreenSize.NORMAL || 
					Utils.getScreenSize() == Utils.ScreenSize.SMALL) {
				customActionBar.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getActionBarTextSize());
			}
		}
	}

    //Action bar of the hosting AppCompatActivity
    private ActionBar getActionBar() {
    	// Throws a ClassCastException if the host is not an AppCompatActivity.
    	return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }
    
    //Async task for content load
    private class GetSectionNamesTask extends AsyncTask<Void, Void, List<String> > {
		private Activity activity;
		/**
		 * Copied when the task is built, so a later change to the fragment's field does not affect
		 * a running task.
		 */
		private String languageCode = "";
		private DBAdapter db;
		/**
		 * An empty string means success. onPostExecute checks this first, so a failed result is
		 * never read.
		 */
		private String errorMessage = "";

		public GetSectionNamesTask(Activity activity, String languageCode) {
			this.activity = activity;
			this.languageCode = languageCode;
		}

		@Override
		protected void onPreExecute() {
			// The adapter is created on the main thread; it is opened only in doInBackground.
			db = new DBAdapter(activity);
		}

		@Override
		protected List<String> doInBackground(Void... arg) {
			try {
				db.open();
				// Each row's "name" column becomes one group, in the order the cursor returns
				// them.
				Cursor cursor = db.getAllSections(languageCode);
				listGroups = new ArrayList<String>();
				while (cursor.moveToNext()) {
					listGroups.add(cursor.getString(cursor.getColumnIndex("name")));
				}
				cursor.close();
				// The cursor is closed only on success; the database is closed on both paths.
				db.close();
			} catch (SQLException sql) {
				db.close();
				Log.e("getSectionNamesTask", sql.getLocalizedMessage(), sql);
				errorMessage = "An error occurred: " + sql.getLocalizedMessage();
			}
			// Returns the shared field itself, so result and listGroups refer to the same list.
			return listGroups;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			// Three outcomes: an error toast, a "no sections" toast when the query returned no
			// rows, or building and showing the list.
			if (!errorMessage.equals("")) {
				Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
			} else if (result.size() == 0) {
				Toast.makeText(activity, "no sections", Toast.LENGTH_LONG).show();
			} else {
				// prepareListData reads listGroups up to index 18, so this branch needs at least
				// 19 sections.
				prepareListData();
				mDrawerListView.setAdapter(new ExpandableListAdapter(getActivity(), listGroups, listGroupsAndChilds));
				//Sync when coming back from article view
            	int index = mDrawerListView.getFlatListPosition(
            			ExpandableListView.getPackedPositionForChild(currentSelectedGroupPosition, currentSelectedChildPosition));
                // Re-checks the saved row after the adapter is replaced, so a restored or earlier
                // selection stays highlighted.
                mDrawerListView.setItemChecked(index, true);
			}
		}
		
	}
    
	/**
	 * Get the table of contents by section and prepare the expandable list view. 
	 */
    private void prepareListData() {
    	// Both maps are rebuilt from scratch, so entries from an earlier load do not carry over.
    	listGroupsAndChilds = new HashMap<String, List<String>>(); // Hash map for group items with child items
		listLookup = new HashMap<String, String>(); // Hash map to reference paragraph IDs by group items and child items
    	
		// Group Items
		//listGroups has been initialized already here

		// Child Items
		listChilds01 = new ArrayList<String>(); //Child items for Group 1
		listChilds02 = new ArrayList<String>(); //Child items for Group 2
		listChilds03 = new ArrayList<String>(); //Child items for Group 3
		listChilds04 = new ArrayList<String>(); //Child items for Group 4
		listChilds05 = new ArrayList<String>();
		listChilds06 = new ArrayList<String>();
		listChilds07 = new ArrayList<String>();
		listChilds08 = new ArrayList<String>();
		listChilds09 = new ArrayList<String>();
		listChilds10 = new ArrayList<String>();
		listChilds11 = new ArrayList<String>();
		listChilds12 = new ArrayList<String>();
		listChilds13 = new ArrayList<String>();
		listChilds14 = new ArrayList<String>();
		listChilds15 = new ArrayList<String>();
		listChilds16 = new ArrayList<String>();
		listChilds17 = new ArrayList<String>();
		listChilds18 = new ArrayList<String>();
		listChilds19 = new ArrayList<String>();
		
		//Add the paragraph labels
		for (int index = 1; index <= 192; index++) {
			// The loop index doubles as the paragraph number whose title is fetched.
			String paragraphTitle = Utils.getParagraphTitle(this.getActivity(), languageCode, Integer.toString(index));
			// Each index goes to the first branch whose upper bound is greater than it. For
			// example, 15 goes to group 0, while 16 fails the first test and goes to group 1.
			// Groups 8, 9 and 12 get exactly one paragraph each (73, 74 and 102).
			if (index < 16) {
				listChilds01.add(paragraphTitle);
				// The key uses the list size after the add, so child numbers start at 1. Paragraph
				// 1 becomes "0_1" and paragraph 15 becomes "0_15".
				listLookup.put("0_" + listChilds01.size(), Integer.toString(index));				
			} else if (index < 24) {
				listChilds02.add(paragraphTitle);
				listLookup.put("1_" + listChilds02.size(), Integer.toString(index));				
			} else if (index < 42) {
				listChilds03.add(paragraphTitle);
				listLookup.put("2_" + listChilds03.size(), Integer.toString(index));				
			} else if (index < 49) {
				listChilds04.add(paragraphTitle);
				listLookup.put("3_" + listChilds04.size(), Integer.toString(index));				
			} else if (index < 52) {
				listChilds05.add(paragraphTitle);
				listLookup.put("4_" + listChilds05.size(), Integer.toString(index));				
			} else if (index < 61) {
				listChilds06.add(paragraphTitle);
				listLookup.put("5_" + listChilds06.size(), Integer.toString(index));				
			} else if (index < 70) {
				listChilds07.add(paragraphTitle);
				listLookup.put("6_" + listChilds07.size(), Integer.toString(index));				
			} else if (index < 73) {
				listChilds08.add(paragraphTitle);
				listLookup.put("7_" + listChilds08.size(), Integer.toString(index));				
			} else if (index < 74) {
				listChilds09.add(paragraphTitle);
				listLookup.put("8_" + listChilds09.size(), Integer.toString(index));				
			} else if (index < 75) {
				listChilds10.add(paragraphTitle);
				listLookup.put("9_" + listChilds10.size(), Integer.toString(index));				
			} else if (index < 96) {
				listChilds11.add(paragraphTitle);
				listLookup.put("10_" + listChilds11.size(), Integer.toString(index));				
			} else if (index < 102) {
				listChilds12.add(paragraphTitle);
				listLookup.put("11_" + listChilds12.size(), Integer.toString(index));				
			} else if (index < 103) {
				listChilds13.add(paragraphTitle);
				listLookup.put("12_" + listChilds13.size(), Integer.toString(index));				
			} else if (index < 105) {
				listChilds14.add(paragraphTitle);
				listLookup.put("13_" + listChilds14.size(), Integer.toString(index));				
			} else if (index < 112) {
				listChilds15.add(paragraphTitle);
				listLookup.put("14_" + listChilds15.size(), Integer.toString(index));				
			} else if (index < 123) {
				listChilds16.add(paragraphTitle);
				listLookup.put("15_" + listChilds16.size(), Integer.toString(index));				
			} else if (index < 170) {
				listChilds17.add(paragraphTitle);
				listLookup.put("16_" + listChilds17.size(), Integer.toString(index));				
			} else if (index < 181) {
				listChilds18.add(paragraphTitle);
				listLookup.put("17_" + listChilds18.size(), Integer.toString(index));				
			} else if (index < 192) {
				listChilds19.add(paragraphTitle);
				listLookup.put("18_" + listChilds19.size(), Integer.toString(index));				
			}
		}
		
		//listGroups has been initialized already here
		listGroupsAndChilds.put(listGroups.get(0), listChilds01);
		// Each group name is paired with its child list by position. A list with fewer than 19
		// names throws IndexOutOfBoundsException here.
		listGroupsAndChilds.put(listGroups.get(1), listChilds02);
		listGroupsAndChilds.put(listGroups.get(2), listChilds03);
		listGroupsAndChilds.put(listGroups.get(3), listChilds04);
		listGroupsAndChilds.put(listGroups.get(4), listChilds05);
		listGroupsAndChilds.put(listGroups.get(5), listChilds06);
		listGroupsAndChilds.put(listGroups.get(6), listChilds07);
		listGroupsAndChilds.put(listGroups.get(7), listChilds08);
		listGroupsAndChilds.put(listGroups.get(8), listChilds09);
		listGroupsAndChilds.put(listGroups.get(9), listChilds10);
		listGroupsAndChilds.put(listGroups.get(10), listChilds11);
		listGroupsAndChilds.put(listGroups.get(11), listChilds12);
		listGroupsAndChilds.put(listGroups.get(12), listChilds13);
		listGroupsAndChilds.put(listGroups.get(13), listChilds14);
		listGroupsAndChilds.put(listGroups.get(14), listChilds15);
		listGroupsAndChilds.put(listGroups.get(15), listChilds16);
		listGroupsAndChilds.put(listGroups.get(16), listChilds17);
		listGroupsAndChilds.put(listGroups.get(17), listChilds18);
		listGroupsAndChilds.put(listGroups.get(18), listChilds19);
    }
}
