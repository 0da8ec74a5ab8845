package no.dalvirio.guesswhat.entity;

import android.content.Context;

/**
 * One card of the grid: its name and description read from their string resources, array the id
 * of its word list and drawable the id of its art.
 */
public class Category {
    public final String name;
    public final int array;
    public final String description;
    public final int drawable;

    public Category(Context context, int name, int array, int description, int drawable) {
        this.name = context.getString(name);
        this.array = array;
        this.description = context.getString(description);
        this.drawable = drawable;
    }
}
