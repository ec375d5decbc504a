package com.zalriza.mossapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.ui.DiscoverItemActivity;
import com.zalriza.mossapp.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A1: the launcher routes the first start to the intro and a later one to the item feed. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstStartShowsTheIntroAndALaterOneTheFeed() {
		SplashActivity splash = Harness.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		WelcomeActivity welcome = Harness.follow(splash, WelcomeActivity.class);
		ViewPager intro = (ViewPager) welcome.findViewById(R.id.viewPager);
		assertEquals(4, intro.getAdapter().getCount());

		SplashActivity again = Harness.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		WelcomeActivity router = Harness.follow(again, WelcomeActivity.class);
		assertTrue(router.isFinishing());
		DiscoverItemActivity feed = Harness.follow(router, DiscoverItemActivity.class);
		Harness.settle();
		System.out.println(Harness.texts(feed));
	}
}
