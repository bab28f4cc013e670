/*
 * Tests the picture case grid and its full-screen viewer against the server's pictures list. The
 * grid loads 8 cases per page. Selecting the last loaded item asks for the next page, and a page
 * with nothing new leaves the grid unchanged. The viewer receives a case's pictures as one
 * '#'-joined string and shows its position as current/total.
 */
package com.rs.bsx.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.GridView;

import com.aldedex.zsbz.saw.R;
import com.google.gson.JsonArray;
import com.rs.bsx.util.Constant;
import com.rs.bsx.widget.photoview.HackyViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PictureTest extends Screens {

	@Test
	public void casesPageOnScrollingAndOpenTheirPictures() throws InterruptedException {
		PictureGridActivity grid = start(PictureGridActivity.class);
		GridView gridView = (GridView) grid.findViewById(R.id.gridView);
		await(() -> gridView.getAdapter() != null && gridView.getAdapter().getCount() == 8);
		// Selecting position 7, the last item of the first page, triggers the next page. Idling
		// runs the scroll work, and the count must reach 12, so the second page holds 4 cases.
		gridView.setSelection(7);
		ShadowLooper.idleMainLooper();
		await(() -> gridView.getAdapter().getCount() == 12);

		gridView.performItemClick(null, 0, 0);
		Intent open = next(grid);
		assertEquals(ProductDetailActivity.class.getName(), open.getComponent().getClassName());
		// Splitting on # gives the picture paths, and their count is the total the viewer must
		// show.
		String[] pics = open.getStringExtra("pic").split("#");
		ProductDetailActivity pictures = start(ProductDetailActivity.class, open);
		assertEquals("1/" + pics.length, text(pictures.getWindow().getDecorView(), R.id.page_text));
		((HackyViewPager) pictures.findViewById(R.id.view_pager)).setCurrentItem(pics.length - 1);
		assertEquals(pics.length + "/" + pics.length, text(pictures.getWindow().getDecorView(), R.id.page_text));
		click(pictures, R.id.page_info);
		Intent share = next(pictures).getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text must end with the base address followed by the shown picture's path, with
		// pic_ changed to img_.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Constant.BASE + pics[pics.length - 1].replace("pic_", "img_")));
	}

	@Test
	public void aPageWithoutCasesKeepsTheGrid() throws InterruptedException {
		PictureGridActivity grid = start(PictureGridActivity.class);
		GridView gridView = (GridView) grid.findViewById(R.id.gridView);
		await(() -> gridView.getAdapter() != null && gridView.getAdapter().getCount() == 8);
		// Cuts the server's list to its first 8 cases so that a second page returns nothing. The
		// finally block puts the full list back.
		JsonArray all = server.data.getAsJsonArray("pictures"), first = new JsonArray();
		for (int i = 0; i < 8; i++) {
			first.add(all.get(i));
		}
		server.data.add("pictures", first);
		try {
			gridView.setSelection(7);
			ShadowLooper.idleMainLooper();
			SwipeRefreshLayout refresh = (SwipeRefreshLayout) grid.findViewById(R.id.refresh);
			// Waiting for refreshing to stop shows that the page request has ended before the
			// count is checked.
			await(() -> !refresh.isRefreshing());
			assertEquals(8, gridView.getAdapter().getCount());
		} finally {
			server.data.add("pictures", all);
		}
	}
}
