/*
 * Lets the user walk the folder tree and returns the chosen file or folder path under RESULT_PATH
 * with RESULT_OK. onCreate reads the mode and read-only flag, builds the layout in code and opens
 * the nearest existing folder on the start path. showDir rebuilds mEntries and the adapter's
 * labels side by side, so a clicked position maps to the matching File. In folder mode a button
 * returns the folder on screen; in read-only mode files are listed but clicking one does nothing.
 */
package org.welsalor.base.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.welsalor.base.R;

/**
 * Browses folders and files from START_PATH and returns the chosen path under RESULT_PATH.
 * SELECTION_MODE says what may be chosen; with `_read_only_` nothing is chosen, files are only
 * viewed.
 */
public class FileSelectorActivity extends ListActivity {
    public static final String START_PATH = "START_PATH";
    public static final String SELECTION_MODE = "SELECTION_MODE";
    public static final String READ_ONLY = "_read_only_";
    public static final String RESULT_PATH = "RESULT_PATH";
    public static final int MODE_FILE = 0;
    public static final int MODE_DIR = 1;

    private int mMode;
    private boolean mReadOnly;
    private File mDir;
    private final List<File> mEntries = new ArrayList<>();
    private TextView mPathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mMode = intent.getIntExtra(SELECTION_MODE, MODE_FILE);
        mReadOnly = intent.getBooleanExtra(READ_ONLY, false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mPathView = new TextView(this);
        mPathView.setPadding(16, 16, 16, 16);
        root.addView(mPathView);
        // The select-folder button appears only when choosing is allowed and the mode is not file
        // mode.
        if (!mReadOnly && mMode != MODE_FILE) {
            Button select = new Button(this);
            select.setText(R.string.fs_select_folder);
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWith(mDir);
                }
            });
            root.addView(select);
        }
        ListView list = new ListView(this);
        // These ids let ListActivity find the list and show the empty view when the adapter has no
        // rows.
        list.setId(android.R.id.list);
        // Zero height with weight 1 makes the list fill the space left by the other views.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView empty = new TextView(this);
        empty.setId(android.R.id.empty);
        empty.setText(R.string.fs_empty);
        empty.setPadding(16, 16, 16, 16);
        root.addView(empty);
        setContentView(root);

        String start = intent.getStringExtra(START_PATH);
        // An empty start path uses the external storage root; otherwise the loop walks up to the
        // nearest existing folder. Example: a start of /sdcard/Music/a.mp3, whether a file or
        // missing, gives /sdcard/Music when that folder exists.
        File dir = TextUtils.isEmpty(start) ? Environment.getExternalStorageDirectory() : new File(start);
        while (dir != null && !dir.isDirectory()) {
            dir = dir.getParentFile();
        }
        // Falls back to the file-system root when no parent is an existing folder.
        showDir(dir == null ? new File("/") : dir);
    }

    private void showDir(File dir) {
        mDir = dir;
        mPathView.setText(dir.getAbsolutePath());
        mEntries.clear();
        List<String> labels = new ArrayList<>();
        // The parent comes first as "..", except at the root, which has no parent.
        if (dir.getParentFile() != null) {
            mEntries.add(dir.getParentFile());
            labels.add("..");
        }
        // listFiles returns null when the folder cannot be read; then only ".." is shown.
        File[] files = dir.listFiles();
        if (files != null) {
            // Sorted by path, then folders are listed before files.
            Arrays.sort(files);
            for (File f : files) {
                if (f.isDirectory()) {
                    mEntries.add(f);
                    labels.add(f.getName() + "/");
                }
            }
            // Files are hidden only in folder mode, and read-only mode lists them anyway.
            if (mMode != MODE_DIR || mReadOnly) {
                for (File f : files) {
                    if (f.isFile()) {
                        mEntries.add(f);
                        labels.add(f.getName());
                    }
                }
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File f = mEntries.get(position);
        // A folder click opens that folder; a file click returns it unless the screen is
        // read-only.
        if (f.isDirectory()) {
            showDir(f);
        } else if (!mReadOnly) {
            finishWith(f);
        }
    }

    private void finishWith(File f) {
        setResult(RESULT_OK, new Intent().putExtra(RESULT_PATH, f.getAbsolutePath()));
        finish();
    }
}
