/*
 * A ViewPager adapter over a list of ready-made Views supplied by the caller, one page per entry,
 * matched to pages by identity.
 */
package ru.norrelin.tauditmobile.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

class Pager extends PagerAdapter {

    // Layouts array to add it to ViewPager
    List<View> views;


    // Context object
    Context context;

    public Pager(List<View> views, Context context) {
        this.views = views;
        this.context = context;
    }

    /**
     * Returns the view at position; an index outside the list throws.
     */
    public View getView(int position){
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page itself is removed: after a change of the list, position is its old index.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The page object handed back to ViewPager is the view itself, which isViewFromObject
        // relies on.
        View view = views.get(position);
        container.addView(view);

        return view;
    }

    @Override
    public int getItemPosition(Object object){

        // A linear identity search. A view still in the list reports its current index, and one
        // taken out of the list yields POSITION_NONE, so ViewPager destroys that page after
        // notifyDataSetChanged.
        for (int i=0;i<getCount();i++){
            if (object == views.get(i)){
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // The pre-increment makes titles one-based: position 0 gives "#1" and position 2 gives
        // "#3".
        return "#" + ++position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }
}
