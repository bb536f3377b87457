// Stand-in for synnapps CarouselView (no registry serves it): builds the view of one page.
package com.synnapps.carouselview;

import android.view.View;

public interface ViewListener {
    View setViewForPosition(int position);
}
