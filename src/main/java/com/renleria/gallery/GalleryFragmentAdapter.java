/*
 * Fragment pager adapter that creates an ImageFragment for each Content's full-size URL and gives
 * every fragment the same scroll listener. It keeps a weak reference per position, so
 * isScrollEnabledLeft and isScrollEnabledRight can ask the live fragment at a position whether its
 * image can still pan. The weak references do not keep fragments alive after the state adapter
 * drops them; a lookup then yields null.
 */
package com.renleria.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.renleria.model.postdetails.Content;
import com.renleria.ui.ViewPagerWithHndleScroll;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryFragmentAdapter extends FragmentStatePagerAdapter implements ViewPagerWithHndleScroll.OnScrollEnabledListener {

    private List<Content> data;
    /**
     * Keyed by pager position and overwritten whenever a fragment is created or restored there.
     * Entries are never removed; they only go empty once the fragment is collected.
     */
    protected Map<Integer, WeakReference<ImageFragment>> fragmentReferences = new HashMap<Integer, WeakReference<ImageFragment>>();
    private ImageFragment.OnImageScrollListener canScrollListener;

    public GalleryFragmentAdapter(FragmentManager fm, List<Content> data, ImageFragment.OnImageScrollListener canScrollListener) {
        super(fm);
        this.data = data;
        this.canScrollListener = canScrollListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Fragment getItem(int position) {
        Content content = data.get(position);
        ImageFragment imageFragment = ImageFragment.newInstance(content.getUrlFull());
        imageFragment.setCanScrolListener(canScrollListener);
        // The base adapter calls getItem from within instantiateItem, so for new fragments this
        // entry and the listener are set twice. The override below covers restored fragments.
        fragmentReferences.put(position, new WeakReference<ImageFragment>(imageFragment));
        return imageFragment;
    }

    /**
     * Fragments restored after recreation do not pass through getItem, so they get the listener
     * and their entry here.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageFragment imageFragment = (ImageFragment) super.instantiateItem(container, position);
        imageFragment.setCanScrolListener(canScrollListener);
        fragmentReferences.put(position, new WeakReference<ImageFragment>(imageFragment));
        return imageFragment;
    }

    public ImageFragment getFragment(int position) {
        WeakReference<ImageFragment> ref = fragmentReferences.get(position);
        // Returns null both when a position was never recorded and when its fragment has been
        // collected.
        return (ref == null) ? null : ref.get();
    }

    @Override
    public boolean isScrollEnabledLeft(int position) {
        ImageFragment fragment = getFragment(position);
        // Paging left is allowed when no live fragment is known or its image cannot pan left. An
        // unzoomed image at scale 1 cannot pan, so this returns true.
        return fragment == null || !fragment.canScrollLeft();
    }

    @Override
    public boolean isScrollEnabledRight(int position) {
        ImageFragment fragment = getFragment(position);
        return fragment == null || !fragment.canScrollRight();
    }

}
