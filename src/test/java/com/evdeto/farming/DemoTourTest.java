/*
 * Opens the sample page with state code 3 in its intent, checks the title it shows for that code,
 * and checks that tapping its back icon finishes it.
 */
package com.evdeto.farming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evdeto.farming.ui.DemoPublishdeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sample task pages show the state they are opened for. */
@RunWith(RobolectricTestRunner.class)
public class DemoTourTest {

	@Test
	public void publishedPageShowsTheStateItIsOpenedFor() {
		// State code 3 should give the title 待审核; another code needs another expected title below.
		Intent intent = new Intent().putExtra(DemoPublishdeActivity.TITLECODE, 3);
		DemoPublishdeActivity activity = Robolectric.buildActivity(DemoPublishdeActivity.class, intent).setup().get();
		TextView title = activity.findViewById(R.id.tv_demo_record_farm_title);
		assertEquals("待审核", title.getText().toString());
		activity.findViewById(R.id.imgv_demo_record_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
