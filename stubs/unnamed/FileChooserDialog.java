/* Stand-in for the file chooser library's dialog: lists folders and files from the start path and hands the picked path on. */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FileChooserDialog {
    private final FileChooserBuilder options;
    private final ArrayList<File> entries = new ArrayList<>();
    private FileSelectionCallback listener;
    private File current;
    private AlertDialog dialog;
    private ArrayAdapter<String> adapter;
    private TextView pathView;

    FileChooserDialog(FileChooserBuilder options) {
        this.options = options;
        this.current = new File(options.startPath);
    }

    public void setOnFileChosenListener(FileSelectionCallback listener) {
        // Read on each click, so it may be set after show().
        this.listener = listener;
    }

    public void show() {
        Context context = options.context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad / 2, pad, 0);
        if (options.labels.message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(options.labels.message);
            layout.addView(messageView);
        }
        pathView = new TextView(context);
        layout.addView(pathView);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onEntryClicked(position));
        layout.addView(listView);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(options.title)
                .setView(layout)
                .setCancelable(options.cancelable)
                .setNegativeButton(options.labels.cancelLabel, null);
        if (options.allowDirectories) {
            builder.setPositiveButton(options.labels.chooseLabel,
                    (d, which) -> listener.onFileSelected(current.getAbsolutePath()));
        }
        dialog = builder.create();
        list(current);
        dialog.show();
    }

    private void onEntryClicked(int position) {
        File file = entries.get(position);
        if (file.isDirectory()) {
            list(file);
        } else {
            dialog.dismiss();
            listener.onFileSelected(file.getAbsolutePath());
        }
    }

    /** Fills the list with dir's entries: ".." first, then folders, then files, each by name. */
    private void list(File dir) {
        current = dir;
        entries.clear();
        adapter.clear();
        File up = dir.getParentFile();
        if (up != null) {
            entries.add(up);
            adapter.add("..");
        }
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children, Comparator.comparing((File f) -> !f.isDirectory())
                    .thenComparing(f -> f.getName().toLowerCase()));
            for (File child : children) {
                boolean wanted = child.isDirectory() ? options.showDirs : options.showFiles;
                if (wanted && (options.showHidden || !child.isHidden())) {
                    entries.add(child);
                    adapter.add(child.isDirectory() ? child.getName() + "/" : child.getName());
                }
            }
        }
        pathView.setText(displayPath(dir.getAbsolutePath()));
    }

    /** Shows the start path under the storage label, e.g. "Internal Storage/Download". */
    private String displayPath(String path) {
        if (path.startsWith(options.startPath)) {
            return options.labels.storageLabel + path.substring(options.startPath.length());
        }
        return path;
    }
}
