/*
 * Supplies a view pager with account fragments for positions 0 to 3, building a new fragment each
 * time the pager asks for a page. The FragmentStatePagerAdapter base decides when pages are
 * created and when their state is saved or dropped.
 */
package lt.tallatix.klientas.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import lt.tallatix.klientas.fragments.AlbumAcc;
import lt.tallatix.klientas.fragments.FriendsAcc;
import lt.tallatix.klientas.fragments.GiftsAcc;
import lt.tallatix.klientas.fragments.MailAcc;

public class PapperAccAdapter extends FragmentStatePagerAdapter {
    /**
     * getCount returns this value unchanged, and getItem maps only positions 0 to 3.
     */
    int mNumOfTabs;

    public PapperAccAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions map in order to AlbumAcc, FriendsAcc, GiftsAcc and MailAcc, and any other
        // position returns null.
        switch (position) {
            case 0:
                AlbumAcc album = new AlbumAcc();
                return album;
            case 1:
                FriendsAcc friends = new FriendsAcc();
                return friends;
            case 2:
                GiftsAcc gifts = new GiftsAcc();
                return gifts;
            case 3:
                MailAcc mail = new MailAcc();
                return mail;

            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
