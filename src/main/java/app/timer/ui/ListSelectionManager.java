/*
 * Tracks selected rows by position and by view; the first selection swaps the action bar's custom
 * view from the category navigator's container to a lazily built toolbar of cancel, delete, copy
 * and change-category buttons, and emptying the selection swaps it back. The position set drives
 * the count label, while the view set lets highlights be cleared without looking rows up again.
 * Each toolbar button gets a listener holding this manager, so it can reach the current selection.
 */
package app.timer.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;
import com.valvirel.watasiha.simplesequentialtimer.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Manages the multi-selection of rows in a {@link ListActivity} and shows a toolbar with
 * batch actions while rows are selected.
 */
public class ListSelectionManager {

	/**
	 * activity hosting the list view containing the tasks to be managed
	 */
	public ListActivity activity;

	/**
	 * Built once on the first selection and reused afterwards.
	 */
	public LinearLayout toolbarView;
	// use a set of selected positions to handle item multi-select
	public Set<Integer> selectedPositions;
	/**
	 * Views highlighted as selected, kept parallel to selectedPositions so their backgrounds can
	 * be reset.
	 */
	public Set<View> selectedViews;
	/**
	 * Count label inside the toolbar; null until the toolbar is first built, so updateCountText
	 * does nothing before that.
	 */
	public TextView selectedCountText;
	
	public ListSelectionManager(ListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Lazily creates the set, so callers never see null.
	 */
	public final Set<Integer> getSelectedPositions() {
		if (selectedPositions == null)
			selectedPositions = new HashSet<Integer>();
		return selectedPositions;
	}
	
	public final Set<View> getSelectedViews() {
		if (selectedViews == null)
			selectedViews = new HashSet<View>();
		return selectedViews;
	}
	
	public void clearSelection() {
		// Backgrounds are reset before the sets are cleared, since the views can't be reached
		// afterwards.
		for (View v : getSelectedViews())
			v.setBackgroundColor(Color.alpha(0));
		getSelectedPositions().clear();
		getSelectedViews().clear();

		final ListActivity activity = this.activity;
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			// Restores the category navigator as the title; without an action bar only the sets
			// and colors are reset.
			final LinearLayout titleBar = activity.categoryNavigator.container;
			actionBar.setCustomView(titleBar);
		}
	}
	
	public final void updateCountText() {
		TextView view = selectedCountText;
		if (view != null) {
			StringBuilder str = new StringBuilder("");
			str.append(getSelectedPositions().size());
			view.setText(str.toString());
		}
	}
	
	/**
	 * Selects the row at {@code pos}, or deselects it if it is already selected.
	 * 
	 * @param pos position of the row
	 * @param view view of the row
	 */
	public void toggleSelection(int pos, final View view) {
		final ListActivity activity = this.activity;
		if (getSelectedPositions().contains(pos)) {
			getSelectedPositions().remove(pos);
			getSelectedViews().remove(view);
			if (getSelectedPositions().isEmpty()) {
				// nothing selected any more: bring back the title bar
				final ActionBar actionBar = activity.getSupportActionBar();
				if (actionBar != null) {
					final LinearLayout titleBar = activity.categoryNavigator.container;
					actionBar.setCustomView(titleBar);
				}
			}

			view.setBackgroundColor(Color.alpha(0));
			
			updateCountText();
		} else {
			getSelectedPositions().add(pos);
			getSelectedViews().add(view);
			// Only the step from none to one selected swaps in the toolbar; further selections
			// just update the count.
			if (getSelectedPositions().size() == 1) {
				if (toolbarView == null) {
					toolbarView = new LinearLayout(activity);
					toolbarView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 
							LinearLayout.LayoutParams.MATCH_PARENT));
					final LinearLayout parent = toolbarView;
					// Inflating with parent as root attaches the multichoice layout to toolbarView
					// and returns toolbarView, so the lookups below search it.
					final View layout = LayoutInflater.from(activity).inflate(R.layout.multichoice, parent);
					final TextView title = (TextView) layout.findViewById(R.id.selectedCount);
					selectedCountText = title;
					// tint the toolbar icons
					TextView cancelButton = (TextView) layout.findViewById(R.id.cancel);
					// Index 1 of getCompoundDrawables is the top drawable; 0xccffffff is white at
					// 80% alpha (0xcc is 204 of 255).
					cancelButton.getCompoundDrawables()[1].setColorFilter(0xccffffff, PorterDuff.Mode.SRC_IN);
					TextView deleteButton = (TextView) layout.findViewById(R.id.delete);
					deleteButton.getCompoundDrawables()[1].setColorFilter(0xccffffff, PorterDuff.Mode.SRC_IN);
					TextView copyButton = (TextView) layout.findViewById(R.id.copy);
					copyButton.getCompoundDrawables()[1].setColorFilter(0xccffffff, PorterDuff.Mode.SRC_IN);
					TextView changeCategoryButton = (TextView) layout.findViewById(R.id.changeCategory);
					changeCategoryButton.getCompoundDrawables()[1].setColorFilter(0xccffffff, PorterDuff.Mode.SRC_IN);
					layout.findViewById(R.id.cancel).setOnClickListener(
							new ActionClickListener(this));
					layout.findViewById(R.id.delete).setOnClickListener(
							new DeleteListDialogListener(this));
					layout.findViewById(R.id.copy).setOnClickListener(
							new FailedItemsCleaner(this));
					layout.findViewById(R.id.changeCategory).setOnClickListener(
							new ListSelectDialogListener(this));
				}
				final LinearLayout toolbarView = this.toolbarView;
				ActionBar actionBar = activity.getSupportActionBar();
				if (actionBar != null) {
					actionBar.setCustomView(toolbarView);
				}
			}

			// Opaque green highlight; Color.alpha(0), used for clearing, equals 0, a fully
			// transparent color.
			view.setBackgroundColor(Color.argb(255, 0, 255, 125));
			
			updateCountText();
		}
	}
}
