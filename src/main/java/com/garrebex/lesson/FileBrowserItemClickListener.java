/*
 * Lets the test file list step into folders. A tap reads the File at that row from the manager's
 * files list. For a directory whose children can be listed, it replaces the manager's current
 * directory, file list and adapter.
 */
package com.garrebex.lesson;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garrebex.vlj.g.lite.R;

import java.io.File;
import java.util.Arrays;

class FileBrowserItemClickListener implements AdapterView.OnItemClickListener {
    final TestFileManager fileManager;

    FileBrowserItemClickListener(TestFileManager fileManager) {
        this.fileManager = fileManager;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes fileManager.files directly, so that list must stay in the adapter's
        // order.
        File file = (File) this.fileManager.files.get(position);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null when the path cannot be listed; the tap is then ignored and the
            // manager's state is unchanged.
            if (children == null) {
                return;
            }
            this.fileManager.currentDir = file;
            this.fileManager.files = Arrays.asList(children);
            ListView listView = this.fileManager.listView;
            TestFileManager testFileManager = this.fileManager;
            Context applicationContext = testFileManager.getApplicationContext();
            // A new adapter is needed because the files list was replaced, not changed in place.
            listView.setAdapter(testFileManager.new FileListAdapter(applicationContext, R.layout.row_test, this.fileManager.files));
        }
    }
}
