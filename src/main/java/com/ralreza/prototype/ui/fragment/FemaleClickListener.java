/*
 * MaleClickListener with gender code 2 and the female label, so the same save steps run.
 */
package com.ralreza.prototype.ui.fragment;

import com.ralreza.news.zhenbaoxie.R;

class FemaleClickListener extends MaleClickListener {

    FemaleClickListener(UserInfoFragment fragment) {
        super(fragment, 2, R.string.female);
    }
}
