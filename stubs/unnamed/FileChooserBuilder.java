/* Stand-in for the file chooser library's dialog builder. */
package unnamed;

import android.app.FragmentManager;
import android.content.Context;

public class FileChooserBuilder {
    Context context;
    boolean cancelable;
    boolean showDirs;
    boolean showFiles;
    boolean showHidden;
    boolean allowDirectories;
    String startPath = "/";
    String title;
    FileDialogLabels labels = new FileDialogLabels();

    public FileChooserBuilder withContext(Context context) {
        this.context = context;
        return this;
    }

    public FileChooserBuilder withFragmentManager(FragmentManager fragmentManager) {
        // The stand-in shows a plain AlertDialog, which needs no fragment manager.
        return this;
    }

    public FileChooserBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** "dir" lists folders, "file" lists files. */
    public FileChooserBuilder addFilter(String filter) {
        if ("dir".equals(filter)) {
            showDirs = true;
        } else if ("file".equals(filter)) {
            showFiles = true;
        }
        return this;
    }

    public FileChooserBuilder setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
        return this;
    }

    /** Lets the choose button hand over the folder being shown. */
    public FileChooserBuilder setAllowDirectories(boolean allowDirectories) {
        this.allowDirectories = allowDirectories;
        return this;
    }

    public FileChooserBuilder setStartPath(String startPath) {
        this.startPath = startPath;
        return this;
    }

    public FileChooserBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public FileChooserBuilder setLabels(FileDialogLabels labels) {
        this.labels = labels;
        return this;
    }

    public FileChooserDialog build() {
        return new FileChooserDialog(this);
    }
}
