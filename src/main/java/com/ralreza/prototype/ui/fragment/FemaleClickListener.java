package com.ralreza.prototype.ui.fragment;

import com.ralreza.news.zhenbaoxie.R;

/**
 * Saves and shows the sex; it is the gender of the avatar's placeholder too.
 */
class FemaleClickListener extends MaleClickListener {

    FemaleClickListener(UserInfoFragment fragment) {
        super(fragment, 2, R.string.female);
    }
}
