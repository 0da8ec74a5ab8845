/*
 * Builds each grid cell as a CategoryView bound to the category at its position, reusing the
 * recycled cell when the grid passes one.
 */
package no.dalvirio.guesswhat.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import no.dalvirio.guesswhat.entity.Category;

/**
 * Shows each category as the front of a CategoryView.
 */
public class CategoryAdapter extends ArrayAdapter<Category> {

    public CategoryAdapter(Context context) {
        // No layout resource is needed, since getView makes its own views.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryView view = convertView != null ? (CategoryView) convertView : CategoryView_.build(getContext());
        view.setCategory(getItem(position));
        return view;
    }
}
