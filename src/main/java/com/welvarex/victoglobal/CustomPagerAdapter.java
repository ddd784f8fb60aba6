package com.welvarex.victoglobal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.welvarex.victoglobal.DB.GameItem;

import java.util.List;

/**
 * Four tabs. Each fragment field holds the instance the pager shows for that position, made by
 * getItem or restored with the activity's saved state.
 */
public class CustomPagerAdapter extends FragmentStatePagerAdapter {
    Context mContext;
    AIFragment aiFragment;
    OddsFragment oddsFragment;
    RecordFragment recordFragment;
    ChatFragment chatFragment;
    DateFragment dateFragment;

    FragmentManager mFragmentManager;

    public CustomPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        mContext = context;
        mFragmentManager = fragmentManager;
    }

    /**
     * Does nothing when offline, when the list is null, or once the activity is destroyed (a
     * download that ends after a rotation finds its pages gone). The fragment for curFragmentNum
     * must already exist from getItem or instantiateItem. Only the AI page scrolls to today. The
     * default case also feeds the AI page, but without that scroll.
     */
    public void updateCurFragmentGames(int curFragmentNum, List<GameItem> games) {
        if (checkNetworkState() && games != null && !mFragmentManager.isDestroyed()) {
            switch(curFragmentNum) {
                case 0 :
                    aiFragment.setGameItems(games);
                    aiFragment.updateGameList();
                    aiFragment.scrollToToday();

                    break;
                case 1 :
                    oddsFragment.setGameItems(games);
                    oddsFragment.updateGameList();

                    break;
                case 2 :
                    recordFragment.setGameItems(games);
                    recordFragment.updateGameList();

                    break;
                case 3 :
                    chatFragment.setGameItems(games);
                    chatFragment.updateGameList();

                    break;
                default:
                    aiFragment.setGameItems(games);
                    aiFragment.updateGameList();

                    break;
            }
        }
    }

    /**
     * A new fragment is built on every call and overwrites the stored field, so
     * updateCurFragmentGames always reaches the newest page.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment curFragment;

        switch (position) {
            case 0 :
                aiFragment = new AIFragment();
                curFragment = aiFragment;

                break;
            case 1 :
                oddsFragment = new OddsFragment();
                curFragment = oddsFragment;

                break;
            case 2 :
                recordFragment = new RecordFragment();
                curFragment = recordFragment;

                break;
            case 3 :
                chatFragment = new ChatFragment();
                curFragment = chatFragment;

                break;
            default:
                aiFragment = new AIFragment();

                curFragment = aiFragment;
        }
        return curFragment;

    }

    /**
     * A pager restored from saved state (after a rotation) gets its fragments back without
     * getItem, so the fields are set here too.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment instanceof AIFragment) {
            aiFragment = (AIFragment) fragment;
        } else if (fragment instanceof OddsFragment) {
            oddsFragment = (OddsFragment) fragment;
        } else if (fragment instanceof RecordFragment) {
            recordFragment = (RecordFragment) fragment;
        } else if (fragment instanceof ChatFragment) {
            chatFragment = (ChatFragment) fragment;
        }
        return fragment;
    }

    private boolean checkNetworkState() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    // Always report POSITION_NONE so pages are recreated on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Must match the cases 0 to 3 in getItem.
        return 4;
    }
}
