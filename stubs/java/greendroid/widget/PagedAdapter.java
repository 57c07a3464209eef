/*
 * Stand-in for GreenDroid's PagedAdapter (a library no registry serves), written from the
 * project's callers: the adapter a PagedView asks for its pages.
 */
package greendroid.widget;

import android.widget.BaseAdapter;

public abstract class PagedAdapter extends BaseAdapter {
}
