/*
 * Browses the app's private files as a list. onCreate lists the files directory, and each back key
 * press climbs to the parent directory and builds a fresh adapter for it. The browser closes when
 * the climb reaches /data/data/ or when a directory cannot be listed. currentDir and files hold
 * the state that both steps share.
 */
package com.garrebex.lesson;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class TestFileManager extends Activity {
    
    ListView listView;

    List<File> files;

    protected File currentDir;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_file_manager);
        // listViewを作成する
        files = Arrays.asList(getFilesDir().listFiles());
        // currentDir starts at the same files directory whose entries were just listed, and
        // onKeyDown climbs from here.
        currentDir = getFilesDir();
        listView = (ListView) findViewById(R.id.listView1);
        listView.setAdapter(new FileListAdapter(getApplicationContext(),
                R.layout.row_test, files));
        listView.setOnItemClickListener(new FileBrowserItemClickListener(this));
    }
    
    class FileListAdapter extends ArrayAdapter<File> {
        private LayoutInflater inflater;
        
        public FileListAdapter(Context context, int textViewResourceId,
                List<File> objects) {
            super(context, textViewResourceId, objects);
            inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            File file = getItem(position);
            if (view == null) {
                view = inflater.inflate(R.layout.row_test, null);
            }
            TextView fileNameTextView = (TextView) view.findViewById(R.id.text);
            // A file shows its name and byte size, e.g. "notes.txt : 1024", while a directory
            // shows only its name.
            fileNameTextView.setText((file.isFile()) ? file.getName() + " : " + file.length() 
                                                     : file.getName());
            return view;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            String currentDirPath = "/data/data/" + getPackageName() + "/";
            currentDir = currentDir.getParentFile();
            if ("/data/data/".equals(currentDir.getAbsolutePath())) {
                finish();
            }
            try {
                files = Arrays.asList(currentDir.listFiles());
                listView.setAdapter(new FileListAdapter(getApplicationContext(), R.layout.row_test, files));
            } catch (Exception e) {
                finish();
            }
            
            return true;
        }
        // Keys other than back are left unhandled, so default handling applies.
        return false;
    }
}
