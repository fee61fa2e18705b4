/* Stand-in for the file chooser library's selection listener. */
package unnamed;

public interface FileSelectionCallback {
    void onFileSelected(String path);
}
