/*
 * Shows photos full screen in a swipeable pager. The photo list comes from the static photos
 * field, which must be set before the activity starts; when it is null the pager gets no adapter.
 * The position and id extras, 0 when absent, give the first page shown and the user id passed to
 * the adapter.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.util.List;

import lt.tallatix.klientas.fragments.FullScreenImageAdapter;
import lt.tallatix.klientas.pojo.Foto;
import lt.tallatix.klientas.tools.CircularViewPagerHandler;

public class FullScreenViewActivity extends Activity {
    public static List<Foto> photos;
    FullScreenImageAdapter adapter;
    ViewPager viewPager;

    private int mCurrentPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);

        viewPager = (ViewPager) findViewById(R.id.pager);

        // get intent data
        Intent i = getIntent();

        int position = i.getIntExtra("position", 0);
        int user = i.getIntExtra("id", 0);


        if (photos != null) {
            adapter = new FullScreenImageAdapter(FullScreenViewActivity.this,
                    photos, user);

            viewPager.setAdapter(adapter);

            // The CircularViewPagerHandler listener is attached before the first page is selected.
            viewPager.addOnPageChangeListener(new CircularViewPagerHandler(viewPager));
            viewPager.setCurrentItem(position);

        }
    }
}
