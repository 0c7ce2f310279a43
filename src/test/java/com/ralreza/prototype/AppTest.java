package com.ralreza.prototype;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wechat.WeChat;

/**
 * A Robolectric test of the app against a fresh stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        TestSupport.startServer();
        // Shares recorded by earlier tests would throw off the share counts the tests wait for.
        WeChat.shares.clear();
    }

    @After
    public void tearDown() {
        TestSupport.tearDown();
    }
}
