// Stand-in for multi-image-selector's MultiImageSelectorActivity (me.nereo, not served by any registry): a grid of
// the jpg/jpeg/png files under external storage; taps pick up to max_select_count (single mode returns the first
// tap at once), the confirm button returns the picked paths under "select_result" with RESULT_OK.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;

    private final List<String> images = new ArrayList<String>();
    private final ArrayList<String> picked = new ArrayList<String>();
    private int max;
    private boolean single;
    private TextView commit;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stub_image_selector);
        max = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        // With no mode extra this stub uses single mode, while the library defaults to multi mode.
        single = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_SINGLE) == MODE_SINGLE;
        // Images are found by walking external storage and matching file extensions, whereas the
        // library queries MediaStore; the show_camera extra, which in the library adds a camera
        // cell to the grid, is never read here.
        findImages(Environment.getExternalStorageDirectory());
        Collections.sort(images);

        commit = (TextView) findViewById(R.id.commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        findViewById(R.id.selector_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setEmptyView(findViewById(R.id.selector_empty));
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(images.get(position));
            }
        });
        updateCommit();
    }

    private void findImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                findImages(f);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(f.getAbsolutePath());
            }
        }
    }

    private void pick(String path) {
        if (single) {
            picked.clear();
            picked.add(path);
            finishWithResult();
            return;
        }
        if (picked.contains(path)) {
            picked.remove(path);
        } else if (picked.size() >= max) {
            Toast.makeText(this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
            return;
        } else {
            picked.add(path);
        }
        updateCommit();
        adapter.notifyDataSetChanged();
    }

    private void updateCommit() {
        commit.setText(getString(R.string.stub_commit) + "(" + picked.size() + "/" + max + ")");
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, picked);
        setResult(RESULT_OK, data);
        finish();
    }

    private static Bitmap thumbnail(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = 1;
        while (opts.outWidth / (opts.inSampleSize * 2) >= 200 && opts.outHeight / (opts.inSampleSize * 2) >= 200) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.stub_image_selector_item, parent, false);
            }
            String path = images.get(position);
            boolean on = picked.contains(path);
            convertView.setBackgroundColor(on ? 0xFF33B5E5 : Color.TRANSPARENT);
            ((TextView) convertView.findViewById(R.id.selector_name))
                    .setText((on ? "✓ " : "") + new File(path).getName());
            ((ImageView) convertView.findViewById(R.id.selector_image)).setImageBitmap(thumbnail(path));
            return convertView;
        }
    }
}
