/*
 * Hands each request for a page holder to the row's own createHolder, so the row decides how the
 * banner's pages are built.
 */
package com.ralreza.prototype.ui.fragment.mine;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

/**
 * Makes the banner row's page holders.
 */
class BannerPageListener implements CBViewHolderCreator {

    private final MineFragment.BannerItemHolder row;

    BannerPageListener(MineFragment.BannerItemHolder row) {
        this.row = row;
    }

    @Override
    public Holder createHolder() {
        return row.createHolder();
    }
}
