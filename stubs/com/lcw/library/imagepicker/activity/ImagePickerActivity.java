// Stand-in for the image picker's screen (not served here): lists the image (and, if asked, video)
// files under the device's pictures folder, lets up to the configured count be checked, and
// returns their paths under ImagePicker.EXTRA_SELECT_IMAGES.
package com.lcw.library.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Reads the shared ImagePicker settings once, in onCreate, so they must be set before start is
 * called; the paths already picked are copied into the selection and count against the maximum
 * even when they are not among the listed files. Folders are walked recursively, files are matched
 * by their lower-cased name ending, and the list is sorted newest first by last-modified time.
 * Tapping a row adds or removes its path, and once the maximum is reached a new path is refused
 * with a toast. The done button returns the whole selection; leaving with Back sets no result, so
 * the caller gets RESULT_CANCELED and no data.
 */
public class ImagePickerActivity extends Activity {
    private static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    private static final String[] VIDEO_TYPES = {".mp4", ".3gp", ".mkv", ".webm"};

    private final List<String> files = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private ImagePicker config;
    private Button doneButton;
    private FileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = ImagePicker.getInstance();
        selected.addAll(config.getImagePaths());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(config.getTitle());
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);

        ListView listView = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("没有找到图片");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        listView.setEmptyView(empty);

        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(doneButton);
        setContentView(root);

        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(files, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(new File(b).lastModified(), new File(a).lastModified());
            }
        });
        adapter = new FileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(files.get(position));
            }
        });
        updateDoneButton();
    }

    private void collect(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child);
            } else if ((config.isShowImage() && hasType(child, IMAGE_TYPES))
                    || (config.isShowVideo() && hasType(child, VIDEO_TYPES))) {
                files.add(child.getAbsolutePath());
            }
        }
    }

    private static boolean hasType(File file, String[] types) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String type : types) {
            if (name.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= config.getMaxCount()) {
            Toast.makeText(this, "最多只能选择" + config.getMaxCount() + "张", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText("确定(" + selected.size() + "/" + config.getMaxCount() + ")");
    }

    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public String getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(ImagePickerActivity.this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(16, 8, 16, 8);
                row.addView(new ImageView(ImagePickerActivity.this), new LinearLayout.LayoutParams(160, 160));
                TextView name = new TextView(ImagePickerActivity.this);
                name.setPadding(16, 0, 16, 0);
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                CheckBox check = new CheckBox(ImagePickerActivity.this);
                check.setClickable(false);
                check.setFocusable(false);
                row.addView(check);
            }
            String path = files.get(position);
            ImageView thumb = (ImageView) row.getChildAt(0);
            if (config.getImageLoader() != null) {
                config.getImageLoader().loadImage(thumb, path);
            }
            ((TextView) row.getChildAt(1)).setText(new File(path).getName());
            ((CheckBox) row.getChildAt(2)).setChecked(selected.contains(path));
            return row;
        }
    }
}
