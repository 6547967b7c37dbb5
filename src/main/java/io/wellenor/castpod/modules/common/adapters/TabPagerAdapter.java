/*
 * ViewPager adapter that builds each page as a full-size FrameLayout and lets an ItemAdapter fill
 * it and report the page count. Pages are matched to their keys by identity, since the key
 * returned for a page is the page view itself.
 */
package io.wellenor.castpod.modules.common.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.wellenor.castpod.R;
import io.wellenor.castpod.callbacks.ItemAdapter;

public class TabPagerAdapter extends PagerAdapter {

    private ItemAdapter pageFactory;

    public TabPagerAdapter(ItemAdapter pageFactory) {
        this.pageFactory = pageFactory;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new container on every instantiation; destroyItem removes it from the pager again.
        FrameLayout view = new FrameLayout(container.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Without a factory the page stays empty, and getCount returns 0 in that case anyway.
        if(pageFactory != null) {
            // Each page gets its own view id derived from its position
            view.setId(R.id.base_tab_id + position);
            // The id is set before binding, so the factory can rely on it; the same position
            // always gets the same id, for example position 2 gets base_tab_id + 2.
            pageFactory.bindItem(view, position);
        }

        view.setLayoutParams(params);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            // Non-View keys are ignored; instantiateItem only ever returns views.
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        if(pageFactory != null) {
            return pageFactory.getItemCount();
        }
        return 0;
    }
}
