package com.ixrenia.charmword;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start example: Robolectric, the host here, creates the Application and launches IndexActivity
 * from the manifest, with the stand-in backend on 127.0.0.1. A new user has no plan yet, so the review
 * tab opens the plan screen; back saves the default plan and the index comes up again with the review
 * values. Each screen's texts are printed and the last one is saved as target/start.png.
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.server();
		Host.grantPermissions();
		Activity index = Host.launch();
		System.out.println("== " + index.getClass().getSimpleName() + " ==\n" + Host.screen(index));
		Activity plan = Host.follow(index);
		if (plan != null) {
			System.out.println("== " + plan.getClass().getSimpleName() + " ==\n" + Host.screen(plan));
			plan.onBackPressed();
			index = Host.follow(plan);
			System.out.println("== " + index.getClass().getSimpleName() + " ==\n" + Host.screen(index));
		}
		Host.savePng(index, new File("target/start.png"));
		System.out.println("Saved target/start.png");
	}
}
