package com.ralreza.prototype.ui.fragment;

/**
 * The settings' bar items: back (1) leaves.
 */
class ActionBarItemClickListener extends ActionBarClickListener {

    /**
     * Adds nothing: the settings' back item works as in ActionBarClickListener.
     */
    ActionBarItemClickListener(SettingFragment fragment) {
        super(fragment);
    }
}
