/*
 * Queries the MediaStore for JPEG and PNG images, newest first, and groups their paths by the name
 * of the parent folder, with an entry for all images placed first. initData builds folderNames and
 * folderPhotos as parallel lists, and refreshView turns them into the folder list and shows the
 * first entry. The grid adapter edits the shared selected list, and the title's right text shows
 * the count against MaxImage.
 */
package com.pelromex.business.gui.imageselected;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks up to GirdItemAdapter.MaxImage photos from the device's images, folder by folder, and
 * returns their file paths as the "SELECT_PHOTOS" string list.
 */
public class SelectPhotoActivity extends MarketBaseActivity {

	private GridView gridview = null;
	private ListView folderlv = null;
	private TextView foldertv = null;
	private GirdItemAdapter adapter = null;

	/** Folder names with their photos; entry 0 holds every photo. */
	private List<String> folderNames = new ArrayList<String>();
	/**
	 * This list runs parallel to folderNames, so index i of each describes the same folder.
	 */
	private List<List<String>> folderPhotos = new ArrayList<List<String>>();
	/**
	 * GirdItemAdapter edits this list in place, and the 完成 action returns it as it is.
	 */
	private ArrayList<String> selected = new ArrayList<String>();

	@Override
	protected void initCenterView() {
		titleBarView.setTitle("选择图片");
		// The label starts at 0 and is rewritten by the adapter's listener after each change.
		titleBarView.setRightTextAction("完成(0/" + GirdItemAdapter.MaxImage + ")", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty selection shows a toast and sets no result.
				if (selected.size() == 0) {
					StringUtil.ToastMsg(SelectPhotoActivity.this, "请选择图片");
					return;
				}
				Intent intent = new Intent();
				intent.putStringArrayListExtra("SELECT_PHOTOS", selected);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		setCenterView(R.layout.select_photo_layout);
		gridview = (GridView) findViewById(R.id.select_photo_grid);
		folderlv = (ListView) findViewById(R.id.select_photo_folder_list);
		foldertv = (TextView) findViewById(R.id.select_photo_folder);
		adapter = new GirdItemAdapter(this, new ArrayList<String>(), selected, new GirdItemAdapter.OnSelectChangeListener() {

			@Override
			public void onSelectChange(int count) {
				titleBarView.righttv.setText("完成(" + count + "/" + GirdItemAdapter.MaxImage + ")");
			}
		});
		gridview.setAdapter(adapter);
		foldertv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				folderlv.setVisibility(folderlv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		folderlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Folder rows are in the same order as folderNames, so the row position indexes
				// folderPhotos directly.
				showFolder(position);
				folderlv.setVisibility(View.GONE);
			}
		});
		doLoadData(0);
	}

	@Override
	protected boolean initData(Integer... params) {
		// LinkedHashMap keeps folders in the order their first, newest image came from the cursor,
		// so folders with recent photos are listed first.
		Map<String, List<String>> folders = new LinkedHashMap<String, List<String>>();
		List<String> all = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path == null) {
					// Rows with no file path are skipped.
					continue;
				}
				File parent = new File(path).getParentFile();
				// A path with no parent goes under the empty name.
				String dir = parent == null ? "" : parent.getName();
				if (!folders.containsKey(dir)) {
					folders.put(dir, new ArrayList<String>());
				}
				folders.get(dir).add(path);
				all.add(path);
			}
			cursor.close();
		}
		// The lists are cleared before refilling so a repeated load does not add duplicate
		// entries.
		folderNames.clear();
		folderPhotos.clear();
		// With no images both lists stay empty, which refreshView shows as the error view.
		if (all.size() > 0) {
			folderNames.add("所有图片");
			folderPhotos.add(all);
			for (Map.Entry<String, List<String>> entry : folders.entrySet()) {
				folderNames.add(entry.getKey());
				folderPhotos.add(entry.getValue());
			}
		}
		// Returns true even when nothing was found or the cursor was null, so refreshView checks
		// the lists instead.
		return true;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		if (folderPhotos.size() == 0) {
			showErrorView(R.drawable.liulanglishi, "亲，手机里没有找到图片~", false);
			return;
		}
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < folderNames.size(); i++) {
			// For example, a folder named "Camera" with 12 photos reads "Camera（12张）".
			items.add(folderNames.get(i) + "（" + folderPhotos.get(i).size() + "张）");
		}
		folderlv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		showFolder(0);
	}

	private void showFolder(int index) {
		foldertv.setText(folderNames.get(index) + "（" + folderPhotos.get(index).size() + "张）");
		// The adapter gets the folder's own list. Choices are kept by path in selected, so they
		// survive a folder switch, and a photo chosen in one folder shows as checked under all
		// images.
		adapter.setPaths(folderPhotos.get(index));
		adapter.notifyDataSetChanged();
	}
}
