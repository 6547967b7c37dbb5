// Stand-in for the StorageChooser library (com.codekidlabs.storagechooser), written for this
// project because no package registry serves it. Only the members the app calls are here.
package com.codekidlabs.storagechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog that lists folders, starting at the external storage root. Tapping a folder opens it,
 * ".." goes up, and the positive button hands the open folder's path to the OnSelectListener.
 */
public class StorageChooser {

    /** The type that lets the user pick a folder. */
    public static final String DIRECTORY_CHOOSER = "dir";

    private static final String PARENT = "..";

    private final Builder config;
    private OnSelectListener onSelectListener;

    private StorageChooser(Builder config) {
        this.config = config;
    }

    /** Receives the chosen path. */
    public interface OnSelectListener {
        void onSelect(String path);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /** Opens the chooser at the external storage root; does nothing without an activity. */
    public void show() {
        if (config.activity == null || config.activity.isFinishing()) {
            return;
        }
        showFolder(Environment.getExternalStorageDirectory());
    }

    private void showFolder(final File folder) {
        final List<String> names = new ArrayList<>();
        if (folder.getParentFile() != null) {
            names.add(PARENT);
        }
        File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory() && !child.isHidden()) {
                    names.add(child.getName());
                }
            }
        }
        new AlertDialog.Builder(config.activity)
                .setTitle(folder.getAbsolutePath())
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String name = names.get(which);
                        showFolder(PARENT.equals(name) ? folder.getParentFile() : new File(folder, name));
                    }
                })
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onSelectListener != null) {
                            onSelectListener.onSelect(folder.getAbsolutePath());
                        }
                    }
                })
                .show();
    }

    /** Colours for the chooser; this stand-in keeps them but draws a plain dialog. */
    public static class Theme {
        private int[] scheme;

        public Theme(Context context) {
        }

        public void setScheme(int[] scheme) {
            this.scheme = scheme;
        }
    }

    /** Collects the options, then build() makes the chooser. */
    public static class Builder {
        private Activity activity;
        private FragmentManager fragmentManager;
        private Theme theme;
        private String type;
        private boolean memoryBar;
        private boolean customPath;
        private boolean addFolder;
        private int threshold;
        private String thresholdSuffix;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setTheme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder withFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder withMemoryBar(boolean memoryBar) {
            this.memoryBar = memoryBar;
            return this;
        }

        public Builder allowCustomPath(boolean customPath) {
            this.customPath = customPath;
            return this;
        }

        public Builder allowAddFolder(boolean addFolder) {
            this.addFolder = addFolder;
            return this;
        }

        /** The free-space limit, e.g. (1, "GiB"); this stand-in does not check it. */
        public Builder withThreshold(int threshold, String suffix) {
            this.threshold = threshold;
            this.thresholdSuffix = suffix;
            return this;
        }

        public StorageChooser build() {
            return new StorageChooser(this);
        }
    }
}
