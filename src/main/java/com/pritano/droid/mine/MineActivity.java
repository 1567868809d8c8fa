/*
 * Hosts a user's profile screen: it reads the "uid" long extra and, when one is present, adds a
 * single MineFragment to the root layout with that id and a back-button flag. With no extra the
 * activity shows only the empty root.
 */
package com.pritano.droid.mine;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseFragmentActivity;

public class MineActivity extends BaseFragmentActivity {
    private FragmentManager manager;
    private FragmentTransaction transaction;

    @Override
    public void finish() {
        super.finish();
        // The push-right exit mirrors the push-left entrance from initView, and it must follow
        // super.finish to replace the default transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected int getResouceId() {
        return R.layout.activity_ll_root;
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    @Override
    protected void initData() {
        // -1 marks a missing extra; any other value, including 0, adds the fragment.
        long uid = getIntent().getLongExtra("uid", -1);
        if (uid != -1) {
            manager = getSupportFragmentManager();
            transaction = manager.beginTransaction();
            MineFragment mineFragment = new MineFragment();
            Bundle bundle = new Bundle();
            // The fragment gets the id as a long under "uid", with showBack set to true.
            bundle.putLong("uid", uid);
            bundle.putBoolean("showBack",true);
            mineFragment.setArguments(bundle);
            // The fragment goes into the root_ll container under the tag "mine", so the fragment
            // manager can find it by that tag.
            transaction.add(R.id.root_ll, mineFragment, "mine");
            transaction.commit();
        }
    }

    @Override
    protected void initListener() {

    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }
}
