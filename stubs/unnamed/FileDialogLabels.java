/* Stand-in for the file chooser library's dialog texts. */
package unnamed;

public class FileDialogLabels {
    String storageLabel = "Storage";
    String cancelLabel = "Cancel";
    String chooseLabel = "Choose";
    String message;

    public void setStorageLabel(String storageLabel) {
        this.storageLabel = storageLabel;
    }

    public void setCancelLabel(String cancelLabel) {
        this.cancelLabel = cancelLabel;
    }

    public void setChooseLabel(String chooseLabel) {
        this.chooseLabel = chooseLabel;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
