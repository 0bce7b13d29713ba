// Stands in for ModelPagerAdapter of MultipleModel (github.chenupt.multiplemodel.viewpager): a
// FragmentPagerAdapter over the pages of a PagerModelManager, with their titles for the tab strip.
package github.chenupt.multiplemodel.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ModelPagerAdapter extends FragmentPagerAdapter {

    private final PagerModelManager mManager;

    public ModelPagerAdapter(FragmentManager fm, PagerModelManager manager) {
        super(fm);
        mManager = manager;
    }

    @Override
    public Fragment getItem(int position) {
        return mManager.fragments.get(position);
    }

    @Override
    public int getCount() {
        return mManager.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mManager.titles.get(position);
    }
}
