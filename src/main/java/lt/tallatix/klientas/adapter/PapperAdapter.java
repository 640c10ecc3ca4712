/*
 * Supplies a view pager with account fragments for positions 0 to 6, building a new instance for
 * each position the pager requests. The count passed to the constructor decides how many of them
 * the pager shows.
 */
package lt.tallatix.klientas.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import lt.tallatix.klientas.fragments.AlbumAcc;
import lt.tallatix.klientas.fragments.BlockedAcc;
import lt.tallatix.klientas.fragments.FriendsAcc;
import lt.tallatix.klientas.fragments.GiftsAcc;
import lt.tallatix.klientas.fragments.MailAcc;
import lt.tallatix.klientas.fragments.MainAcc;
import lt.tallatix.klientas.fragments.PhotosAcc;

public class PapperAdapter extends FragmentStatePagerAdapter {
    /**
     * getCount returns this value unchanged, while getItem has fragments only for positions 0 to
     * 6.
     */
    int mNumOfTabs;

    public PapperAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions 0 to 6 map in order to MainAcc, AlbumAcc, FriendsAcc, GiftsAcc, MailAcc,
        // PhotosAcc and BlockedAcc, so a count of 4 shows only the first four.
        switch (position) {
            case 0:
                return new MainAcc();
            case 1:
                return new AlbumAcc();
            case 2:
                return new FriendsAcc();
            case 3:
                return new GiftsAcc();
            case 4:
                return new MailAcc();
            case 5:
                return new PhotosAcc();
            case 6:
                return new BlockedAcc();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
