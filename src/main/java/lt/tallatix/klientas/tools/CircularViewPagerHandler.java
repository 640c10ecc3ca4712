package lt.tallatix.klientas.tools;

import android.support.v4.view.ViewPager;

/**
 * Makes the pages go round: a swipe past the last page shows the first one, and back.
 */
public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {
    private final ViewPager viewPager;
    private int currentPosition;
    private int scrollState;

    public CircularViewPagerHandler(ViewPager viewPager) {
        this.viewPager = viewPager;
        currentPosition = viewPager.getCurrentItem();
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag that ends without settling anywhere was a drag past an edge page.
        if (state == ViewPager.SCROLL_STATE_IDLE && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            int last = viewPager.getAdapter().getCount() - 1;
            if (currentPosition == 0) {
                viewPager.setCurrentItem(last, false);
            } else if (currentPosition == last) {
                viewPager.setCurrentItem(0, false);
            }
        }
        scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
